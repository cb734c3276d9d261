/*
 * Tests the AudioRecorder plugin through the bridge and as a native helper. Robolectric's recorder
 * writes no audio, so recorded() puts five bytes in cache/record.m4a, the file the plugin is
 * expected to use, and ShadowMediaPlayer.addMediaInfo gives it a playable length. Listener events
 * come back as kept answers with numeric event codes. Uploads go to a local HttpServer that holds
 * its reply on a latch, so progress can be seen before the finish event. SilentMicrophone shadows
 * MediaRecorder to make prepare or stop fail.
 */
package com.lt.plugin.audiorecorder;

import static com.lt.app.AppActivityTest.bridge;
import static com.lt.app.AppActivityTest.lastResult;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.util.Base64;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lt.app.AppActivity;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import recorderkit.R;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    /**
     * Read and uploaded content are compared against these bytes.
     */
    private static final byte[] SOUND = {1, 2, 3, 4, 5};
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    /**
     * The path the plugin is expected to record to. Tests write it themselves and check that it is
     * removed.
     */
    private final File record = new File(activity.getCacheDir(), "record.m4a");

    private JSONArray call(String method, String json) throws Exception {
        return bridge(activity, "AudioRecorder", method, json);
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The microphone's output, which the shadow recorder doesn't write. */
    private void recorded() throws Exception {
        Files.write(record.toPath(), SOUND);
    }

    private AudioRecorder plugin() throws Exception {
        // Takes the bridge object registered as "LtPlugin" and reads its private plugins map by
        // reflection, to reach the live AudioRecorder and inspect its player.
        Object b = shadowOf(activity.getWebView()).getJavascriptInterface("LtPlugin");
        java.lang.reflect.Field f = b.getClass().getDeclaredField("plugins");
        f.setAccessible(true);
        return (AudioRecorder) ((Map<?, ?>) f.get(b)).get("AudioRecorder");
    }

    private static PopupWindow popup() {
        // The latest popup window is looked up through the application's shadow.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static JSONObject event(JSONArray answer) throws Exception {
        // Listener events must keep the callback, and their JSON payload sits at index 2.
        assertTrue(answer.getBoolean(3));
        return new JSONObject(answer.getString(2));
    }

    @Test
    public void recordWithPopupThenStopReadPlayDurationAndRemove() throws Exception {
        grant();
        assertEquals(0, call("startRecord", "{\"maxDuration\":10}").getInt(1));
        assertTrue(popup().isShowing());
        recorded();
        // Duration is expected in whole seconds. No looper time passed while recording, so it is
        // 0.
        assertEquals(0, new JSONObject(call("stopRecord", "{}").getString(2)).getLong("duration"));
        assertArrayEquals(SOUND, Base64.decode(call("read", "{}").getString(2), Base64.DEFAULT));
        // Gives the record's path a 3000 ms length with no preparation delay, so the duration call
        // reports 3000 / 1000 = 3 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertEquals(0, call("play", "{}").getInt(1));
        assertEquals(3, new JSONObject(call("duration", "{}").getString(2)).getLong("duration"));
        assertEquals(0, call("remove", "{}").getInt(1));
        assertFalse(record.exists());
        // After remove, read answers empty data and play fails with code 1.
        assertEquals("", call("read", "{}").getString(2));
        assertEquals(1, call("play", "{}").getInt(1));
    }

    @Test
    public void pauseAndResumeActOnThePlayer() throws Exception {
        recorded();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        call("play", "{}");
        assertEquals(0, call("pause", "{}").getInt(1));
        // player.mediaPlayer is the plugin's own MediaPlayer. Pause and resume toggle it, and stop
        // leaves the field null.
        assertFalse(plugin().player.mediaPlayer.isPlaying());
        assertEquals(0, call("resume", "{}").getInt(1));
        assertTrue(plugin().player.mediaPlayer.isPlaying());
        assertEquals(0, call("stop", "{}").getInt(1));
        assertNull(plugin().player.mediaPlayer);
    }

    @Test
    public void listenerHearsTicksAndTheStopUntilRemoved() throws Exception {
        grant();
        // setListener keeps its callback and gives no immediate answer.
        assertNull(call("setListener", "{}"));
        call("startRecord", "{\"maxDuration\":5}");
        // One second of looper time must produce a tick, event 10, carrying maxDuration and the
        // elapsed seconds. The popup's text1 shows the same value, for example duration 1 gives
        // "00:01".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        JSONObject tick = event(lastResult(activity));
        assertEquals(10, tick.getInt("event"));
        assertEquals(5, tick.getJSONObject("data").getInt("maxDuration"));
        TextView time = popup().getContentView().findViewById(android.R.id.text1);
        assertEquals("00:0" + tick.getJSONObject("data").getInt("duration"), time.getText().toString());
        // Done stops recording, sends event 13 with isCanceled false and hides the popup.
        popup().getContentView().findViewById(R.id.done).performClick();
        JSONObject stopped = event(lastResult(activity));
        assertEquals(13, stopped.getInt("event"));
        assertFalse(stopped.getJSONObject("data").getBoolean("isCanceled"));
        assertFalse(popup().isShowing());

        call("removeListener", "{}");
        call("startRecord", "{\"hiddenUI\":true}");
        // After removeListener, a hidden-UI recording must run no JavaScript for a second, so the
        // last evaluated script stays the same.
        String before = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before, shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void cancelOnThePopupDiscardsTheRecord() throws Exception {
        grant();
        call("startRecord", "{}");
        recorded();
        popup().getContentView().findViewById(R.id.cancel).performClick();
        // Cancel discards the record by deleting its file.
        assertFalse(record.exists());
    }

    @Test
    public void uploadPostsTheRecordAsMultipartWithProgressAndFinish() throws Exception {
        recorded();
        StringBuilder received = new StringBuilder();
        CountDownLatch got = new CountDownLatch(1);
        // got signals that the request arrived. reply holds back the server's answer so the test
        // can read the progress event before the finish event.
        CountDownLatch reply = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", exchange -> {
            received.append(exchange.getRequestHeaders().getFirst("Content-Type")).append('\n')
                    .append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            got.countDown();
            try {
                reply.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = "saved".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            call("setListener", "{}");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
            assertEquals(0, call("upload", "{\"url\":\"" + url + "\",\"name\":\"voice\"}").getInt(1));
            assertTrue(got.await(5, TimeUnit.SECONDS));
            String body = received.toString();
            assertTrue(body, body.startsWith("multipart/form-data; boundary="));
            // The part must use the "name" option and the file's name, carry the audio/mpeg type,
            // and end with CRLF before the next boundary.
            assertTrue(body, body.contains("name=\"voice\"; filename=\"record.m4a\"\r\nContent-Type: audio/mpeg\r\n\r\n"
                    + new String(SOUND, StandardCharsets.ISO_8859_1) + "\r\n--"));
            JSONObject progress = event(lastResult(activity)).getJSONObject("data");
            // The progress event sent by the time the request arrived must report every byte as
            // uploaded.
            assertEquals(progress.getLong("total"), progress.getLong("uploaded"));
            reply.countDown();
            JSONObject finished = null;
            // The finish event comes from another thread after the reply, so the test polls 100
            // times at 50 ms, about 5 seconds, until event 21 appears.
            for (int i = 0; i < 100 && (finished == null || finished.getInt("event") != 21); i++) {
                Thread.sleep(50);
                finished = event(lastResult(activity));
            }
            assertEquals(21, finished.getInt("event"));
            assertTrue(finished.getJSONObject("data").getBoolean("success"));
            assertEquals("saved", finished.getJSONObject("data").getString("response"));
        } finally {
            server.stop(0);
        }
        // An ftp URL is rejected at once with "invalid url".
        assertEquals("invalid url", call("upload", "{\"url\":\"ftp://127.0.0.1/up\"}").getString(2));
    }

    @Test
    public void startRecordingHandsTheFileToNativeCallers() throws Exception {
        grant();
        File[] handed = new File[1];
        // startRecording gives the finished File to the callback once Done is tapped.
        new AudioRecorder().startRecording(activity, file -> handed[0] = file);
        recorded();
        popup().getContentView().findViewById(R.id.done).performClick();
        assertEquals(record, handed[0]);
        assertTrue(handed[0].exists());
    }

    @Test
    public void badLimitAndDeniedPermissionAreAnswered() throws Exception {
        // A maxDuration of 0 is refused before any permission request.
        assertEquals("maxDuration less than 1", call("startRecord", "{\"maxDuration\":0}").getString(2));
        // Without the grant, startRecord stays pending on a permission request, and the denial
        // below answers the no-permission message.
        assertNull(call("startRecord", "{}"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("no record audio permission", lastResult(activity).getString(2));
    }

    /** A microphone that another app may hold, and that has captured nothing when stopped. */
    @Implements(MediaRecorder.class)
    public static class SilentMicrophone extends ShadowMediaRecorder {
        /**
         * Static so the test can switch it between calls without reaching the shadow instance.
         */
        static boolean busy;

        @Implementation
        protected void prepare() {
            // Makes prepare fail as if another app held the microphone.
            if (busy) throw new IllegalStateException("busy");
        }

        @Implementation
        protected void stop() {
            // Every stop throws, as MediaRecorder.stop does when nothing was captured.
            throw new IllegalStateException("no audio");
        }
    }

    @Test
    @Config(shadows = SilentMicrophone.class)
    public void failedStartAndEmptyStopLeaveNoRecorderBehind() throws Exception {
        grant();
        SilentMicrophone.busy = true;
        // Filled with record first, so the null check proves that a failed start hands null to the
        // callback.
        File[] handed = {record};
        new AudioRecorder().startRecording(activity, file -> handed[0] = file);
        assertNull(handed[0]);
        // The prepare failure's message is answered as data.
        assertEquals("busy", call("startRecord", "{\"hiddenUI\":true}").getString(2));
        SilentMicrophone.busy = false;
        assertEquals(0, call("startRecord", "{\"hiddenUI\":true}").getInt(1));
        recorded();
        // A stop that throws still answers 0 and must delete the file, leaving no record behind.
        assertEquals(0, call("stopRecord", "{}").getInt(1));
        assertFalse(record.exists());
    }
}

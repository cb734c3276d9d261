/*
 * Tests the Fs plugin's file calls over the bridge under Robolectric, with a fresh AppActivity for
 * each test. answer() builds the request from alternating keys and values and flattens the reply
 * to "code:data", where code 0 is success. Paths in "s" (source) and "d" (destination) are
 * relative to the app's files directory, which file() also resolves against. latest() is for
 * download, whose answers arrive later through the web view: it runs the main looper and returns
 * the last answer, or null if none has come yet. Tests cover text and Base64 binary I/O, folders,
 * digests, an HTTP download from a local server, zip extraction, open and share intents, path
 * conversion and the error messages.
 */
package com.lt.plugin.fs;

import static com.lt.app.AppActivityTest.bridge;
import static com.lt.app.AppActivityTest.lastResult;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.lt.app.AppActivity;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FsTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    private JSONArray call(String method, String json) throws Exception {
        return bridge(activity, "Fs", method, json);
    }

    /** code:data of the answer. */
    private String answer(String method, Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        // Arguments alternate key and value. For example, ("s", "t/a.txt") becomes
        // {"s":"t/a.txt"}; an odd count throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        JSONArray a = call(method, json.toString());
        // A success with empty data gives "0:". Failures keep their message, as in "1:file not
        // exist".
        return a.getInt(1) + ":" + a.getString(2);
    }

    private JSONArray latest() throws Exception {
        // Posted web view evaluations only run once the main looper idles. Until some JavaScript
        // has been evaluated there is no answer, so the result is null and callers keep polling.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.getWebView()).getLastEvaluatedJavascript() == null ? null : lastResult(activity);
    }

    private File file(String path) {
        return new File(activity.getFilesDir(), path);
    }

    @Test
    public void textAndBinaryWriteAppendAndReadBack() throws Exception {
        assertEquals("0:", answer("writeText", "s", "t/a.txt", "a", "one\r\ntwo"));
        assertEquals("0:", answer("appendText", "s", "t/a.txt", "a", "three"));
        // readText normalises "\r\n" to "\n" and ends every line with "\n". The appended "three"
        // joins the last line, giving "one\ntwothree\n".
        assertEquals("0:one\ntwothree\n", answer("readText", "s", "t/a.txt"));
        // writeText replaces the file instead of adding to it.
        assertEquals("0:", answer("writeText", "s", "t/a.txt", "a", "new"));
        assertEquals("0:new\n", answer("readText", "s", "t/a.txt"));
        // Binary data travels as Base64 (flag 0 is DEFAULT). The appended byte -1 is 0xFF.
        assertEquals("0:", answer("writeBinary", "s", "b.bin", "a", Base64.encodeToString(new byte[]{0, 1}, 0)));
        assertEquals("0:", answer("appendBinary", "s", "b.bin", "a", Base64.encodeToString(new byte[]{-1}, 0)));
        String data = answer("readBinary", "s", "b.bin");
        // substring(2) drops the "0:" prefix before decoding.
        assertArrayEquals(new byte[]{0, 1, -1}, Base64.decode(data.substring(2), 0));
        // A path starting with /android_asset/ reads a file bundled with the app, not one from the
        // files directory.
        assertTrue(answer("readText", "s", "/android_asset/index.html").contains("LtPlugin"));
    }

    @Test
    public void foldersListSizeCopyExistAndDelete() throws Exception {
        assertEquals("0:", answer("mkdir", "s", "d"));
        // mkdir on a folder that already exists fails with code 1 and empty data.
        assertEquals("1:", answer("mkdir", "s", "d"));
        answer("writeText", "s", "d/x.txt", "a", "abc");
        assertEquals("0:3", answer("size", "s", "d/x.txt"));
        // A folder's size is reported as 0, not as the total of its files.
        assertEquals("0:0", answer("size", "s", "d"));
        assertEquals("0:", answer("copy", "s", "d/x.txt", "d", "d/y.txt"));
        // copy never overwrites: a second copy to the same target is refused.
        assertEquals("1:destination file is exist", answer("copy", "s", "d/x.txt", "d", "d/y.txt"));
        assertEquals("1:source file not exist", answer("copy", "s", "d/none", "d", "d/z.txt"));
        // list gives paths relative to the files directory, with the folder prefix, in this order.
        assertEquals("0:" + new JSONArray(List.of("d/x.txt", "d/y.txt")), answer("list", "s", "d"));
        assertEquals("0:", answer("exist", "s", "d/y.txt"));
        // delete removes the folder together with its files. list on the missing folder then gives
        // an empty array, not an error.
        assertEquals("0:", answer("delete", "s", "d"));
        assertEquals("1:", answer("exist", "s", "d"));
        assertEquals("0:[]", answer("list", "s", "d"));
        // With no "s", list answers a JSON object holding the message, whereas readBinary answers
        // plain text.
        assertEquals("1:{\"msg\":\"invalid path\"}", answer("list"));
    }

    @Test
    public void digestsMatchMessageDigestAndEmptyFilesAreRefused() throws Exception {
        answer("writeText", "s", "h.txt", "a", "hash me");
        byte[] bytes = "hash me".getBytes(StandardCharsets.UTF_8);
        for (String[] job : new String[][]{{"md5", "MD5", "32"}, {"sha1", "SHA-1", "40"}, {"sha256", "SHA-256", "64"}}) {
            // The expected value is computed independently. BigInteger(1, digest) reads the digest
            // as unsigned, and %032x, %040x or %064x zero-pads it so leading zero bytes keep their
            // hex digits.
            String hex = String.format("%0" + job[2] + "x", new BigInteger(1, MessageDigest.getInstance(job[1]).digest(bytes)));
            assertEquals("0:" + hex, answer(job[0], "s", "h.txt"));
        }
        answer("writeText", "s", "e.txt", "a", "");
        // An empty file gets no digest, only this message.
        assertEquals("1:file is empty", answer("md5", "s", "e.txt"));
    }

    @Test
    public void downloadReportsProgressAndEndsWithTheFile() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Holds the server after the first 4000 bytes, so the test can see a progress answer
        // before the download finishes.
        CountDownLatch rest = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", exchange -> {
            // A declared length of 10000 lets the plugin report a total in its progress.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, 4000);
            out.flush();
            try {
                // Waits at most 5 s. If the latch is never released, the rest of the body is sent
                // anyway.
                rest.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            out.write(body, 4000, body.length - 4000);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
            // download answers nothing at once (null). Progress and the final result come later
            // through the web view.
            assertEquals(null, call("download", new JSONObject().put("url", url).put("path", "dl/f.bin").toString()));
            JSONArray result = null;
            // Polls up to 100 × 50 ms, i.e. 5 s, for the first answer.
            for (int i = 0; i < 100 && result == null; i++) {
                Thread.sleep(50);
                result = latest();
            }
            // Index 3 true marks a progress answer with more to follow. Since the server is paused
            // at 4000 bytes, current must be below the total of 10000.
            assertTrue(result.getBoolean(3));
            JSONObject progress = new JSONObject(result.getString(2));
            assertEquals(10000, progress.getLong("total"));
            assertTrue(progress.getLong("current") < 10000);
            rest.countDown();
            // Keeps polling until an answer with index 3 false arrives. That final answer carries
            // the saved relative path as its data.
            for (int i = 0; i < 100 && result.getBoolean(3); i++) {
                Thread.sleep(50);
                result = latest();
            }
            assertEquals("dl/f.bin", result.getString(2));
            assertArrayEquals(body, Files.readAllBytes(file("dl/f.bin").toPath()));
        } finally {
            server.stop(0);
        }
        // Non-HTTP schemes are refused at once with code 1, before any connection is made.
        assertEquals("1:must be a http or https url", answer("download", "url", "ftp://127.0.0.1/f", "path", "x"));
    }

    @Test
    public void unzipExtractsEntriesAndStopsAtOnesOutsideTheFolder() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file("a.zip")))) {
            // The directory entry is empty, so only dir/in.txt gets content.
            zip.putNextEntry(new ZipEntry("dir/"));
            zip.putNextEntry(new ZipEntry("dir/in.txt"));
            zip.write("zipped".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("0:", answer("unzip", "s", "a.zip", "d", "out"));
        assertEquals("zipped", new String(Files.readAllBytes(file("out/dir/in.txt").toPath()), StandardCharsets.UTF_8));

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file("bad.zip")))) {
            // This entry would resolve one level above the destination folder. unzip refuses it,
            // and the assertion below checks that nothing was written there.
            zip.putNextEntry(new ZipEntry("../evil.txt"));
            zip.write(1);
        }
        assertEquals("1:zip entry is outside of the destination directory", answer("unzip", "s", "bad.zip", "d", "out2"));
        assertFalse(file("evil.txt").exists());
    }

    @Test
    public void openAndShareStartIntentsWithAReadableContentUri() throws Exception {
        answer("writeText", "s", "o/a.txt", "a", "shown");
        assertEquals("0:", answer("open", "s", "o/a.txt"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content://com.feihe.FeiheMob.files/files/o/a.txt", view.getDataString());
        // The read grant lets the receiving app open the URI. The next lines check that the
        // resolver really serves the file's bytes.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals("shown", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        assertEquals("0:", answer("share", "s", "o/a.txt"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // share wraps an ACTION_SEND intent in a chooser. Its stream extra is the same content URI
        // that open uses.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getData(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pathsResolveAndMistakesAreAnswered() throws Exception {
        assertEquals("0:" + file("p.txt"), answer("toAbsolute", "s", "p.txt"));
        assertEquals("0:file://" + file("p.txt"), answer("toUri", "s", "p.txt"));
        // readText, share and open all answer a missing file with the same message.
        assertEquals("1:file not exist", answer("readText", "s", "none.txt"));
        assertEquals("1:file not exist", answer("share", "s", "none.txt"));
        assertEquals("1:file not exist", answer("open", "s", "none.txt"));
        assertEquals("1:invalid path", answer("readBinary"));
    }
}

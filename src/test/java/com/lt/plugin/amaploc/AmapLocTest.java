/*
 * Tests the AmapLoc plugin through the bridge, feeding fixes in as simulated GPS locations on the
 * system LocationManager. ready() grants consent plus the location and notification permissions,
 * so a position request then waits for a fix. fix() reports a fix and returns the last answer sent
 * to the page. A watch keeps its callback, shown by the flag at index 3, and keeps a notification
 * up until stop. The postToUrl option sends each fix to a local HttpServer.
 */
package com.lt.plugin.amaploc;

import static com.lt.app.AppActivityTest.bridge;
import static com.lt.app.AppActivityTest.lastResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.lt.app.AppActivity;
import com.lt.plugin.PluginHelper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AmapLocTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    private JSONArray call(String method, String json) throws Exception {
        return bridge(activity, "AmapLoc", method, json);
    }

    private void ready() {
        PluginHelper.setAgreed(activity, true);
        // Background location and notification permissions are granted too, because the watch test
        // expects a notification.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The answer to a fix the device reports. */
    private JSONArray fix(double lat, double lng) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Accuracy of 5 metres, which the test expects to be reported as GPS_ACCURACY_GOOD.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Wall-clock and elapsed-realtime stamps are both set to now so the simulated fix is
        // current.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        return lastResult(activity);
    }

    @Test
    public void onePositionAnswersTheFix() throws Exception {
        ready();
        // Null means the request is pending until a fix arrives.
        assertNull(call("getCurrentPosition", "{}"));
        JSONArray answer = fix(30.25, 120.5);
        assertEquals(0, answer.getInt(1));
        // A single request does not keep its callback.
        assertFalse(answer.getBoolean(3));
        JSONObject result = new JSONObject(answer.getString(2));
        assertTrue(result.getBoolean("success"));
        assertEquals(30.25, result.getDouble("latitude"), 1e-9);
        assertEquals(120.5, result.getDouble("longitude"), 1e-9);
        assertEquals("GPS_ACCURACY_GOOD", result.getString("gpsAccuracyStatus"));
    }

    @Test
    public void watchDeliversEachFixWithItsNotificationUntilStopped() throws Exception {
        ready();
        call("getCurrentPosition", "{\"watch\":true,\"watchInterval\":1}");
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // While watching, exactly one notification is posted.
        assertEquals(1, shadowOf(notifications).size());
        JSONArray first = fix(1, 2);
        assertTrue(first.getBoolean(3));
        // Moves the looper clock past the one-second watchInterval before the next fix.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, new JSONObject(fix(3, 4).getString(2)).getDouble("latitude"), 1e-9);
        // stop answers with empty data and removes the notification.
        assertEquals("", call("stop", "{}").getString(2));
        assertEquals(0, shadowOf(notifications).size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The empty data is still stop's answer, so the stopped watch sent nothing for this fix.
        assertEquals("", fix(5, 6).getString(2));
    }

    @Test
    public void eachFixIsPostedToTheUrl() throws Exception {
        ready();
        CompletableFuture<String> posted = new CompletableFuture<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/loc", exchange -> {
            // The handler runs on the server's thread, so completing the future hands the method
            // and body to the test thread.
            posted.complete(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/loc";
            call("getCurrentPosition", new JSONObject().put("postToUrl", url).toString());
            assertEquals(0, fix(30.25, 120.5).getInt(1));
            String body = posted.get(5, TimeUnit.SECONDS);
            // The post is expected to be form-encoded, carrying the fix as latitude= and
            // longitude= fields.
            assertTrue(body, body.startsWith("POST ") && body.contains("latitude=30.25") && body.contains("longitude=120.5"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void deviceIdStaysTheSame() throws Exception {
        // getDeviceId answers at once without consent or permissions, and two calls must give the
        // same non-empty id.
        String id = new JSONObject(call("getDeviceId", "{}").getString(2)).getString("deviceId");
        assertFalse(id.isEmpty());
        assertEquals(id, new JSONObject(call("getDeviceId", "{}").getString(2)).getString("deviceId"));
    }

    @Test
    public void noConsentAndDeniedPermissionAreAnswered() throws Exception {
        // Without consent the request is answered at once with success false instead of being left
        // pending.
        assertFalse(new JSONObject(call("getCurrentPosition", "{}").getString(2)).getBoolean("success"));
        PluginHelper.setAgreed(activity, true);
        assertNull(call("getCurrentPosition", "{}"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Replays a denial for the requested permissions. The answer is code 1 with the
        // no-permission message as plain string data.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        JSONArray answer = lastResult(activity);
        assertEquals(1, answer.getInt(1));
        assertEquals("没有地理定位权限", answer.getString(2));
    }
}

/*
 * Tests the BdLbsLoc plugin through the bridge, with fixes simulated on the system
 * LocationManager. fix() is public and static so other tests can report a fix for any activity and
 * read the page's last answer. No consent is set here. Only coarse and fine location are granted,
 * and position requests wait on them or on a fix.
 */
package com.lt.plugin.bdlbsloc;

import static com.lt.app.AppActivityTest.bridge;
import static com.lt.app.AppActivityTest.lastResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.lt.app.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BdLbsLocTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    private JSONArray call(String method, String json) throws Exception {
        return bridge(activity, "BdLbsLoc", method, json);
    }

    /** Reports a fix as the device would and answers the page's last result. */
    public static JSONArray fix(AppActivity activity, double lat, double lng) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The answer is read right after simulating, so the test expects delivery to finish
        // without idling the looper.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        return lastResult(activity);
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void onePositionAnswersTheFixAsJson() throws Exception {
        grant();
        // Null means the request is pending until a fix arrives.
        assertNull(call("getCurrentPosition", "{}"));
        JSONArray answer = fix(activity, 39.9, 116.4);
        assertFalse(answer.getBoolean(3));
        JSONObject result = new JSONObject(answer.getString(2));
        assertTrue(result.getBoolean("success"));
        assertEquals(39.9, result.getDouble("latitude"), 1e-9);
        assertEquals(116.4, result.getDouble("longitude"), 1e-9);
        // A simulated fix is expected to carry an empty poi array.
        assertEquals(0, result.getJSONArray("poi").length());
    }

    @Test
    public void watchSendsEachFixUntilStopped() throws Exception {
        grant();
        call("getCurrentPosition", "{\"watch\":true}");
        // A watch keeps the callback for each fix.
        assertTrue(fix(activity, 1, 2).getBoolean(3));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        JSONArray second = fix(activity, 3, 4);
        assertEquals(3, new JSONObject(second.getString(2)).getDouble("latitude"), 1e-9);
        // stop gives no immediate answer.
        assertNull(call("stop", "{}"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The last answer is still the second fix's, so the third fix after stop reached the page
        // not at all.
        assertEquals(second.toString(), fix(activity, 5, 6).toString());
    }

    @Test
    public void deniedPermissionIsAnswered() throws Exception {
        call("getCurrentPosition", "{}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        JSONObject answer = new JSONObject(lastResult(activity).getString(2));
        assertFalse(answer.getBoolean("success"));
        assertEquals("没有定位权限", answer.getString("message"));
    }
}

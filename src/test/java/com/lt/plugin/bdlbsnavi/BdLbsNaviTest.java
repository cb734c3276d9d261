/*
 * Tests the BdLbsNavi plugin's showRoute bridge call under Robolectric, with a fresh AppActivity
 * for each test. Each test sends JSON with an end point and optionally a start point, way points
 * and naviType, then checks the bridge answer, where index 1 is the code and index 2 the data.
 * guidance() takes the navigation activity that the plugin started and reads the route text shown
 * on it. Routing only goes ahead after grant(). Without it the plugin asks for permissions, and
 * the last test answers that request with denials.
 */
package com.lt.plugin.bdlbsnavi;

import static com.lt.app.AppActivityTest.bridge;
import static com.lt.app.AppActivityTest.lastResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lt.app.AppActivity;
import com.lt.plugin.bdlbsloc.BdLbsLocTest;
import com.lt.plugin.bdlbsnavi.ui.DriveActivity;
import com.lt.plugin.bdlbsnavi.ui.RideActivity;
import com.lt.plugin.bdlbsnavi.ui.WalkActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BdLbsNaviTest {
    /**
     * Shared end point (31.2, 121.5), spliced into every request body as a JSON member.
     */
    private static final String END = "\"end\":{\"lat\":31.2,\"lng\":121.5}";
    /**
     * JUnit makes a new test instance for each test method, so every test starts on its own
     * freshly set-up activity.
     */
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    private JSONArray call(String json) throws Exception {
        return bridge(activity, "BdLbsNavi", "showRoute", json);
    }

    /**
     * Grants the four permissions up front, so the plugin routes at once instead of asking. The
     * denial test answers exactly four results.
     */
    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    /** The guidance view that the started navigation activity shows. */
    private String guidance(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each guidance() call consumes
        // one started activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // Expects the guidance page's first content child to be a TextView. Any other root view
        // makes this cast throw.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void driveRideAndWalkEachOpenTheirGuidance() throws Exception {
        grant();
        String start = "\"start\":{\"lat\":31.1,\"lng\":121.4}";
        // With no naviType, the drive page is expected. Code 0 at index 1 means the route was
        // accepted.
        assertEquals(0, call("{" + start + ",\"wayPoints\":[{\"lat\":31.15,\"lng\":121.45}]," + END + "}").getInt(1));
        // One line per point as "lat, lng", with later points prefixed by "→ ". Here that gives
        // three lines: start, the way point, then end.
        assertEquals("31.1, 121.4\n→ 31.15, 121.45\n→ 31.2, 121.5", guidance(DriveActivity.class));
        // Each pair holds a naviType value and the activity expected for it. With no way points,
        // the text has two lines.
        for (Object[] mode : List.of(new Object[]{"ride", RideActivity.class}, new Object[]{"walk", WalkActivity.class})) {
            assertEquals(0, call("{\"naviType\":\"" + mode[0] + "\"," + start + "," + END + "}").getInt(1));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) mode[1];
            assertEquals("31.1, 121.4\n→ 31.2, 121.5", guidance(type));
        }
    }

    @Test
    public void missingStartIsTheCurrentPosition() throws Exception {
        grant();
        // With no start, the call gives no immediate answer (null), because the route waits for a
        // location fix.
        assertNull(call("{\"naviType\":\"walk\"," + END + "}"));
        // Feeds the fix (31.0, 121.3) through the location plugin's test helper. That fix becomes
        // the route's first point.
        assertEquals(0, BdLbsLocTest.fix(activity, 31.0, 121.3).getInt(1));
        assertEquals("31.0, 121.3\n→ 31.2, 121.5", guidance(WalkActivity.class));
    }

    @Test
    public void missingEndAndDeniedPermissionAreAnswered() throws Exception {
        // With no end, the call is answered at once with code and message, before any permission
        // is asked for.
        assertEquals("缺少终点 end", call("{}").getString(2));
        // No permission is granted in this test, so this call makes the plugin request
        // permissions, and its own answer is not checked.
        call("{" + END + "}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Replays the recorded request with every permission denied. The plugin then answers
        // through the web view, which lastResult reads.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("没有定位权限", lastResult(activity).getString(2));
    }
}

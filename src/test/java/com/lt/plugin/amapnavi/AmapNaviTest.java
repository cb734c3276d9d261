/*
 * Tests that AmapNavi's showRoute starts AmapRouteActivity with the given stops, and that leaving
 * that page sends an event to the web page. Robolectric only records the started intent, so the
 * test builds the route activity from it by hand. The first content child is expected to be a text
 * view listing the route from "My location" through each way point to the end.
 */
package com.lt.plugin.amapnavi;

import static com.lt.app.AppActivityTest.bridge;
import static com.lt.app.AppActivityTest.lastResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.navi.AmapRouteActivity;
import com.lt.app.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AmapNaviTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    @Test
    public void showRouteOpensTheRoutePageAndItsExitReachesThePage() throws Exception {
        // Null means showRoute sends no immediate answer and reports back later as an event.
        assertNull(bridge(activity, "AmapNavi", "showRoute",
                "{\"wayPoints\":[{\"name\":\"Via\",\"lat\":30.1,\"lng\":120.1}],\"end\":{\"name\":\"Home\",\"lat\":30.2,\"lng\":120.2}}"));
        // The application's shadow records started activities, and this takes the next intent it
        // holds.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AmapRouteActivity> page = Robolectric.buildActivity(AmapRouteActivity.class, intent).setup();
        ViewGroup content = page.get().findViewById(android.R.id.content);
        String shown = ((TextView) content.getChildAt(0)).getText().toString();
        assertEquals("My location\n→ Via (30.1, 120.1)\n→ Home (30.2, 120.2)", shown);
        // Destroying the route page must send an "event" answer. Its data names the plugin and the
        // onExitPage event, with "0" as the event data.
        page.destroy();
        JSONArray event = lastResult(activity);
        assertEquals("event", event.getString(0));
        JSONObject data = new JSONObject(event.getString(2));
        assertEquals("amapNavi", data.getString("plugin"));
        assertEquals("onExitPage", data.getString("event"));
        assertEquals("0", data.getString("data"));
    }
}

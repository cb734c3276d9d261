/*
 * Tests the JPush plugin's bridge calls under Robolectric, with a fresh AppActivity for each test.
 * data() keeps only the answer's data at index 2, or returns null when a call gives no immediate
 * answer. Alias, tags, the stopped flag and the badge persist in the "jpush" preferences, which
 * the badge test reads directly. push() sends broadcasts with JPush-style action and extra names,
 * to drive the listener and the opening of a tapped notification.
 */
package com.lt.plugin.jpush;

import static com.lt.app.AppActivityTest.bridge;
import static com.lt.app.AppActivityTest.lastResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lt.app.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    private String data(String method, String json) throws Exception {
        JSONArray answer = bridge(activity, "JPush", method, json);
        // setListener returns no answer up front, so this gives null instead of throwing.
        return answer == null ? null : answer.getString(2);
    }

    /**
     * Tags come back as a JSON array with no fixed order, so they are compared as sets.
     */
    private static Set<String> set(String array) throws Exception {
        Set<String> tags = new HashSet<>();
        JSONArray a = new JSONArray(array);
        for (int i = 0; i < a.length(); i++) tags.add(a.getString(i));
        return tags;
    }

    private void push(String action, String... extras) {
        // The action gets the "cn.jpush.android.intent." prefix and the category is the app's
        // package name.
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory("com.feihe.FeiheMob");
        // Extras come as alternating name and value pairs, each name prefixed with
        // "cn.jpush.android.".
        for (int i = 0; i < extras.length; i += 2) intent.putExtra("cn.jpush.android." + extras[i], extras[i + 1]);
        activity.sendBroadcast(intent);
    }

    @Test
    public void aliasIsSetReadAndDeleted() throws Exception {
        assertEquals("u1", data("setAlias", "{\"alias\":\"u1\"}"));
        assertEquals("u1", data("getAlias", "{}"));
        // After deleteAlias, both the delete and the following getAlias answer an empty string.
        assertEquals("", data("deleteAlias", "{}"));
        assertEquals("", data("getAlias", "{}"));
    }

    @Test
    public void tagJobsAnswerTheSetAndEmptyTagsAnEmptyList() throws Exception {
        assertEquals(Set.of("a", "b"), set(data("setTags", "{\"tags\":[\"a\",\"b\"]}")));
        // setTags with an empty list answers "[]" without changing the stored tags. The addTags
        // answer below still contains a and b.
        assertEquals("[]", data("setTags", "{\"tags\":[]}"));
        assertEquals(Set.of("a", "b", "c"), set(data("addTags", "{\"tags\":[\"c\"]}")));
        assertEquals(Set.of("b", "c"), set(data("deleteTags", "{\"tags\":[\"a\"]}")));
        assertEquals(Set.of("b", "c"), set(data("getAllTags", "{}")));
        assertEquals(Set.of(), set(data("cleanTags", "{}")));
    }

    @Test
    public void registrationIdStopResumeAndBadge() throws Exception {
        // The registration id is 19 characters long.
        assertEquals(19, data("getRegistrationID", "{}").length());
        data("stopPush", "{}");
        assertEquals("true", data("isPushStopped", "{}"));
        data("resumePush", "{}");
        assertEquals("false", data("isPushStopped", "{}"));
        // The "b" value is the badge number, read back from the "jpush" preferences under "badge".
        data("setBadge", "{\"b\":3}");
        assertEquals(3, activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).getInt("badge", 0));
    }

    @Test
    public void listenerGetsMessagesAndNotificationsAndEmptyBroadcastsAreIgnored() throws Exception {
        // setListener has no immediate answer. Each received message or notification answers it
        // later.
        assertNull(data("setListener", "{}"));
        // A message's MSG_ID becomes messageId and its MESSAGE becomes payload.
        push("MESSAGE_RECEIVED", "MSG_ID", "7", "MESSAGE", "hi", "EXTRA", "{}");
        JSONObject event = new JSONObject(lastResult(activity).getString(2));
        assertEquals(List.of("7", "hi"), List.of(event.getString("messageId"), event.getString("payload")));
        // For a notification, ALERT becomes the payload. Index 3 true keeps the listener's
        // callback alive for later events.
        push("NOTIFICATION_RECEIVED", "MSG_ID", "8", "ALERT", "news", "EXTRA", "{}");
        JSONArray answer = lastResult(activity);
        assertEquals("news", new JSONObject(answer.getString(2)).getString("payload"));
        assertEquals(true, answer.getBoolean(3));
        // A broadcast with no extras is ignored, so the last answer stays the same.
        push("MESSAGE_RECEIVED");
        assertEquals(answer.toString(), lastResult(activity).toString());
    }

    @Test
    public void tappedNotificationOpensItsUrl() {
        // The url in the tapped notification's EXTRA JSON is opened with ACTION_VIEW. Idling the
        // looper first lets the posted start run.
        push("NOTIFICATION_OPENED", "EXTRA", "{\"url\":\"https://example.com/n\"}");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/n", started.getDataString());
    }
}

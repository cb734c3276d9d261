package com.lt.plugin.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lt.plugin.PluginCallTest.HostCall;
import com.lt.plugin.PluginCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {
    private final List<String> page = new ArrayList<>();
    private final PluginCallback callback = (code, data, keep) -> page.add(data);

    private String call(JPush push, HostCall host, String method, String json) throws Exception {
        page.clear();
        JPush.class.getMethod(method, JSONObject.class, com.lt.plugin.PluginCall.class, PluginCallback.class)
                .invoke(push, new JSONObject(json), host, callback);
        ShadowLooper.idleMainLooper();
        return page.isEmpty() ? null : page.get(0);
    }

    @Test
    public void aliasTagsStopAndRegistrationAnswerThroughJService() throws Exception {
        HostCall host = Robolectric.buildActivity(HostCall.class).setup().get();
        JPush push = new JPush();
        push.initPush(host.getApplication());
        assertEquals("u1", call(push, host, "setAlias", "{\"alias\":\"u1\"}"));
        assertEquals("u1", call(push, host, "getAlias", "{}"));
        assertEquals("", call(push, host, "deleteAlias", "{}"));
        assertEquals("[\"a\"]", call(push, host, "setTags", "{\"tags\":[\"a\"]}"));
        assertEquals(null, call(push, host, "setTags", "{\"tags\":[]}"));
        assertEquals(2, new org.json.JSONArray(call(push, host, "addTags", "{\"tags\":[\"b\"]}")).length());
        assertEquals("[\"b\"]", call(push, host, "deleteTags", "{\"tags\":[\"a\"]}"));
        assertEquals("[\"b\"]", call(push, host, "getAllTags", "{}"));
        assertEquals("[]", call(push, host, "cleanTags", "{}"));
        assertEquals(19, call(push, host, "getRegistrationID", "{}").length());
        call(push, host, "stopPush", "{}");
        assertEquals("true", call(push, host, "isPushStopped", "{}"));
        call(push, host, "resumePush", "{}");
        assertEquals("false", call(push, host, "isPushStopped", "{}"));
    }

    @Test
    public void receiverTurnsMessagesIntoEventsAndIgnoresEmptyBroadcasts() throws Exception {
        HostCall host = Robolectric.buildActivity(HostCall.class).setup().get();
        JPush push = new JPush();
        call(push, host, "setListener", "{}");
        JReceiver receiver = new JReceiver();
        receiver.onReceive(host, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        assertTrue(page.isEmpty());
        receiver.onReceive(host, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MSG_ID", "7").putExtra("cn.jpush.android.MESSAGE", "hi")
                .putExtra("cn.jpush.android.EXTRA", "{}"));
        JSONObject event = new JSONObject(page.get(0));
        assertEquals("hi", event.getString("payload"));
        assertEquals("7", event.getString("messageId"));
    }
}

/*
 * Handles push SDK broadcast intents: every intent's extras are first logged through
 * bundleToString, then the action decides what happens. Custom messages and notifications are
 * packed into a JSON object with messageId, payload and extra and handed to
 * JPush.instance.sendEvent for the plugin listener. An opened notification whose extra JSON has a
 * "url" is opened through Tools.openUri. Registration, rich-push, connection and unknown actions
 * are only logged.
 */
package com.lt.plugin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lt.plugin.Tools;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JReceiver extends BroadcastReceiver {
    /**
     * Log tag shared by every message this receiver writes.
     */
    private static final String TAG = "JPush";

    /**
     * Builds a debug string with one "\nkey:..., value:..." line per bundle key; the notification
     * ID is read as an int and the connection flag as a boolean because Bundle's typed getters
     * would not return those values as strings.
     */
    public static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                //打印当前连接状态
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if(key.equals("cn.jpush.android.EXTRA")) {
                //当上面两个条件都不满足的时候，走到这里，检查消息的自定义数据类型JSONObject
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    //如果为空，就认为 没有extra数据，这里会走进去
                    Log.i(TAG, "This message has no Extra data");
                    // Skips only this key; the loop goes on with the remaining keys.
                    continue;
                }

                try {
                    // Example: an extra of {"url":"x"} adds the line "key:cn.jpush.android.EXTRA,
                    // value: [url - x]", one such line per JSON key.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    //遍历整个 JSONObject 的键值对
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [")
                                .append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON is logged and the remaining keys are still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }

        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            // Without extras there is nothing to log or forward.
            return;
        }
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        //接收  注册ID
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // The ID is only logged here; JPush.getRegistrationID reads it separately by polling.
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // Messages arriving before any JPush instance exists are dropped.
            if(null!=JPush.instance){
                try {
                    JSONObject data=new JSONObject();
                    data.put("messageId",bundle.getString("cn.jpush.android.MSG_ID"));
                    data.put("payload",bundle.getString("cn.jpush.android.MESSAGE"));
                    // extra is kept as a raw string, and org.json's put drops a key whose value is
                    // null, so missing bundle fields leave the key out.
                    data.put("extra",bundle.getString("cn.jpush.android.EXTRA"));
                    JPush.instance.sendEvent(data.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知: " + bundle.getString("cn.jpush.android.ALERT"));
            if(null!=JPush.instance){
                try {
                    JSONObject data=new JSONObject();
                    data.put("messageId",bundle.getString("cn.jpush.android.MSG_ID"));
                    // Same object shape as a custom message, but payload holds the notification
                    // alert text instead of the message body.
                    data.put("payload",bundle.getString("cn.jpush.android.ALERT"));
                    data.put("extra",bundle.getString("cn.jpush.android.EXTRA"));
                    JPush.instance.sendEvent(data.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Default null lets a missing extra skip the block entirely.
            String extra = bundle.getString("cn.jpush.android.EXTRA", null);
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject data = new JSONObject(extra);
                    String url = data.optString("url", null);
                    // A missing or empty "url" passes a null Uri to Tools.openUri.
                    Uri pageRouter = TextUtils.isEmpty(url) ? null : Uri.parse(url);
                    Tools.openUri(context, pageRouter);
                } catch (Exception e) {
                    // Extra that is not valid JSON is printed and nothing is opened.
                    e.printStackTrace();
                }
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Read from the intent with false as the default when the flag is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            // Any other action is only logged.
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

}

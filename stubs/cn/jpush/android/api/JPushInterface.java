/*
 * Stand-in for the JPush SDK's entry point (the SDK and its push server are not to be had): it
 * keeps alias, tags, the stopped flag and a registration id made at init in the app's
 * preferences, applies each operation to them, and hands the result with its sequence to the
 * JPushMessageReceiver that the manifest declares, on the main thread, as the SDK does once its
 * server has answered.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String PREFS = "jpush";
    public static boolean debugMode;

    /**
     * This stub only stores the flag, whereas the SDK's debug mode turns on its log output.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("rid")) {
            // The id is 19 hex characters cut from a random UUID and kept across runs. The SDK's
            // id comes from its push server once registration succeeds.
            prefs.edit().putString("rid", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("rid", "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** The badge number is kept; no launcher shows it here. */
    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt("badge", number).apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        // Every result here carries error code 0, whereas the SDK reports a nonzero code when an
        // operation fails.
        deliver(context, new JPushMessage(sequence, 0, alias, null), true);
    }

    public static void getAlias(Context context, int sequence) {
        deliver(context, new JPushMessage(sequence, 0, prefs(context).getString("alias", ""), null), true);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        deliver(context, new JPushMessage(sequence, 0, "", null), true);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, sequence, new HashSet<>(tags));
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(tags);
        saveTags(context, sequence, all);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        saveTags(context, sequence, all);
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, sequence, new HashSet<>());
    }

    public static void getAllTags(Context context, int sequence) {
        deliver(context, new JPushMessage(sequence, 0, null, tags(context)), false);
    }

    private static void saveTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", tags).apply();
        deliver(context, new JPushMessage(sequence, 0, null, tags), false);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(prefs(context).getStringSet("tags", new HashSet<>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void deliver(Context context, JPushMessage message, boolean alias) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ResolveInfo info : receivers) {
                try {
                    JPushMessageReceiver receiver = (JPushMessageReceiver) Class.forName(info.activityInfo.name)
                            .getDeclaredConstructor().newInstance();
                    if (alias) {
                        receiver.onAliasOperatorResult(app, message);
                    } else {
                        receiver.onTagOperatorResult(app, message);
                    }
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Every send variant leads to one sendResult, which drops the answer when the callback is null.
 * The consent flag lives in the "plugin" preferences. setAgreed stores the flag first and then
 * tells the registered consent plug-in, which App sets at start.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;

import java.util.List;

/** Sends plug-in answers to the page and keeps the consent flag. */
public final class PluginHelper {
    private static final String PREFS = "plugin";
    private static final String KEY_AGREED = "agreed";
    /** The consent plug-in that hears of each change, if the app has one. */
    public static IAgreement agreement;

    private PluginHelper() {
    }

    /**
     * A null callback drops the answer, so a plug-in may pass on one that it was never given.
     */
    public static void sendResult(int code, String data, PluginCallback callback, boolean keepCallback) {
        if (callback != null) {
            callback.onResult(code, data, keepCallback);
        }
    }

    public static void sendResult(int code, String data, PluginCallback callback) {
        // A single answer passes keepCallback false, so the page does not keep its callback for
        // more.
        sendResult(code, data, callback, false);
    }

    /**
     * send, resolve, callbackString and callbackBoolean are shorthands for one final answer, with
     * code 0 for success; PluginBase uses 1 for errors.
     */
    public static void send(int code, String data, PluginCallback callback) {
        sendResult(code, data, callback, false);
    }

    public static void dispatch(int code, String data, PluginCallback callback, boolean keepCallback) {
        sendResult(code, data, callback, keepCallback);
    }

    public static void resolve(String data, PluginCallback callback) {
        sendResult(0, data, callback, false);
    }

    public static void callbackString(String data, PluginCallback callback) {
        sendResult(0, data, callback, false);
    }

    public static void callbackBoolean(boolean value, PluginCallback callback) {
        // The boolean reaches the page as the text true or false.
        sendResult(0, String.valueOf(value), callback, false);
    }

    public static void callbackEvent(int code, String data, PluginCallback callback, boolean keepCallback) {
        sendResult(code, data, callback, keepCallback);
    }

    public static void sendList(List<String> list, PluginCallback callback) {
        // The list is sent as JSON array text; e.g. a and b give ["a","b"].
        sendResult(0, new JSONArray(list).toString(), callback, false);
    }

    public static boolean isAgreed(Context context) {
        // Consent counts as missing until setAgreed has stored true.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        // apply writes to disk later, but the in-memory value changes at once, so isAgreed sees
        // the new flag right away.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).apply();
        if (agreement != null) {
            agreement.onAgreementChanged(agreed);
        }
    }

    /** A call is valid while its activity is alive. */
    public static boolean isCallValid(PluginCall call) {
        return call != null && !call.isFinishing() && !call.isDestroyed();
    }
}

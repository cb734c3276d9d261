package com.lt.plugin;

/**
 * Carries one answer of a plug-in job back to the page; keepCallback leaves the page's callback
 * registered for further answers.
 */
public interface PluginCallback {
    void onResult(int code, String data, boolean keepCallback);
}

package com.lt.plugin;

/**
 * Marks a plug-in: each public (JSONObject, PluginCall, PluginCallback) method is a job that the
 * page can call.
 */
public interface PluginHandler {
}

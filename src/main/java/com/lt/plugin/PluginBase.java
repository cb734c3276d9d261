package com.lt.plugin;

/**
 * Base of plug-ins that answer with success/error and send events to the page; the bridge hands
 * in the page's event callback when it creates the plug-in.
 */
public abstract class PluginBase implements PluginHandler {
    /** Receives every event as {"plugin", "event", "data"} JSON; null drops events. */
    public PluginCallback eventCallback;

    public void sendError(String message, PluginCallback callback) {
        PluginHelper.sendResult(1, message, callback);
    }

    public void sendSuccess(PluginCallback callback) {
        PluginHelper.sendResult(0, "", callback);
    }

    public void emit(String plugin, String event, String data) {
        PluginHelper.sendResult(0, Tools.newMap(3).put("plugin", plugin).put("event", event).put("data", data).toString(),
                eventCallback, true);
    }

    public void logEvent(String type, String event, String data) {
        emit(type, event, data);
    }
}

package com.lt.plugin;

import android.app.Application;

/** A plug-in that the Application starts in its onCreate. */
public interface IPluginApplicationInit extends PluginHandler {
    void initPush(Application app);
}

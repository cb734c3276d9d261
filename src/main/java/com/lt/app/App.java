package com.lt.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;

import com.lt.plugin.IAgreement;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.PluginHelper;

/**
 * The application: feature switches, the web view's user agent and the network state; at start it
 * lets the plug-ins that need it (push) set themselves up and registers the consent plug-in.
 */
public class App extends Application {
    /** The plug-ins by class name; ones left out of a build are skipped. */
    static final String[] PLUGINS = {
            "com.lt.plugin.agreement.Agreement", "com.lt.plugin.amaploc.AmapLoc", "com.lt.plugin.amapnavi.AmapNavi",
            "com.lt.plugin.audiorecorder.AudioRecorder", "com.lt.plugin.bdlbsloc.BdLbsLoc",
            "com.lt.plugin.bdlbsnavi.BdLbsNavi", "com.lt.plugin.fs.Fs", "com.lt.plugin.jpush.JPush"};
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /** Feature switches are kept in the "app" preferences as "feature_<id>". */
    public static boolean isFeatureEnabled(int feature, boolean defaultValue) {
        return instance.getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("feature_" + feature, defaultValue);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        for (String name : PLUGINS) {
            try {
                Class<?> type = Class.forName(name);
                // only the plug-ins that take part in the start are made here; the bridge makes the rest
                if (!IAgreement.class.isAssignableFrom(type) && !IPluginApplicationInit.class.isAssignableFrom(type)) {
                    continue;
                }
                Object plugin = type.getConstructor().newInstance();
                if (plugin instanceof IAgreement) {
                    PluginHelper.agreement = (IAgreement) plugin;
                }
                if (plugin instanceof IPluginApplicationInit) {
                    ((IPluginApplicationInit) plugin).initPush(this);
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    public String getUserAgent(boolean multipleWindow) {
        return WebSettings.getDefaultUserAgent(this);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

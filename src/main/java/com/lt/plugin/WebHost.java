package com.lt.plugin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import web.WebViewEx;

/** What a page view is built from (Options) and what it hands back to its host (Holder). */
public class WebHost {
    public static class Options {
        public final PluginCall activity;
        public final ViewGroup container;
        /** null leaves the choice to the app's feature 3. */
        public Boolean pullRefresh;
        public Boolean disableUrlRouting;
        /** null counts as true. */
        public Boolean showProgress;
        public ProgressBar progressBar;
        /** null counts as true: the plug-in bridge is installed. */
        public Boolean configureWebView;

        public Options(PluginCall activity, ViewGroup container) {
            this.activity = activity;
            this.container = container;
        }
    }

    public static class Holder {
        public final View root;
        public final WebViewEx webView;

        public Holder(View root, WebViewEx webView) {
            this.root = root;
            this.webView = webView;
        }
    }
}

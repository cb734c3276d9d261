/* Stand-in for the Baidu navigation SDK's guidance (not served by any registry); the guidance view lists the planned route's points and back ends the guidance. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;

public class IBNRouteGuideManager {
    private IBNaviListener listener;

    /** The guidance view: the planned route's points. */
    public View onCreate(Activity activity, BNGuideConfig config) {
        StringBuilder text = new StringBuilder();
        for (BNRoutePlanNode node : BaiduNaviManagerFactory.getRoutePlanManager().route) {
            text.append(text.length() == 0 ? "" : "\n→ ").append(node);
        }
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }

    public void setNaviListener(IBNaviListener listener) {
        this.listener = listener;
    }

    /** Back ends the guidance. */
    public void onBackPressed(boolean fromUser, boolean exit) {
        if (listener != null) {
            listener.onNaviGuideEnd();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onDestroy(boolean keep) {
        listener = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}

/*
 * Stand-in for the AMap navigation SDK's route page (not served by any registry); the navigation
 * engine is not rebuilt. showRouteActivity opens AmapRouteActivity, a plain page listing the
 * route's points, and hands it the callback; without the privacy notice shown and agreed it
 * reports an init failure instead.
 */
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    AmapNaviParams params;
    INaviInfoCallback callback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        if (!NaviSetting.privacyShown || !NaviSetting.privacyAgreed) {
            callback.onInitNaviFailure();
            return;
        }
        this.params = params;
        this.callback = callback;
        context.startActivity(new Intent(context, AmapRouteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

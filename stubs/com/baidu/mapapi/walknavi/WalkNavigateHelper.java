/* Stand-in for the Baidu walking navigation helper (not served by any registry); the engine is not rebuilt: init succeeds, a route is planned for the points given and the guidance view lists them. */
package com.baidu.mapapi.walknavi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;

public class WalkNavigateHelper {
    private static final WalkNavigateHelper INSTANCE = new WalkNavigateHelper();
    private boolean engineReady;
    private WalkNaviLaunchParam route;

    public static WalkNavigateHelper getInstance() {
        return INSTANCE;
    }

    public void initNaviEngine(Activity activity, IWEngineInitListener listener) {
        engineReady = true;
        listener.engineInitSuccess();
    }

    public void unInitNaviEngine() {
        engineReady = false;
    }

    /** Plans the straight route between the points; it fails without an engine, a start or an end. */
    public void routePlanWithRouteNode(WalkNaviLaunchParam param, IWRoutePlanListener listener) {
        listener.onRoutePlanStart();
        if (!engineReady || param.start == null || param.end == null) {
            listener.onRoutePlanFail(com.baidu.mapapi.walknavi.model.WalkRoutePlanError.NO_ROUTE);
            return;
        }
        route = param;
        listener.onRoutePlanSuccess();
    }

    public void setWalkNaviDisplayOption(WalkNaviDisplayOption option) {
    }

    /** The guidance view: the planned route's points. */
    public View onCreate(Activity activity) {
        TextView view = new TextView(activity);
        view.setText(route == null ? "" : route.describe());
        return view;
    }

    public void resume() {
    }

    public void quit() {
        route = null;
    }

    public void pause() {
    }

    public void setWalkNaviStatusListener(com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener listener) {
    }

    public void switchWalkNaviMode(Activity activity, int mode, com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener listener) {
    }

    public void startWalkNavi(Activity activity) {
    }
}

/* Stand-in for the Baidu cycling navigation helper (not served by any registry); the engine is not rebuilt: init succeeds, a route is planned for the points given and the guidance view lists them. */
package com.baidu.mapapi.bikenavi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeNaviDisplayOption;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;

public class BikeNavigateHelper {
    private static final BikeNavigateHelper INSTANCE = new BikeNavigateHelper();
    private boolean engineReady;
    private BikeNaviLaunchParam route;

    public static BikeNavigateHelper getInstance() {
        return INSTANCE;
    }

    public void initNaviEngine(Activity activity, IBEngineInitListener listener) {
        engineReady = true;
        listener.engineInitSuccess();
    }

    public void unInitNaviEngine() {
        engineReady = false;
    }

    /** Plans the straight route between the points; it fails without an engine, a start or an end. */
    public void routePlanWithRouteNode(BikeNaviLaunchParam param, IBRoutePlanListener listener) {
        listener.onRoutePlanStart();
        if (!engineReady || param.start == null || param.end == null) {
            listener.onRoutePlanFail(com.baidu.mapapi.bikenavi.model.BikeRoutePlanError.NO_ROUTE);
            return;
        }
        route = param;
        listener.onRoutePlanSuccess();
    }

    public void setBikeNaviDisplayOption(BikeNaviDisplayOption option) {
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

    public void setBikeNaviStatusListener(com.baidu.mapapi.bikenavi.adapter.IBNaviStatusListener listener) {
    }

    public void setTTsPlayer(com.baidu.mapapi.bikenavi.adapter.IBTTSPlayer player) {
    }

    public void startBikeNavi(Activity activity) {
    }

    public void setRouteGuidanceListener(Activity activity, com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener listener) {
    }
}

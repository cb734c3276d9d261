/*
 * Opens the navigation SDK's route page from a JSON request and forwards the SDK's navigation
 * callbacks to the plugin host as named events on the "amapNavi" channel. showRoute turns the JSON
 * into RouteOptions, sets the SDK privacy flags on its first run, keeps the application context
 * and registers this object as the page's callback, so the overrides below receive that page's
 * events. The stored context is used only for the toasts in the two failure callbacks, and
 * onExitPage clears it. Numbers and booleans are sent as their text form, the location as a map
 * string, and onStopSpeaking sends null data.
 */
package com.lt.plugin.amapnavi;

import android.content.Context;
import android.view.View;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.model.AMapNaviLocation;
import com.lt.plugin.PluginBase;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.Tools;

import org.json.JSONObject;

import navimodel.RouteOptions;

public class AmapNavi extends PluginBase implements PluginHandler, INaviInfoCallback {

    /**
     * Set after the first successful parse, so the privacy flags are pushed to NaviSetting once
     * per instance rather than on every showRoute call.
     */
    public boolean privacyHandled = false;
    /**
     * Null before the first showRoute and after onExitPage; while null, the failure callbacks send
     * their event but show no toast.
     */
    public Context context;

    public void showRoute(final JSONObject json, PluginCall call, PluginCallback callback) {

        RouteOptions routeOptions = Tools.fromJson(json.toString(), RouteOptions.class);
        // When the JSON cannot be turned into RouteOptions the method returns before the privacy
        // step, and no page is opened.
        if (routeOptions == null) {
            return;
        }
        if (!privacyHandled) {
            // Placed before showRouteActivity so that privacy is already marked as shown and
            // agreed when the SDK opens the page.
            NaviSetting.updatePrivacyShow(call, true, true);
            NaviSetting.updatePrivacyAgree(call, true);
            privacyHandled = true;
        }
        context = call.getApplicationContext();
        AmapNaviPage.getInstance().showRouteActivity(context, routeOptions.toNaviParams(context), this);
    }

    @Override
    public void onInitNaviFailure() {
        if (context != null) {
            Tools.toast(context, "高德导航初始化失败");
        }
        sendEvent("onInitNaviFailure", "高德导航初始化失败");
    }

    @Override
    public void onGetNavigationText(String text) {
        sendEvent("onGetNavigationText", text);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        // A null location sends null data, and a missing coordinate sends 0 for both latitude and
        // longitude while the speed is still sent, giving keys latitude, longitude and speed.
        sendEvent("onLocationChange", aMapNaviLocation == null ? null : Tools.newMap(3)
                .put("latitude", aMapNaviLocation.getCoord() == null ? 0 : aMapNaviLocation.getCoord().getLatitude())
                .put("longitude", aMapNaviLocation.getCoord() == null ? 0 : aMapNaviLocation.getCoord().getLongitude())
                .put("speed", aMapNaviLocation.getSpeed())
                .toString());
    }

    @Override
    public void onArriveDestination(boolean b) {
        // The flag reaches the host as the text "true" or "false".
        sendEvent("onArriveDestination", String.valueOf(b));
    }

    @Override
    public void onStartNavi(int i) {
        sendEvent("onStartNavi", String.valueOf(i));
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // The route ids are joined into one string by Tools.intsToString before sending.
        sendEvent("onCalculateRouteSuccess", Tools.intsToString(routeIds));
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // The code is appended to the fixed message, so error code 3 ends the text with "3", and
        // the same text is used for both the toast and the event.
        String errorMessage = "线路规划失败，错误码: " + errorCode;
        if (context != null) {
            Tools.toast(context, errorMessage);
        }
        sendEvent("onCalculateRouteFailure", errorMessage);
    }

    @Override
    public void onReCalculateRoute(int i) {
        sendEvent("onReCalculateRoute", String.valueOf(i));
    }

    @Override
    public void onArrivedWayPoint(int i) {
        sendEvent("onArrivedWayPoint", String.valueOf(i));
    }

    @Override
    public void onMapTypeChanged(int i) {
        sendEvent("onMapTypeChanged", String.valueOf(i));
    }

    @Override
    public void onScaleAutoChanged(boolean b) {
        sendEvent("onScaleAutoChanged", String.valueOf(b));
    }

    @Override
    public View getCustomNaviView() {
        // Returning null supplies no custom view for this slot, and the same holds for the two
        // methods below.
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public void onNaviDirectionChanged(int i) {
        sendEvent("onNaviDirectionChanged", String.valueOf(i));
    }

    @Override
    public void onDayAndNightModeChanged(int i) {
        sendEvent("onDayAndNightModeChanged", String.valueOf(i));
    }

    @Override
    public void onBroadcastModeChanged(int i) {
        sendEvent("onBroadcastModeChanged", String.valueOf(i));
    }

    @Override
    public void onExitPage(int i) {
        // Cleared before the event is sent, so any failure callback arriving after the page closes
        // skips its toast instead of using a stale context.
        context = null;
        sendEvent("onExitPage", String.valueOf(i));
    }

    @Override
    public void onStrategyChanged(int i) {
        sendEvent("onStrategyChanged", String.valueOf(i));
    }

    @Override
    public void onStopSpeaking() {
        sendEvent("onStopSpeaking", null);
    }

    /**
     * All events share the "amapNavi" channel and differ only in the event name and the string
     * data passed to emit.
     */
    public final void sendEvent(String event, String data) {
        emit("amapNavi", event, data);
    }
}

/* Stand-in for the Baidu cycling navigation's guidance listener (not served by any registry). */
package com.baidu.mapapi.bikenavi.adapter;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;

public interface IBRouteGuidanceListener {
    void onRouteGuideIconUpdate(Drawable drawable);

    void onRouteGuideKind(RouteGuideKind kind);

    void onRouteGuideIconInfoUpdate(IBRouteIconInfo info);

    void onRoadGuideTextUpdate(CharSequence text, CharSequence text1);

    void onRemainDistanceUpdate(CharSequence distance);

    void onRemainTimeUpdate(CharSequence time);

    void onGpsStatusChange(CharSequence status, Drawable drawable);

    void onRouteFarAway(CharSequence text, Drawable drawable);

    void onRoutePlanYawing(CharSequence text, Drawable drawable);

    void onReRouteComplete();

    void onArriveDest();

    void onVibrate();

    void onGetRouteDetailInfo(BikeRouteDetailInfo info);
}

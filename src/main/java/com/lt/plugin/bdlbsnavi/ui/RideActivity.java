/*
 * Shows Baidu cycling navigation using the BikeNavigateHelper instance. onCreate applies display
 * options, shows the helper's view and installs an exit listener and a TTS player that only write
 * to the log. It then starts navigation and afterwards attaches a guidance listener whose only
 * non-empty callback logs route icon info. Of the later lifecycle events, only onResume and
 * onDestroy are passed on to the helper.
 */
package com.lt.plugin.bdlbsnavi.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener;
import com.baidu.mapapi.bikenavi.adapter.IBTTSPlayer;
import com.baidu.mapapi.bikenavi.model.BikeNaviDisplayOption;
import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;

/**
 * 骑行导航
 */
public class RideActivity extends FragmentActivity {
    /**
     * Used only by the exit log; the TTS and icon callbacks log under their own tags.
     */
    public static final String TAG = "RideActivity";

    /**
     * Obtained in onCreate; onResume and onDestroy assume it is already set.
     */
    public BikeNavigateHelper bikeNavigateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bikeNavigateHelper = BikeNavigateHelper.getInstance();
        // Each setter returns the option, so the three display switches chain into one object
        // before it is handed to the helper.
        BikeNaviDisplayOption option = new BikeNaviDisplayOption()
                .showSpeedLayout(true)
                .showTopGuideLayout(true)
                .showLocationImage(true);
        bikeNavigateHelper.setBikeNaviDisplayOption(option);

        // When the helper returns null, no content view is set.
        View view = bikeNavigateHelper.onCreate(this);
        if (view != null) {
            setContentView(view);
        }

        // Exit is only logged, so this activity stays open until it is closed by other means.
        bikeNavigateHelper.setBikeNaviStatusListener(() ->
                Log.d(TAG, "onNaviExit")
        );

        // No audio is produced here: each prompt is logged under the tag "tts" and 0 is returned.
        bikeNavigateHelper.setTTsPlayer(new IBTTSPlayer() {
            @Override
            public int playTTSText(String text, boolean isOnline) {
                Log.d("tts", text);
                return 0;
            }
        });

        // Called after the view, exit listener and TTS player are in place, and before the
        // guidance listener is attached.
        bikeNavigateHelper.startBikeNavi(this);//开启骑行导航

        // Most callbacks are empty, so remaining distance, time, GPS, yaw and arrival updates are
        // dropped.
        bikeNavigateHelper.setRouteGuidanceListener(this, new IBRouteGuidanceListener() {
            @Override
            public void onRouteGuideIconUpdate(Drawable drawable) {
            }

            @Override
            public void onRouteGuideKind(RouteGuideKind routeGuideKind) {
                //返回的导航类型
            }

            @Override
            public void onRouteGuideIconInfoUpdate(IBRouteIconInfo info) {
                // Guards against a null info before its drawable and name are read for the log.
                if (info != null) {
                    Log.d("GuideIconObjectUpdate", "onRoadGuideTextUpdate   "
                            + "Drawable=: " + info.getIconDrawable() +
                            " Name=: " + info.getIconName());
                }

            }

            @Override
            public void onRoadGuideTextUpdate(CharSequence charSequence,
                                              CharSequence charSequence1) {
            }

            @Override
            public void onRemainDistanceUpdate(CharSequence charSequence) {
            }

            @Override
            public void onRemainTimeUpdate(CharSequence charSequence) {

            }

            @Override
            public void onGpsStatusChange(CharSequence charSequence, Drawable drawable) {
            }

            @Override
            public void onRouteFarAway(CharSequence charSequence, Drawable drawable) {
            }

            @Override
            public void onRoutePlanYawing(CharSequence charSequence, Drawable drawable) {
            }

            @Override
            public void onReRouteComplete() {
            }

            @Override
            public void onArriveDest() {
                //导航过程中到达目的地回调
            }

            @Override
            public void onVibrate() {
            }

            @Override
            public void onGetRouteDetailInfo(BikeRouteDetailInfo bikeRouteDetailInfo) {
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the helper ends navigation as the activity goes away.
        bikeNavigateHelper.quit();
    }

    @Override
    public void onResume() {
        super.onResume();
        bikeNavigateHelper.resume();
    }


}

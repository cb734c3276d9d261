/*
 * Shows the Baidu driving-navigation guidance screen inside this activity. onCreate first prepares
 * the window for full-screen drawing and passes that result as a bundle flag in a BNGuideConfig to
 * the route guide manager from BaiduNaviManagerFactory, then shows the view the manager builds.
 * Every overridden lifecycle, key, back, configuration, activity-result and permission callback is
 * forwarded to that manager. A navigation listener closes the activity when guidance ends, and the
 * screen is kept on only between onResume and onPause.
 */
package com.lt.plugin.bdlbsnavi.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;

/**
 * 驾车导航
 */
public class DriveActivity extends FragmentActivity {


    /**
     * Set in onCreate and cleared in onDestroy; every other override here dereferences it, so they
     * rely on onCreate having run first.
     */
    public IBNRouteGuideManager routeGuideManager;
    /**
     * Final and fixed at DAY, so the mode check in configureFullScreen always takes its DAY
     * branch.
     */
    public final IBNaviListener.DayNightMode dayNightMode = IBNaviListener.DayNightMode.DAY;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        routeGuideManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling that finishes the activity does not
        // run here; the manager gets the whole event.
        routeGuideManager.onBackPressed(false, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        routeGuideManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the guide manager is created so its result can go into the config bundle;
        // since configureFullScreen always returns true, the flag is always true.
        boolean supportFullScreen = configureFullScreen();

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_support_full_screen", supportFullScreen);

        routeGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        BNGuideConfig guideConfig = new BNGuideConfig
                .Builder()
                .params(bundle)
                .build();
        // If the SDK returns no view, no content view is set and the window stays empty.
        View view = routeGuideManager.onCreate(this, guideConfig);
        if (view != null) {
            setContentView(view);
        }

        registerNaviListener();
    }

    // 忽略屏幕方向请求
    @Override
    public void setRequestedOrientation(int requestedOrientation) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        routeGuideManager.onDestroy(false);
        routeGuideManager = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager sees each key first; thanks to short-circuit evaluation the default handling
        // runs only when the manager returns false.
        return routeGuideManager.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        routeGuideManager.onPause();
        // Paired with the flag added in onResume, so the screen stays awake only while the
        // activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        routeGuideManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        routeGuideManager.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        routeGuideManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        routeGuideManager.onStop();
    }

    /**
     * 导航结束的页面事件,退出当前页面
     */
    public final void registerNaviListener() {
        // Looks the manager up through the factory again instead of using the field; the anonymous
        // listener holds this activity and finishes it when guidance ends.
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new IBNaviListener() {
            @Override
            public void onNaviGuideEnd() {
                DriveActivity.this.finish();
            }
        });
    }

    /**
     * 全面屏适配
     */
    public final boolean configureFullScreen() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        Window window = getWindow();

        // API 23 and up get a fully transparent colour; older levels get black with alpha 45 out
        // of 255.
        window.setStatusBarColor(currentApiVersion >= Build.VERSION_CODES.M ? Color.TRANSPARENT : Color.argb(45, 0, 0, 0));
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            // The base flags are set and read back, and dark status bar icons are then added for
            // DAY mode.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            int flags = window.getDecorView().getSystemUiVisibility();
            if (this.dayNightMode == IBNaviListener.DayNightMode.DAY) {
                flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Added on every API level, after which the method returns true without exception.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return true;
    }

}

/*
 * Shows Baidu walking navigation using the WalkNavigateHelper instance. onCreate sets display
 * options with the AR image switch off, shows the helper's view, installs a status listener and
 * starts navigation. Pause, resume and destroy are each passed on to the helper.
 */
package com.lt.plugin.bdlbsnavi.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;

/**
 * 步行导航
 */
public class WalkActivity extends FragmentActivity {
    public WalkNavigateHelper walkNavigateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        walkNavigateHelper = WalkNavigateHelper.getInstance();
        WalkNaviDisplayOption option = new WalkNaviDisplayOption()
                .showImageToAr(false)
                .showCalorieLayoutEnable(true)
                .showLocationImage(true);
        walkNavigateHelper.setWalkNaviDisplayOption(option);

        // An exception from view creation is printed and swallowed, so the listener and
        // startWalkNavi still run even when no content view was set.
        try {
            View view = walkNavigateHelper.onCreate(this);
            if (view != null) {
                setContentView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        walkNavigateHelper.setWalkNaviStatusListener(new IWNaviStatusListener() {
            @Override
            public void onNaviExit() {
            }

            @Override
            public void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener modeSwitchListener) {
                // Mode change requests go back to this activity's own helper, together with the
                // SDK's switch listener.
                getNavigateHelper(WalkActivity.this).switchWalkNaviMode(WalkActivity.this, mode, modeSwitchListener);
            }
        });
        walkNavigateHelper.startWalkNavi(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        walkNavigateHelper.quit();
    }

    @Override
    public void onPause() {
        super.onPause();
        walkNavigateHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        walkNavigateHelper.resume();
    }

    /**
     * Returns the given activity's field, which is still null before that activity's onCreate has
     * run.
     */
    public static WalkNavigateHelper getNavigateHelper(WalkActivity context) {
        return context.walkNavigateHelper;
    }
}

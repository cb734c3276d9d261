/* Stand-in for the Baidu walking navigation's status listener (not served by any registry). */
package com.baidu.mapapi.walknavi.adapter;

import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;

public interface IWNaviStatusListener {
    void onNaviExit();

    void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener listener);
}

/* Stand-in for the Baidu navigation SDK's guidance listener (not served by any registry). */
package com.baidu.navisdk.adapter;

public interface IBNaviListener {
    enum DayNightMode {
        DAY, NIGHT
    }

    void onNaviGuideEnd();
}

/* Stand-in for the Baidu walking navigation's display switches (not served by any registry); the plain guidance view has none of these parts, so the switches are only taken. */
package com.baidu.mapapi.walknavi.model;

public class WalkNaviDisplayOption {
    public WalkNaviDisplayOption showImageToAr(boolean show) {
        return this;
    }

    public WalkNaviDisplayOption showCalorieLayoutEnable(boolean show) {
        return this;
    }

    public WalkNaviDisplayOption showLocationImage(boolean show) {
        return this;
    }
}

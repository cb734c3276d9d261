/* Stand-in for the Baidu cycling navigation's display switches (not served by any registry); the plain guidance view has none of these parts, so the switches are only taken. */
package com.baidu.mapapi.bikenavi.model;

public class BikeNaviDisplayOption {
    public BikeNaviDisplayOption showSpeedLayout(boolean show) {
        return this;
    }

    public BikeNaviDisplayOption showTopGuideLayout(boolean show) {
        return this;
    }

    public BikeNaviDisplayOption showLocationImage(boolean show) {
        return this;
    }
}

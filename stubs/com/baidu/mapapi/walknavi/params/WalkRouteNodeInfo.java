/* Stand-in for the Baidu walk navigation's route point (not served by any registry). */
package com.baidu.mapapi.walknavi.params;

public class WalkRouteNodeInfo {
    public final double latitude;
    public final double longitude;

    public WalkRouteNodeInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}

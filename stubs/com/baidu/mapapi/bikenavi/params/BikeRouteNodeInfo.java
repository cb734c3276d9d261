/* Stand-in for the Baidu bike navigation's route point (not served by any registry). */
package com.baidu.mapapi.bikenavi.params;

public class BikeRouteNodeInfo {
    public final double latitude;
    public final double longitude;

    public BikeRouteNodeInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}

/* Stand-in for the AMap navigation SDK's named route point (not served by any registry). */
package com.amap.api.navi.model;

public class NaviPoi {
    public final String name;
    public final NaviLatLng coord;

    public NaviPoi(String name, NaviLatLng coord) {
        this.name = name;
        this.coord = coord;
    }

    @Override
    public String toString() {
        return name + " (" + coord.getLatitude() + ", " + coord.getLongitude() + ")";
    }
}

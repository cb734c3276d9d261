/*
 * Stand-in for the AMap navigation SDK's route page parameters (not served by any registry): the
 * start (null for the current position), the way points and the end.
 */
package com.amap.api.navi;

import com.amap.api.navi.model.NaviPoi;

import java.util.List;

public class AmapNaviParams {
    public final NaviPoi start;
    public final List<NaviPoi> wayPoints;
    public final NaviPoi end;

    public AmapNaviParams(NaviPoi start, List<NaviPoi> wayPoints, NaviPoi end) {
        this.start = start;
        this.wayPoints = wayPoints;
        this.end = end;
    }
}

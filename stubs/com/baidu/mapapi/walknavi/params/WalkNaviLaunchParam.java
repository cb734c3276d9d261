/* Stand-in for the Baidu walk navigation's route request (not served by any registry). */
package com.baidu.mapapi.walknavi.params;

public class WalkNaviLaunchParam {
    public WalkRouteNodeInfo start;
    public WalkRouteNodeInfo end;

    public WalkNaviLaunchParam startNodeInfo(WalkRouteNodeInfo node) {
        start = node;
        return this;
    }

    public WalkNaviLaunchParam endNodeInfo(WalkRouteNodeInfo node) {
        end = node;
        return this;
    }

    /** The route's points, as the guidance view lists them. */
    public String describe() {
        return start + "\n→ " + end;
    }
}

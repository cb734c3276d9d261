/* Stand-in for the Baidu bike navigation's route request (not served by any registry). */
package com.baidu.mapapi.bikenavi.params;

public class BikeNaviLaunchParam {
    public BikeRouteNodeInfo start;
    public BikeRouteNodeInfo end;

    public BikeNaviLaunchParam startNodeInfo(BikeRouteNodeInfo node) {
        start = node;
        return this;
    }

    public BikeNaviLaunchParam endNodeInfo(BikeRouteNodeInfo node) {
        end = node;
        return this;
    }

    /** The route's points, as the guidance view lists them. */
    public String describe() {
        return start + "\n→ " + end;
    }
}

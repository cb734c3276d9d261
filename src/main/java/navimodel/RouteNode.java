package navimodel;

import com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

/** A route point as the page gives it, turned into each navigation mode's node. */
public class RouteNode {
    public double lat;
    public double lng;

    public BNRoutePlanNode toDriveNode() {
        return new BNRoutePlanNode(lat, lng);
    }

    public BikeRouteNodeInfo toRideNode() {
        return new BikeRouteNodeInfo(lat, lng);
    }

    public WalkRouteNodeInfo toWalkNode() {
        return new WalkRouteNodeInfo(lat, lng);
    }
}

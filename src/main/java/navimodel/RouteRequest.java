package navimodel;

import java.util.List;

/** showRoute's request: "drive" (the default), "ride" or "walk" from start (none for here) to end. */
public class RouteRequest {
    public RouteNode start;
    public List<RouteNode> wayPoints;
    public RouteNode end;
    public String naviType;
}

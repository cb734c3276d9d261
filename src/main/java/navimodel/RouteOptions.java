/*
 * Converts the page's points into the navigation library's parameters: each Point becomes a named
 * NaviPoi, and way points keep the list's order.
 */
package navimodel;

import android.content.Context;

import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.List;

/** showRoute's options: where the route starts (none for here), passes and ends. */
public class RouteOptions {
    public Point start;
    public List<Point> wayPoints;
    public Point end;

    public static class Point {
        public String name;
        public double lat;
        public double lng;

        NaviPoi toPoi() {
            return new NaviPoi(name, new NaviLatLng(lat, lng));
        }
    }

    public AmapNaviParams toNaviParams(Context context) {
        List<NaviPoi> ways = new ArrayList<>();
        // A missing way point list becomes an empty list, while a missing start or end is passed
        // on as null.
        if (wayPoints != null) {
            for (Point p : wayPoints) {
                ways.add(p.toPoi());
            }
        }
        return new AmapNaviParams(start == null ? null : start.toPoi(), ways, end == null ? null : end.toPoi());
    }
}

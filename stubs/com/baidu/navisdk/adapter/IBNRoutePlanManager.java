/* Stand-in for the Baidu navigation SDK's route planning (not served by any registry); a route is the straight legs between the points given. */
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class IBNRoutePlanManager {
    /** The last route planned, which the guidance view lists. */
    List<BNRoutePlanNode> route = new ArrayList<>();

    /** Sends the handler 1000 at the start, then 1002 and 8000, or 1003 with fewer than two points. */
    public void routePlan(List<BNRoutePlanNode> nodes, int strategy, Bundle extras, Handler handler) {
        handler.sendEmptyMessage(1000);
        if (nodes.size() < 2) {
            handler.sendEmptyMessage(1003);
            return;
        }
        route = new ArrayList<>(nodes);
        handler.sendEmptyMessage(1002);
        handler.sendEmptyMessage(8000);
    }

    public void removeRequestByHandler(Handler handler) {
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Stand-in for the AMap navigation SDK's route page (not served by any registry): it lists the
 * route's points and tells the callback when it closes.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.navi.model.NaviPoi;

public class AmapRouteActivity extends Activity {
    private INaviInfoCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapNaviPage page = AmapNaviPage.getInstance();
        callback = page.callback;
        AmapNaviParams params = page.params;
        StringBuilder route = new StringBuilder(params.start == null ? "My location" : params.start.toString());
        if (params.wayPoints != null) {
            for (NaviPoi poi : params.wayPoints) {
                route.append("\n→ ").append(poi);
            }
        }
        route.append("\n→ ").append(params.end);
        TextView view = new TextView(this);
        view.setText(route);
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onExitPage(0);
        }
    }
}

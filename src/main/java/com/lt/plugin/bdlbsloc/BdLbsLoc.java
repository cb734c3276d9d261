/*
 * Bridges a plugin call to the shared LocationManager. getCurrentPosition parses the JSON into a
 * LocationRequest, checks that the call is still valid and asks for coarse and fine location
 * permission; only then does requestLocation locate. Each reply goes out as a JSON string through
 * PluginHelper.sendResult, with req.watch passed along every time. locationToJson flattens the
 * BDLocation, the diagnostic fields and the POI list into one object, and stop halts the
 * singleton.
 */
package com.lt.plugin.bdlbsloc;

import android.text.TextUtils;

import location.LocationManager;

import locationmodel.LocationRequest;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BdLbsLoc implements PluginHandler {

    // 开始定位
    public synchronized void getCurrentPosition(JSONObject json, final PluginCall call, final PluginCallback callback) {
        // Maps the incoming JSON onto a LocationRequest through its string form; when that gives
        // null, the method returns without sending anything, because req.watch is needed to send a
        // result.
        final LocationRequest req = Tools.fromJson(json.toString(), LocationRequest.class);
        if (req == null) {
            return;
        }
        // An invalid call still gets a reply with success false, so the caller is not left without
        // an answer.
        if (!PluginHelper.isCallValid(call)) {
            PluginHelper.sendResult(0, Tools.newJsonObject(1).put("success", false).toString(), callback, req.watch);
            return;
        }
        String[] perms = new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
        };
        // Location work starts only from the permission callback; if either permission is refused,
        // the caller gets success false and a message instead.
        call.requestPermissions((hasAllPermissions, asked) -> {
            if (hasAllPermissions) {
                requestLocation(req, call, callback);
                return;
            }
            PluginHelper.sendResult(0, Tools.newJsonObject(2).put("success", false).put("message", "没有定位权限").toString(), callback, req.watch);
        }, perms);
    }

    public synchronized void stop(JSONObject json, final PluginCall call, final PluginCallback callback) {
        // Stops the shared LocationManager singleton; json and callback are not read and nothing
        // is sent back.
        LocationManager.getInstance().stop();
    }

    /**
     * Builds the reply for a successful fix; POI entries that are null are skipped, and a null or
     * empty POI list gives an empty "poi" array rather than a missing key.
     */
    public final String locationToJson(LocationManager.LocationResult rsp) {
        BDLocation location = rsp.location;
        // 先处理poi
        List<Object> pois = new ArrayList<>();
        List<Poi> poiList = location.getPoiList();
        if (poiList != null && poiList.size() > 0) {
            for (Poi poi : poiList) {
                if (poi == null) {
                    continue;
                }
                pois.add(Tools.newJsonObject(3)
                        .put("id", poi.getId())
                        .put("name", poi.getName())
                        .put("reliability", poi.getRank())
                        .build());
            }
        }
        // 开始处理返回的json
        return Tools.newJsonObject(36)
                .put("success", rsp.success)
                .put("locType", location.getLocType())
                .put("locTypeDescription", location.getLocTypeDescription())
                .put("diagnostic", Tools.newJsonObject(3).put("code", rsp.code).put("type", rsp.type).put("description", rsp.description).build())
                .put("coorType", location.getCoorType())
                .put("latitude", location.getLatitude())
                .put("longitude", location.getLongitude())
                .put("altitude", location.getAltitude())
                .put("adCode", location.getAdCode())
                .put("streetNumber", location.getStreetNumber())
                .put("street", location.getStreet())
                .put("district", location.getDistrict())
                .put("city", location.getCity())
                .put("cityCode", location.getCityCode())
                .put("province", location.getProvince())
                .put("country", location.getCountry())
                .put("countryCode", location.getCountryCode())
                .put("locationDescribe", location.getLocationDescribe()) // 返回一句话描述
                .put("locationID", location.getLocationID())
                .put("poi", pois)
                .toString();
    }

    // 请求定位
    public final void requestLocation(LocationRequest req, final PluginCall call, final PluginCallback callback) {
        // Every response from locate goes to the same callback, and req.watch is passed through so
        // sendResult can tell repeated updates from a single fix.
        LocationManager.getInstance().locate(req, call, rsp -> {
            // Success is judged by an empty or null errorMessage, not by rsp.success; that flag is
            // only copied into the JSON by locationToJson.
            if (TextUtils.isEmpty(rsp.errorMessage)) {  // 定位成功
                PluginHelper.sendResult(0, locationToJson(rsp), callback, req.watch);
            } else { // 定位失败了
                PluginHelper.sendResult(0, Tools.newJsonObject(2).put("success", false).put("message", rsp.errorMessage).toString(), callback, req.watch);
            }
        });
    }
}

/*
 * Exposes AMap location to scripts. getCurrentPosition parses options and runs
 * requestPermissionsAndLocate, which checks consent and permissions before startLocating
 * configures and starts one shared AMapLocationClient. LocationResultListener turns each fix into
 * a LocationResult or a "code:info" error string; with postToUrl set, the callback is wrapped so
 * each result is also POSTed. The client, its current listener and the privacy flag persist across
 * calls, and stop halts the client without releasing it.
 */
package com.lt.plugin.amaploc;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.lt.plugin.LocationCallback;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.Tools;

import d0.m_2;
import d0.q_2;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import model.LocationOptions;
import model.LocationResult;

import org.json.JSONObject;

import s4.l_2;

public class AmapLoc implements PluginHandler {
    /**
     * Set once the AMap privacy show and agree calls have run; they happen only on the path that
     * creates the client.
     */
    public boolean privacyUpdated = false;
    /**
     * Created lazily by startLocating and reused by every later call; stays null if creation
     * threw.
     */
    public AMapLocationClient locationClient = null;
    /**
     * Listener from the latest startLocating, kept so the next run can unregister it.
     */
    public LocationResultListener locationListener = null;

    /**
     * Unparseable options end the call with no reply. A fix is sent as code 0 with its JSON and a
     * failure as code 1 with the message, each passing options.watch along; the no-consent result
     * also arrives as code 0, with success false.
     */
    public void getCurrentPosition(JSONObject obj, PluginCall call, PluginCallback callback) {
        final LocationOptions options = Tools.fromJson(obj.toString(), LocationOptions.class);
        if (options == null) {
            return;
        }
        requestPermissionsAndLocate(options, call, (location, errorMsg) -> {
            if (location != null) {
                PluginHelper.sendResult(0, Tools.toJson(location), callback, options.watch);
            } else {
                PluginHelper.sendResult(1, errorMsg, callback, options.watch);
            }
        });
    }

    /**
     * Replies code 0 with {"deviceId": ...} from the AMap client, using the call as context.
     */
    public void getDeviceId(JSONObject obj, PluginCall call, PluginCallback callback) {
        String deviceId = AMapLocationClient.getDeviceId(call);
        PluginHelper.sendResult(0, Tools.newBuilder(1).put("deviceId", deviceId).toString(), callback);
    }

    /**
     * Stops updates and background mode but keeps client and listener for reuse by startLocating;
     * replies 0 even when no client exists.
     */
    public void stop(JSONObject obj, PluginCall call, PluginCallback callback) {
        final AMapLocationClient locationClient = this.locationClient;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.disableBackgroundLocation(true);
        }
        PluginHelper.sendResult(0, "", callback);
    }

    /**
     * An existing client is stopped and its listener cleared first, so a previous request's fixes
     * cannot reach the new callback; a missing client is created, and if that throws the method
     * returns without calling the callback.
     */
    public final void startLocating(LocationOptions options, PluginCall call, LocationCallback<LocationResult, String> locationCallback) {
        AMapLocationClient locationClient = this.locationClient;
        if (locationClient != null) {
            // 停止并且清除旧的回调
            locationClient.stopLocation();
            locationClient.setLocationListener(null);
        } else {
            try {
                if (!privacyUpdated) {
                    AMapLocationClient.updatePrivacyShow(call, true, true);
                    AMapLocationClient.updatePrivacyAgree(call, true);
                    privacyUpdated = true;
                }
                locationClient = new AMapLocationClient(call.getApplicationContext());
                this.locationClient = locationClient;
            } catch (Exception e) {
                return;
            }
        }
        // Watch mode repeats every watchInterval seconds, with 0 or less treated as 1 (e.g. 5
        // gives 5000 ms), and runs as background location with a notification; single-shot mode
        // turns background location off.
        AMapLocationClientOption option = new AMapLocationClientOption();
        if (options.watch) {
            option.setOnceLocation(false);
            locationClient.enableBackgroundLocation(2001, buildNotification(options, call));
            option.setInterval((options.watchInterval <= 0 ? 1 : options.watchInterval) * 1000L);
        } else {
            locationClient.disableBackgroundLocation(true);
            option.setOnceLocation(true);
        }
        // Modes 2 and 3 pick device sensors and battery saving; any other value uses high
        // accuracy.
        switch (options.locationMode) {
            case 2:
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                break;
            case 3:
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                break;
            default:
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
        }
        // Option values are seconds converted to milliseconds; a timeout outside 1–60 becomes 30,
        // so 0 gives 30000 ms and 15 gives 15000 ms.
        option.setHttpTimeOut((options.timeout < 1 || options.timeout > 60 ? 30 : options.timeout) * 1000);
        option.setBeidouFirst(options.beidouFirst);
        option.setLocationCacheEnable(options.cacheEnable);
        // Cache timeout below 1 becomes 10 s and is set only with caching on; the GPS-first
        // timeout follows the 1–60 rule with 30 s default.
        if (options.cacheEnable) {
            option.setCacheTimeOut((options.cacheTimeout < 1 ? 10 : options.cacheTimeout) * 1000);
        }
        option.setGpsFirst(options.gpsFirst);
        if (options.gpsFirst) {
            option.setGpsFirstTimeout((options.gpsFirstTimeout < 1 || options.gpsFirstTimeout > 60 ? 30 : options.gpsFirstTimeout) * 1000);
        }
        option.setSensorEnable(options.sensorEnable);
        // notAddress is inverted, so leaving it false asks for address fields.
        option.setNeedAddress(!options.notAddress);
        option.setMockEnable(options.mockEnable);
        option.setWifiScan(options.wifiScan);

        final Context toContext;
        // A non-empty postToUrl that is not http or https is resolved against the WebView's
        // current page, e.g. "loc/report" on a page under /app/ becomes /app/loc/report on the
        // same host, and written back into options; if resolution throws, the value stays and
        // posting is skipped.
        if (!TextUtils.isEmpty(options.postToUrl) && !URLUtil.isHttpsUrl(options.postToUrl) && !URLUtil.isHttpUrl(options.postToUrl)) {
            WebView webView = call.getWebView();
            if (webView != null) {
                try {
                    options.postToUrl = new URL(new URL(webView.getUrl()), options.postToUrl).toString();
                } catch (Exception e) {
                }
            }
        }
        // Posting is on only for an http or https URL; toContext doubles as that flag, null
        // meaning no post.
        if (!TextUtils.isEmpty(options.postToUrl) && (URLUtil.isHttpsUrl(options.postToUrl) || URLUtil.isHttpUrl(options.postToUrl))) {
            toContext = call.getApplicationContext();
        } else {
            toContext = null;
        }
        // Unregisters the previous listener so only the new callback receives fixes.
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        // The wrapper calls the original callback first, then posts the fix's fields as a map, or
        // {errorCode: 2, errorMessage} for a failure, to postToUrl with method "POST".
        if (toContext != null) {
            final LocationCallback<LocationResult, String> realLocationCallback = locationCallback;
            locationCallback = (location, errorMsg) -> {
                if (realLocationCallback != null) {
                    realLocationCallback.onResult(location, errorMsg);
                }
                // sendPostUrl
                final Map<String, Object> data;
                if (location != null) {
                    data = Tools.fromJson(Tools.toJson(location), new TypeToken<Map<String, Object>>(){});
                } else {
                    data = new HashMap<>(2);
                    data.put("errorCode", 2);
                    data.put("errorMessage", errorMsg);
                }
                l_2.ᐧ(toContext).ˆ("POST", options.postToUrl).ˈ(5000).ˏ(data).ˋ();// 忽略返回值
            };
        }
        // The option is set before the listener and startLocation so this run uses the new
        // settings.
        locationListener = new LocationResultListener(locationCallback);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Registers the AMAP_LOC channel and builds the notification used for background location;
     * tapping it opens the app's launch intent, and an empty notifyTitle or notifyContent falls
     * back to a string resource.
     */
    public final Notification buildNotification(LocationOptions options, Context ctx) {
        d0.l_2 ch = new d0.l_2.c_2("AMAP_LOC", 2)
                .ʼ("定位")
                .ʻ()
                ;
        q_2.ʾ(ctx).ʽ(ch);
        Intent intent = Tools.createLaunchIntent(ctx, null);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        m_2.c_2 builder = new m_2.c_2(ctx, "AMAP_LOC")
                .ˆ(pendingIntent)
                .ـ(R.drawable.notification_icon)
                .ˉ(TextUtils.isEmpty(options.notifyTitle)? ctx.getString(R.string.notify_title) : options.notifyTitle)
                .ˈ(TextUtils.isEmpty(options.notifyContent)? ctx.getString(R.string.notify_content) : options.notifyContent);

        return builder.ʼ();
    }

    /**
     * Without consent, the callback gets a LocationResult with success false and no message, and
     * nothing is requested. Otherwise fine location comes first; watch mode on Android 10 and
     * later adds background location, then on Android 13 and later notification permission, whose
     * answer is ignored. A denial yields a null result with a message.
     */
    public void requestPermissionsAndLocate(LocationOptions options, PluginCall call, LocationCallback<LocationResult, String> locationCallback) {
        if (options == null) {
            return;
        }
        if (!PluginHelper.isAgreed(call)) {
            if (locationCallback != null) {
                LocationResult location = new LocationResult();
                location.success = false;
                locationCallback.onResult(location, null);
            }
            return;
        }

        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        call.requestPermissions((granted, asked) -> {
            if (granted) {
                if (options.watch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String[] backgroundPermissions = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                    call.requestPermissions((backgroundGranted, backgroundAsked) -> {
                        if (backgroundGranted) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                call.requestPermissions((notificationGranted, notificationAsked) -> {
                                    startLocating(options, call, locationCallback);
                                }, new String[]{Manifest.permission.POST_NOTIFICATIONS});
                            } else {
                                startLocating(options, call, locationCallback);
                            }
                        } else {
                            if (locationCallback != null) {
                                locationCallback.onResult(null, "没有后台定位权限，请开启始终允许定位。");
                            }
                        }
                    }, backgroundPermissions);
                } else {
                    startLocating(options, call, locationCallback);
                }
            } else {
                if (locationCallback != null) {
                    locationCallback.onResult(null, "没有地理定位权限");
                }
            }
        }, permissions);
    }

    /**
     * Adapts AMap fix events to a LocationCallback; a null location or null callback produces
     * nothing.
     */
    public static class LocationResultListener implements AMapLocationListener {
        public final LocationCallback<LocationResult, String> resultCallback;

        public LocationResultListener(LocationCallback<LocationResult, String> resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && resultCallback != null) {
                // Error code 0 copies the fix into a LocationResult; any other code reports
                // "code:info", e.g. code 4 gives "4:" followed by the info text.
                if (location.getErrorCode() == 0) {
                    LocationResult result = new LocationResult();
                    result.success = true;
                    result.string = location.toStr();
                    result.latitude = location.getLatitude();
                    result.longitude = location.getLongitude();
                    result.accuracy = location.getAccuracy();
                    result.altitude = location.getAltitude();
                    result.speed = location.getSpeed();
                    result.bearing = location.getBearing();
                    result.buildingId = location.getBuildingId();
                    result.floor = location.getFloor();
                    result.address = location.getAddress();
                    result.street = location.getStreet();
                    result.streetNumber = location.getStreetNum();
                    result.district = location.getDistrict();
                    result.city = location.getCity();
                    result.province = location.getProvince();
                    result.country = location.getCountry();
                    result.cityCode = location.getCityCode();
                    result.adCode = location.getAdCode();
                    result.poiName = location.getPoiName();
                    result.aoiName = location.getAoiName();
                    result.locationDetail = location.getLocationDetail();
                    result.locationType = location.getLocationType();
                    // Status 1 and 0 map to GOOD and BAD; any other value becomes UNKNOWN.
                    switch (location.getGpsAccuracyStatus()) {
                        case 1:
                            result.gpsAccuracyStatus = "GPS_ACCURACY_GOOD";
                            break;
                        case 0:
                            result.gpsAccuracyStatus = "GPS_ACCURACY_BAD";
                            break;
                        default:
                            result.gpsAccuracyStatus = "GPS_ACCURACY_UNKNOWN";
                            break;
                    }
                    // Each extras entry is copied into a JSON object under its own key; with no
                    // extras, extra keeps its default.
                    Bundle bundle = location.getExtras();
                    if (bundle != null) {
                        Tools.JsonBuilder builder = Tools.newBuilder(8);
                        for (String key : bundle.keySet()) {
                            Object value = bundle.get(key);

                            builder.put(key, value);
                        }
                        result.extra = builder.build();
                    }
                    resultCallback.onResult(result, null);
                } else {
                    resultCallback.onResult(null, "" + location.getErrorCode() + ":" + location.getErrorInfo());
                }
            }
        }
    }
}

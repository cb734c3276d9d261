/*
 * Starts in-app turn-by-turn navigation for a RouteRequest in drive, ride or walk mode. showRoute
 * parses the request, requires an end point, asks for audio and location permissions, sets up the
 * map SDK once per instance and fills a missing start point from a one-shot BD09ll location fix.
 * startNavi then picks the mode, with drive for a null or unknown naviType, initializes that
 * engine and plans the route; on success it reports success and opens the matching activity after
 * setting up speech synthesis. Three instance flags, sdkInitialized, driveInitState and
 * ttsInitialized, keep one-time setup from repeating, and errors reach the caller through
 * sendError.
 */
package com.lt.plugin.bdlbsnavi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import location.LocationManager;

import locationmodel.LocationRequest;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.baidu.navisdk.tts.ITTSInitListener;
import com.lt.plugin.PluginBase;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;
import com.lt.plugin.bdlbsnavi.ui.DriveActivity;
import com.lt.plugin.bdlbsnavi.ui.RideActivity;
import com.lt.plugin.bdlbsnavi.ui.WalkActivity;

import naviconfig.AppKeys;

import navimodel.RouteNode;
import navimodel.RouteRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BdLbsNavi extends PluginBase implements PluginHandler {
    // 百度SDK是否已初始化
    public boolean sdkInitialized = false;

    // 显示路线并开始导航
    public void showRoute(JSONObject json, final PluginCall call, final PluginCallback callback) {
        // A request that can't be built from the JSON ends the call with an error.
        final RouteRequest req = Tools.fromJson(json.toString(), RouteRequest.class);
        if (req == null) {
            sendError("参数错误", callback);
            return;
        }
        // Only the end point is required; a null start is filled in from the device's current
        // location further down.
        if (req.end == null) {
            sendError("缺少终点 end", callback);
            return;
        }
        // RECORD_AUDIO is requested along with the location permissions, and refusing any of them
        // ends the call with the permission error.
        String[] perms = new String[]{"android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
        };
        call.requestPermissions((hasAllPermissions, asked) -> {
            if (!hasAllPermissions) { // 请求位置权限失败
                sendError("没有定位权限", callback);
                return;
            }
            // 百度SDK初始化
            if (!sdkInitialized) {
                // The application context is used, so the SDK setup is not tied to the calling
                // activity; it runs once per plugin instance.
                Context context = call.getApplicationContext();
                // The privacy agreement is set before initialize; an exception from initialize is
                // only printed, and sdkInitialized is set either way.
                SDKInitializer.setAgreePrivacy(context, true);
                try {
                    SDKInitializer.initialize(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The whole SDK works in BD09LL, which matches the "BD09ll" coorType requested for
                // the own-position fix below.
                SDKInitializer.setCoordType(CoordType.BD09LL);
                sdkInitialized = true;
            }

            if (req.start == null) {// 起点是我的位置（当前定位）
                LocationRequest r = new LocationRequest();
                // watch false asks for a single fix, so the callback builds the start node once
                // from its latitude and longitude.
                r.watch = false;
                r.coorType = "BD09ll";
                LocationManager.getInstance().locate(r, call, rsp -> {
                    if (rsp.success) { // 定位成功
                        req.start = new RouteNode();
                        req.start.lat = rsp.location.getLatitude();
                        req.start.lng = rsp.location.getLongitude();
                        startNavi(req, call, callback);
                    } else {
                        sendError("定位我的位置失败", callback);
                    }
                });
                // Returns here because startNavi is run from the location callback once the fix
                // arrives.
                return;
            }
            startNavi(req, call, callback);
        }, perms);
    }


    // 0准备，-1失败，1成功
    public int driveInitState = 0;
    public boolean ttsInitialized = false; // 初始化语音合成

    // 初始化 SDK 内部引擎
    public final void initDriveEngine(final PluginCall call, final ResultCallback<String> resultCallback) {
        // Only state 0 starts initialization. For example, after initFailed has set -1, later
        // calls get "驾车初始化失败" at once without retrying, and after initSuccess has set 1 they get
        // null and planning goes ahead.
        switch (driveInitState) {
            case -1: //初始化失败
                resultCallback.onResult("驾车初始化失败");
                return;
            case 0: //准备，开始初始化
                break;
            case 1: //初始化成功
                resultCallback.onResult(null);
                return;
            default:
                return;
        }

        // The listener stores the outcome in driveInitState before calling resultCallback, so any
        // later call sees it; initStart and onAuthResult only log.
        BNaviInitConfig config = new BNaviInitConfig.Builder()
                .naviInitListener(new IBaiduNaviManager.INaviInitListener() {
                    @Override
                    public void initStart() {
                        //引擎初始化开始
                        logEvent("drive", "initStart", null);
                    }

                    @Override
                    public void initFailed(int errCode) {
                        //引擎初始化失败
                        driveInitState = -1;
                        logEvent("drive", "initFailed", errCode + "");
                        resultCallback.onResult("驾车初始化失败 " + errCode);
                    }

                    @Override
                    public void onAuthResult(int status, String msg) {
                        //引擎签权结果返回
                        logEvent("drive", "onAuthResult", status + ":" + msg);
                    }

                    @Override
                    public void initSuccess() {
                        //引擎初始化成功
                        driveInitState = 1;
                        logEvent("drive", "initSuccess", null);
                        resultCallback.onResult(null);
                    }
                }).build();

        // The result of init arrives only through the listener above, not from this call.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(call.getApplicationContext(), config);
    }

    // 驾车算路
    public final void planDriveRoute(RouteRequest req, final PluginCall call, final PluginCallback callback) {
        // 转换node
        List<BNRoutePlanNode> list = new ArrayList<>();
        // Nodes go in the order start, way points, end, with null way points skipped; for example,
        // a start, two way points and an end give a list of four nodes.
        list.add(req.start.toDriveNode());// 起
        if (req.wayPoints != null) {// 途
            for (RouteNode w : req.wayPoints) {
                if (w == null) {
                    continue;
                }
                list.add(w.toDriveNode());
            }
        }
        list.add(req.end.toDriveNode());// 终

        // 如果是巡航,请先停止
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }

        // 开始规划
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000: // 算路开始
                        logEvent("drive", "routePlanStart", null);
                        break;
                    case 1002: // 算路成功
                        logEvent("drive", "routePlanSuccess", null);
                        break;
                    case 1003: // 算路失败
                        logEvent("drive", "routePlanFailed", null);
                        sendError("驾车算路失败", callback);
                        BaiduNaviManagerFactory.getRoutePlanManager().removeRequestByHandler(this);
                        break;
                    case 8000: // 算路完成，进入导航
                        logEvent("drive", "routePlanNavi", null);
                        sendSuccess(callback);
                        startDriveActivity(call);
                        BaiduNaviManagerFactory.getRoutePlanManager().removeRequestByHandler(this);
                        break;
                }
            }
        });
    }

    //启动导航页面
    public final void startDriveActivity(PluginCall call) {
        // Speech synthesis is set up before the navigation activity opens.
        initTts(call);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().useOldSetting(false);
        Intent intent = new Intent(call, DriveActivity.class);
        call.startActivity(intent);
    }

    // 初始化语音合成
    public final void initTts(Context context) {
        // ttsInitialized is set at the end once initTTS and the play-state listener are
        // registered, whatever onSuccess or onFail later report, since those only log.
        if (ttsInitialized) {
            return;
        }
        // The credentials are read from string resources through the AppKeys ids, and the builder
        // gets the application context.
        BNTTsInitConfig config = new BNTTsInitConfig.Builder()
                .context(context.getApplicationContext())
                .appId(context.getString(AppKeys.appId))
                .appKey(context.getString(AppKeys.appKey))
                .secretKey(context.getString(AppKeys.secretKey))
                .authSn(context.getString(AppKeys.authSn))
                .listener(new ITTSInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("YM", "tts.onSuccess");
                    }

                    @Override
                    public void onFail(int code) {
                        Log.e("YM", "tts.onFail " + code);
                    }
                })
                .build();
        BaiduNaviManagerFactory.getTTSManager().initTTS(config);
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(new IBNTTSManager.IOnTTSPlayStateChangedListener() {
            @Override
            public void onPlayStart() {
                Log.e("YM", "tts.onPlayStart");
            }

            @Override
            public void onPlayEnd(String utteranceId) {
                Log.e("YM", "tts.onPlayEnd");
            }

            @Override
            public void onPlayError(int code, String message) {
                Log.e("YM", "tts.onPlayError: " + message);
            }
        });
        ttsInitialized = true;
    }

    // 骑行
    // 初始化 SDK 内部引擎
    public final void initRideEngine(final PluginCall call, final ResultCallback<String> resultCallback) {
        try {
            // No state is kept for ride, so every ride request initializes the engine again. On
            // failure the engine is uninitialized before the error is reported, and an exception
            // thrown here is reported with its message.
            BikeNavigateHelper.getInstance().initNaviEngine(call, new IBEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    logEvent("ride", "engineInitSuccess", "");
                    resultCallback.onResult(null);
                }

                @Override
                public void engineInitFail() {
                    BikeNavigateHelper.getInstance().unInitNaviEngine();
                    logEvent("ride", "engineInitFail", "");
                    resultCallback.onResult("骑行初始化失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback.onResult("骑行初始化失败:" + e.getMessage());
        }
    }

    // 开始骑行规划
    public final void planRideRoute(RouteRequest req, final PluginCall call, final PluginCallback callback) {
        // Ride plans use only the start and end nodes; any way points in the request are ignored.
        BikeNaviLaunchParam param = new BikeNaviLaunchParam()
                .startNodeInfo(req.start.toRideNode())
                .endNodeInfo(req.end.toRideNode());

        // 开始算路
        BikeNavigateHelper.getInstance().routePlanWithRouteNode(param, new IBRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
                logEvent("ride", "onRoutePlanStart", null);
            }

            @Override
            public void onRoutePlanSuccess() {
                logEvent("ride", "onRoutePlanSuccess", null);
                // Success is sent to the caller before RideActivity is started.
                sendSuccess(callback);
                startRideActivity(call);
            }

            @Override
            public void onRoutePlanFail(BikeRoutePlanError bikeRoutePlanError) {
                logEvent("ride", "onRoutePlanFail", bikeRoutePlanError + "");
                sendError("" + bikeRoutePlanError, callback);
            }
        });
    }

    //启动导航页面
    public final void startRideActivity(PluginCall call) {
        initTts(call);
        Intent intent = new Intent(call, RideActivity.class);
        call.startActivity(intent);
    }

    // 开始导航
    public final void startNavi(RouteRequest req, final PluginCall call, final PluginCallback callback) {
        // A null naviType is written back into req as "drive".
        if (req.naviType == null) {
            req.naviType = "drive";
        }
        // For example, "walk" runs initWalkEngine and then planWalkRoute, while "bus" or any other
        // unknown value falls to the drive path; planning starts only when the init callback
        // returns an empty or null error.
        switch (req.naviType) {
            case "ride":
                initRideEngine(call, error -> {
                    if (TextUtils.isEmpty(error)) { // 无错误发起规划
                        planRideRoute(req, call, callback);
                    } else {
                        sendError(error, callback);
                    }
                });
                break;
            case "walk":
                initWalkEngine(call, error -> {
                    if (TextUtils.isEmpty(error)) { // 无错误发起规划
                        planWalkRoute(req, call, callback);
                    } else {
                        sendError(error, callback);
                    }
                });
                break;
            default: // 默认使用drive(自驾）
                initDriveEngine(call, error -> {
                    if (TextUtils.isEmpty(error)) { // 无错误发起规划
                        planDriveRoute(req, call, callback);
                    } else {
                        sendError(error, callback);
                    }
                });
                break;

        }
    }

    // 初始化 SDK 内部引擎
    public final void initWalkEngine(final PluginCall call, final ResultCallback<String> resultCallback) {
        // Works like initRideEngine: the engine is set up on every walk request, uninitialized on
        // failure, and an exception is reported with its message.
        try {
            WalkNavigateHelper.getInstance().initNaviEngine(call, new IWEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    logEvent("walk", "engineInitSuccess", "");
                    resultCallback.onResult(null);
                }

                @Override
                public void engineInitFail() {
                    WalkNavigateHelper.getInstance().unInitNaviEngine();
                    logEvent("walk", "engineInitFail", "");
                    resultCallback.onResult("步行初始化失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback.onResult("步行初始化失败:" + e.getMessage());
        }
    }

    // 开始步行规划
    public final void planWalkRoute(RouteRequest req, final PluginCall call, final PluginCallback callback) {
        // Walk plans, like ride plans, use only start and end, and way points are not used.
        WalkNaviLaunchParam param = new WalkNaviLaunchParam()
                .startNodeInfo(req.start.toWalkNode())
                .endNodeInfo(req.end.toWalkNode());

        // 开始算路
        WalkNavigateHelper.getInstance().routePlanWithRouteNode(param, new IWRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
                logEvent("walk", "onRoutePlanStart", null);
            }

            @Override
            public void onRoutePlanSuccess() {
                logEvent("walk", "onRoutePlanSuccess", null);
                sendSuccess(callback);
                startWalkActivity(call);
            }

            @Override
            public void onRoutePlanFail(WalkRoutePlanError walkRoutePlanError) {
                logEvent("walk", "onRoutePlanFail", walkRoutePlanError + "");
                sendError("" + walkRoutePlanError, callback);
            }
        });
    }

    //启动导航页面
    public final void startWalkActivity(PluginCall call) {
        // Speech synthesis is set up first, as for the drive and ride pages.
        initTts(call);
        Intent intent = new Intent(call, WalkActivity.class);
        call.startActivity(intent);
    }
}

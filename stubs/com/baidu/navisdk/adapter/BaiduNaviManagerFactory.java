/* Stand-in for the Baidu navigation SDK's entry point (not served by any registry): one of each manager. */
package com.baidu.navisdk.adapter;

/**
 * Each getter always returns one instance made at class load; callers share the route planner's
 * stored route.
 */
public class BaiduNaviManagerFactory {
    private static final IBaiduNaviManager NAVI = new IBaiduNaviManager();
    private static final IBNCruiserManager CRUISER = new IBNCruiserManager();
    private static final IBNRoutePlanManager ROUTE_PLAN = new IBNRoutePlanManager();
    private static final IBNProfessionalNaviSetting SETTING = new IBNProfessionalNaviSetting();
    private static final IBNTTSManager TTS = new IBNTTSManager();
    private static final IBNRouteGuideManager ROUTE_GUIDE = new IBNRouteGuideManager();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNCruiserManager getCruiserManager() {
        return CRUISER;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return SETTING;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE;
    }
}

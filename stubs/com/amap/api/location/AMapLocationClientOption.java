/*
 * Stand-in for the AMap location SDK's options (not served by any registry). Times are in
 * milliseconds. Beidou, sensor and Wi-Fi scan settings are only taken: the platform's providers
 * decide those.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private boolean onceLocation;
    private long interval = 2000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long httpTimeOut = 30000;
    private boolean locationCacheEnable;
    private long cacheTimeOut = 10000;
    private boolean gpsFirst;
    private boolean needAddress = true;
    private boolean mockEnable;

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    /** How long a single location may take before it fails. */
    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    public void setHttpTimeOut(long timeout) {
        httpTimeOut = timeout;
    }

    public void setBeidouFirst(boolean beidouFirst) {
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }

    public void setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
    }

    public long getCacheTimeOut() {
        return cacheTimeOut;
    }

    public void setCacheTimeOut(long timeout) {
        cacheTimeOut = timeout;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    /** GPS is always asked first in high accuracy, so its wait needs no limit of its own. */
    public void setGpsFirstTimeout(long timeout) {
    }

    public void setSensorEnable(boolean enable) {
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public void setMockEnable(boolean enable) {
        mockEnable = enable;
    }

    public void setWifiScan(boolean scan) {
    }
}

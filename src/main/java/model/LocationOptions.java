package model;

/** getCurrentPosition's options as the page gives them; times are in seconds. */
public class LocationOptions {
    public boolean watch;
    public int watchInterval;
    /** 2 device sensors, 3 battery saving, anything else high accuracy. */
    public int locationMode;
    public int timeout;
    public boolean beidouFirst;
    public boolean cacheEnable;
    public int cacheTimeout;
    public boolean gpsFirst;
    public int gpsFirstTimeout;
    public boolean sensorEnable;
    public boolean notAddress;
    public boolean mockEnable;
    public boolean wifiScan;
    /** Each fix is also POSTed here, absolute or relative to the page. */
    public String postToUrl;
    public String notifyTitle;
    public String notifyContent;
}

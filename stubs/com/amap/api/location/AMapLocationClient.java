/*
 * Stand-in for the AMap location SDK's client (not served by any registry), locating over the
 * platform's LocationManager: satellites for device-sensor mode, the network for battery saving,
 * satellites then the network for high accuracy. A single location stops at the first fix, or
 * fails after the option's timeout; otherwise fixes come at the interval until stopLocation. A
 * fresh enough last fix answers first when the cache is on. Background mode shows the given
 * notification. The device id is made once on the device and kept. Creating a client needs the
 * privacy notice shown and agreed first.
 */
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::deliver;
    private final Runnable timeout = () -> {
        stopLocation();
        report(AMapLocation.error(AMapLocation.ERROR_TIMEOUT, "no location within the timeout"));
    };
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private int backgroundId;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new IllegalStateException("the privacy notice must be shown and agreed first");
        }
        this.context = context;
        manager = context.getSystemService(LocationManager.class);
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
        privacyShown = contains && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("amap_location", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Picks a single provider, with satellites winning whenever they are enabled, even before they
     * have a fix. In high-accuracy mode the SDK also uses its network positioning alongside
     * satellites.
     */
    private String provider() {
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    public void startLocation() {
        stopLocation();
        String provider = provider();
        if (provider == null) {
            report(AMapLocation.error(AMapLocation.ERROR_NO_PROVIDER, "no location provider is enabled"));
            return;
        }
        try {
            Location last = option.isLocationCacheEnable() ? manager.getLastKnownLocation(provider) : null;
            if (last != null && System.currentTimeMillis() - last.getTime() <= option.getCacheTimeOut()) {
                deliver(last);
                if (option.isOnceLocation()) return;
            }
            manager.requestLocationUpdates(provider, option.isOnceLocation() ? 0 : option.getInterval(), 0, updates,
                    Looper.getMainLooper());
            if (option.isOnceLocation()) {
                main.postDelayed(timeout, option.getHttpTimeOut());
            }
        } catch (SecurityException e) {
            report(AMapLocation.error(AMapLocation.ERROR_PERMISSION, e.getMessage()));
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
        main.removeCallbacks(timeout);
    }

    public void enableBackgroundLocation(int id, Notification notification) {
        context.getSystemService(NotificationManager.class).notify(id, notification);
        backgroundId = id;
    }

    /**
     * Only cancels the notification, and only when asked to remove it. Location updates keep
     * running until stopLocation.
     */
    public void disableBackgroundLocation(boolean removeNotification) {
        if (backgroundId != 0 && removeNotification) {
            context.getSystemService(NotificationManager.class).cancel(backgroundId);
            backgroundId = 0;
        }
    }

    private void deliver(Location fix) {
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (fix.isMock() && !option.isMockEnable()) {
            report(AMapLocation.error(AMapLocation.ERROR_MOCK, "mock location"));
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    location.setAddress(found.get(0));
                }
            } catch (Exception ignored) {
                // no address for this fix
            }
        }
        report(location);
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}

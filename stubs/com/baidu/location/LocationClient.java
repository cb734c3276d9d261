/*
 * Stand-in for the Baidu location SDK's client (not served by any registry), locating over the
 * platform's LocationManager, satellites first, then the network. A single fix stops at the first
 * one or fails after 30 s; otherwise fixes come every scan span until stop. Missing providers and
 * permissions are reported as failed fixes.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::deliver;
    private final Runnable timeout = () -> {
        stop();
        report(new BDLocation("no location within 30 s"));
    };
    private LocationClientOption option = new LocationClientOption();
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context;
        manager = context.getSystemService(LocationManager.class);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        stop();
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            report(new BDLocation("no location provider is enabled"));
            return;
        }
        try {
            manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            if (option.scanSpan == 0) {
                main.postDelayed(timeout, 30000);
            }
        } catch (SecurityException e) {
            report(new BDLocation(e.getMessage()));
        }
    }

    public void stop() {
        manager.removeUpdates(updates);
        main.removeCallbacks(timeout);
    }

    private void deliver(Location fix) {
        if (option.scanSpan == 0) {
            stop();
        }
        BDLocation location = new BDLocation(fix);
        if (Geocoder.isPresent()) {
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

    private void report(BDLocation location) {
        if (listener != null) {
            listener.onReceiveLocation(location);
        }
    }
}

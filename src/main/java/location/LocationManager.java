package location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lt.plugin.ResultCallback;

import locationmodel.LocationRequest;

/**
 * Drives one Baidu location client at a time. Each locate stops the previous one and replaces
 * its callback: a single fix, or fixes every interval seconds (1 when not given) until stop. Every fix
 * or failure reaches the callback as a LocationResult.
 */
public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();
    private LocationClient client;
    private ResultCallback<LocationResult> callback;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public static class LocationResult {
        public BDLocation location;
        public boolean success;
        /** The location type, its description, and 1 as the type of a failure's diagnostic. */
        public int code;
        public int type;
        public String description;
        /** Null for a fix. */
        public String errorMessage;
    }

    public synchronized void locate(LocationRequest request, Context context, ResultCallback<LocationResult> callback) {
        stop();
        this.callback = callback;
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(this::onLocation);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(request.coorType);
        option.setScanSpan(request.watch ? Math.max(request.interval, 1) * 1000 : 0);
        client.setLocOption(option);
        client.start();
    }

    private synchronized void onLocation(BDLocation location) {
        LocationResult result = new LocationResult();
        result.location = location;
        result.success = location.getLocType() != BDLocation.TYPE_NONE;
        result.code = location.getLocType();
        result.description = location.getLocTypeDescription();
        if (!result.success) {
            result.type = 1;
            result.errorMessage = location.getLocTypeDescription();
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public synchronized void stop() {
        if (client != null) {
            client.stop();
        }
    }
}

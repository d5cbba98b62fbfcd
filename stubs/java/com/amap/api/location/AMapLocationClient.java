// Stand-in for the AMap location SDK's AMapLocationClient: hands on the platform LocationManager's fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final String[] PROVIDERS =
            {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * The first delivery is the platform's cached last-known fix, which may be stale or absent,
     * giving errorCode 1. AMap's SDK locates anew instead.
     */
    public void startLocation() {
        Location fix = null;
        for (int i = 0; fix == null && i < PROVIDERS.length; i++) fix = manager.getLastKnownLocation(PROVIDERS[i]);
        deliver(fix);
        if (!option.onceLocation) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, updates, Looper.getMainLooper());
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.interval, 0, updates, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(final Location fix) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation(fix != null ? fix : new Location(""));
                if (fix == null) {
                    location.errorCode = 1;
                    location.errorInfo = "no location fix: the device has no last known location";
                } else if (option.needAddress) {
                    location.city = city(fix);
                }
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }

    /**
     * The city comes from the platform Geocoder and is null when that fails or finds nothing.
     * AMap's SDK takes the address from its own location service.
     */
    private String city(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) return null;
            Address a = found.get(0);
            return a.getLocality() != null ? a.getLocality() : a.getSubAdminArea() != null ? a.getSubAdminArea() : a.getAdminArea();
        } catch (IOException e) {
            return null;
        }
    }
}

// Stand-in for AMap location (com.amap.api.location): reads Android's LocationManager (last known, else a single
// update from the GPS or network provider); the address fields come from android.location.Geocoder when present,
// else stay empty and the caller uses the coordinates.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    /** Android reports each provider's fixes here; a single-fix option stops after the first. */
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) stopLocation();
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * A single-fix option answers with the last known position when there is one; otherwise the
     * GPS provider, else the network provider, is asked for fixes. No permission or no enabled
     * provider answers with an error location.
     */
    public void startLocation() {
        try {
            if (option.isOnceLocation()) {
                Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last == null) last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                post(new AMapLocation(13, "no location provider enabled"));
            } else {
                manager.requestLocationUpdates(provider, 2000, 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            post(new AMapLocation(12, "location permission missing"));
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    /** The address is looked up off the main thread; the listener is called on the main thread. */
    private void deliver(Location location) {
        AMapLocation result = new AMapLocation(location);
        new Thread(() -> {
            if (Geocoder.isPresent()) {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        result.setAddress(a.getFeatureName(), a.getThoroughfare(), a.getAddressLine(0));
                    }
                } catch (Exception e) {
                    // no address: the caller goes by the coordinates
                }
            }
            post(result);
        }).start();
    }

    private void post(AMapLocation result) {
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(result);
        });
    }
}

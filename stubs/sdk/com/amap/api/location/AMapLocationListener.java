// Stand-in for AMap location (com.amap.api.location): reads Android's LocationManager (last known, else a single
// update from the GPS or network provider); the address fields come from android.location.Geocoder when present,
// else stay empty and the caller uses the coordinates.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

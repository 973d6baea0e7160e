// Stand-in for AMap location (com.amap.api.location): reads Android's LocationManager (last known, else a single
// update from the GPS or network provider); the address fields come from android.location.Geocoder when present,
// else stay empty and the caller uses the coordinates.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String aoiName = "";
    private String street = "";
    private String description = "";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String aoiName, String street, String description) {
        this.aoiName = aoiName;
        this.street = street;
        this.description = description == null ? "" : description;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public String getAoiName() { return aoiName; }

    public String getStreet() { return street; }

    public String getDescription() { return description; }
}

// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no registry serves the SDK):
// one position fix, in degrees, and its result type (the SDK's codes: 61, 65, 66 and 161 are positions,
// others failures, which carry the placeholder coordinates 4.9E-324).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final int locType;

    /**
     * A fix is built in one call and cannot change afterwards, unlike the SDK's BDLocation, which
     * is filled in through setters.
     */
    public BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}

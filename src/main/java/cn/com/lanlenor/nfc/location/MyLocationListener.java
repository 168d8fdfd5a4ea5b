package cn.com.lanlenor.nfc.location;

import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.model.GspLocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener {

    private double latitude;
    private double longitude;
    private int failureCount = 0;

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null or failed fix (of no GPS, network, offline or cached type) triggers another
        // request. On the fourth such fix seen by this listener, locating stops; failureCount is
        // never reset.
        int type = location == null ? 0 : location.getLocType();
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
            GpsLocationManager.getInstance().startLocating();
            failureCount += 1;
            if (failureCount == 4) {
                GpsLocationManager.getInstance().stopLocating();
            }
        } else {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // A real fix is stored in ContentManager as decimal strings, and locating then stops.
            ContentManager.setGspLocation(
                    new GspLocation(latitude + "", longitude + ""));
            GpsLocationManager.getInstance().stopLocating();
        }
    }

}

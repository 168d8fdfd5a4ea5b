/*
 * Holds one location client for the whole process, set up for high-accuracy fixes with GPS on,
 * addresses included and a 500 ms scan span. init must run before getInstance, which throws
 * otherwise, and later init calls do not rebuild the client. Callers register a listener, start
 * locating, then stop, and stopping also unregisters that listener.
 */
package cn.com.lanlenor.nfc.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GpsLocationManager {

    private static Context appContext;
    private BDLocationListener locationListener;
    private LocationClient locationClient;
    private static GpsLocationManager instance = null;

    private GpsLocationManager(Context context) {
        locationClient = new LocationClient(context);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(500);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    public static GpsLocationManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(
                    "LocationManager.init(Context context)");
        }
        return instance;
    }

    /**
     * init
     *
     * @param context
     */
    public static void init(Context context) {
        // The context is stored on every call, but the client keeps the context from the first
        // call.
        appContext = context;
        if (instance == null) {
            instance = new GpsLocationManager(context);
        }
    }

    /**
     * register user's location listener
     *
     * @param locationListener
     */
    public final void registerListener(BDLocationListener locationListener) {
        if (locationClient != null) {
            // Only the latest listener is remembered, so stopLocating unregisters that one alone.
            // Any earlier listener stays registered with the client.
            this.locationListener = locationListener;
            locationClient.registerLocationListener(locationListener);
        }
    }

    /**
     * start location
     */
    public final void startLocating() {
        if (locationClient != null) {
            // Start is skipped when the client is already running, but a fix is requested on every
            // call. Repeated calls, such as one after each failed fix, therefore ask for a new fix
            // without restarting.
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            locationClient.requestLocation();
        }
    }

    /**
     * stop location
     */
    public final void stopLocating() {
        // Nothing happens unless the client is running, so a listener registered before any start
        // stays attached.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }
}

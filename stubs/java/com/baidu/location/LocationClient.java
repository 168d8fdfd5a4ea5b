// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry serves the
// SDK), acting as the device: start() and requestLocation() report one fix, read from the system
// properties nfc.location.lat / nfc.location.lng (default a point in central Beijing; a network
// fix), or a failure of the type set in nfc.location.error (e.g. 167, the SDK's server error), to the
// listeners registered when it arrives. Fixes come later on the main looper, as the SDK's do, and
// only while the client is started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    static final String DEFAULT_LATITUDE = "39.9087";
    static final String DEFAULT_LONGITUDE = "116.3975";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored here, unlike the SDK, which needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    /**
     * Kept only. In the SDK, a scan span of 1000 ms or more repeats fixes, but this stub reports
     * one fix per start or request.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            reportFix();
        }
    }

    public void stop() {
        started = false;
    }

    /** 0 when a fix is on its way, 1 when the client is not started (the SDK's codes). */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        reportFix();
        return 0;
    }

    private void reportFix() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                Integer error = Integer.getInteger("nfc.location.error");
                BDLocation fix = error != null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, error) : new BDLocation(
                        Double.parseDouble(System.getProperty("nfc.location.lat", DEFAULT_LATITUDE)),
                        Double.parseDouble(System.getProperty("nfc.location.lng", DEFAULT_LONGITUDE)),
                        BDLocation.TypeNetWorkLocation);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (started && listeners.contains(listener)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }
}

// Stand-in for com.baidu.mapapi.overlayutil.WalkingRouteOverlay, the overlay helper shipped with the
// Baidu map SDK (no registry serves it): draws a walking route as a line through its steps' points,
// with a marker at each end (the icons getStartMarker/getTerminalMarker give, or the map's own dot
// when they give null).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        routeLine = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * The SDK helper also puts a marker at each step's entrance and falls back to its own end
     * icons when these getters give null; this one does neither.
     */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (routeLine == null) {
            return options;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        if (routeLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() == null) {
                    continue;
                }
                for (LatLng point : step.getWayPoints()) {
                    if (points.isEmpty() || points.get(points.size() - 1) != point) {
                        points.add(point);
                    }
                }
            }
        }
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10).color(0xAA00A050).zIndex(0));
        }
        if (routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation())
                    .icon(getStartMarker()).zIndex(10));
        }
        if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation())
                    .icon(getTerminalMarker()).zIndex(10));
        }
        return options;
    }

    /** Taps on this route's own markers are taken (true); others are left to the map (false). */
    @Override
    public boolean onMarkerClick(Marker marker) {
        for (Overlay overlay : overlayList) {
            if (overlay == marker) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline (no registry serves the SDK):
// a line through points, as a route is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int color;
    int width;

    public List<LatLng> getPoints() {
        return points;
    }
}

// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (no registry serves the SDK):
// a point on the map drawn with an image.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    /**
     * Stored only: nothing here lets a marker be dragged, unlike the SDK.
     */
    boolean draggable;

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}

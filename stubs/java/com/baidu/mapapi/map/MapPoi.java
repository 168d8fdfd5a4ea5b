// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi (no registry serves the SDK): a named
// place on the map tiles. The stand-in map has no tiles, so it never reports one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    String name;
    LatLng position;

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}

// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (no registry serves the SDK):
// something the map holds and draws (a marker or a line).
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    public int getZIndex() {
        return zIndex;
    }
}

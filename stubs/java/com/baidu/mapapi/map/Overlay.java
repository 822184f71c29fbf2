// Stand-in for the Baidu Map SDK's Overlay (no Baidu SDK is served here): something kept on a
// BaiduMap until it is removed.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}

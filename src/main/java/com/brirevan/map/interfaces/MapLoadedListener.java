/*
 * Single-method callback that hands back the Baidu MapView it reports on.
 */
package com.brirevan.map.interfaces;

import com.baidu.mapapi.map.MapView;

/**
 * 地图加载完成接口
 */

public interface MapLoadedListener {
    void onMapLoadedListener(MapView mapView);
}

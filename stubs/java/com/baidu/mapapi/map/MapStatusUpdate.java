// Stand-in for the Baidu Map SDK's MapStatusUpdate (no Baidu SDK is served here): a change of
// centre and/or zoom, or "show these bounds".
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final MapStatus status;

    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }
}

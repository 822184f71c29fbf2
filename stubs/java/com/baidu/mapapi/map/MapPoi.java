// Stand-in for the Baidu Map SDK's MapPoi (no Baidu SDK is served here). The map has no POI data,
// so none is ever handed out.
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}

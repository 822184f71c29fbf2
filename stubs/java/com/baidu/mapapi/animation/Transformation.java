// Stand-in for the Baidu Map SDK's Transformation (no Baidu SDK is served here): moves a marker
// through the given points; when it ends the marker stands at the last one.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.model.LatLng;

public class Transformation extends Animation {

    private final LatLng[] points;

    public Transformation(LatLng... points) {
        this.points = points;
    }

    public LatLng getEndPoint() {
        if (points == null || points.length == 0) {
            return null;
        }
        return points[points.length - 1];
    }
}

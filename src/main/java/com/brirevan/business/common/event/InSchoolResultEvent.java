package com.brirevan.business.common.event;

/**
 * The watch's location fix pushed back for an in-school check: where it is and how exact.
 */
public class InSchoolResultEvent {

    private double lat;
    private double lon;
    private float radius;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "InSchoolResultEvent{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", radius=" + radius +
                '}';
    }
}

/*
 * Single no-argument callback accepted by MapShareInterface.setOnMapClickListener; it carries no
 * click data.
 */
package com.brirevan.map.interfaces;

public interface MapClickListener {
    void setOnMapClickListener();
}

/*
 * Single-method callback that receives a boolean result from a head load.
 */
package com.brirevan.contactapi.contact.interfaces;

public interface HeadLoadListener {

    void onHeadLoadResult(boolean isChange);
}

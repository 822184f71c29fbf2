/*
 * Callback interface with one no-argument method, onNext, that returns nothing.
 */
package com.brirevan.discovery.callback;

public interface OnNextCallBack {
    void onNext();
}

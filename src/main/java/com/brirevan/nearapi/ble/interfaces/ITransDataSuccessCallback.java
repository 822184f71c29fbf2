/*
 * Single-method callback that carries a string when a data transfer succeeds.
 */
package com.brirevan.nearapi.ble.interfaces;

public interface ITransDataSuccessCallback {
    public void onTransDataSuccess(String data);
}

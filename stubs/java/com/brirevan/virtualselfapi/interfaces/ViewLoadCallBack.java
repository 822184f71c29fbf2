// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): told whether a character view could be
// loaded.
package com.brirevan.virtualselfapi.interfaces;

public interface ViewLoadCallBack {

    void onLoadSuccess();

    void onLoadFail();
}

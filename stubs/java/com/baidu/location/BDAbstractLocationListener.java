// Stand-in for the Baidu Location SDK's BDAbstractLocationListener (no Baidu SDK is served here).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}

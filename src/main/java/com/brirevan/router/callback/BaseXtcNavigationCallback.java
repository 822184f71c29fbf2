/*
 * Implements all four navigation callbacks with empty bodies, so a subclass overrides only the
 * events it cares about and ignores the rest.
 */
package com.brirevan.router.callback;

/**
 * 路由跳转callback基类, 可根据实际情况继承该类, 精简重写的方法
 */
public class BaseXtcNavigationCallback implements XtcNavigationCallback {
    @Override
    public void onFound(String postCard2) {

    }

    @Override
    public void onLost(String postCard2) {

    }

    @Override
    public void onArrival(String postCard2) {

    }

    @Override
    public void onInterrupt(String postCard2) {

    }
}

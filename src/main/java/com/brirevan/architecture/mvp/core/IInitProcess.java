package com.brirevan.architecture.mvp.core;

/**
 * The set-up steps a screen runs once its layout is set.
 */
public interface IInitProcess {

    void initView();

    void initData();
}

package com.brirevan.router.exception;

/**
 * 组件路由表找不到方法
 */
public class RouterMethodNotFoundException extends Exception {

}

package com.brirevan.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.router.exception.RouterMethodNotFoundException;

/**
 * 组件路由方法接口类
 */
public interface IRouterMethod extends IProvider {

    /**
     * 所有组件方法提供统一方法调用
     * @param method 方法
     * @param param 参数
     * @param <R> 统一返回
     */
    <R> R call(int method, Object[] param) throws RouterMethodNotFoundException;
}

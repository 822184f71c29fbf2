/*
 * Factory that returns a new CommonBeanConvert on each call; each one delegates to the shared
 * registered converter.
 */
package com.brirevan.msg.factory;

import android.content.Context;

/**
 * 创建BeanConvert的工厂
 */
public class CreateBeanConvertFactory implements ICreateBeanConvertFactory<CommonBeanConvert>{

    @Override
    public CommonBeanConvert createBeanConvert(Context context) {

        return new CommonBeanConvert();
    }
}

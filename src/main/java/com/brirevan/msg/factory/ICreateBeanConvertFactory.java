/*
 * Generic factory contract that produces a converter of type T from a Context.
 */
package com.brirevan.msg.factory;

import android.content.Context;

public interface ICreateBeanConvertFactory<T> {
    T createBeanConvert(Context context);

}

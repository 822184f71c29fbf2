/*
 * Callback that receives a changed value of type T.
 */
package com.brirevan.osweichat.listenter;

public interface IOnChangeListener<T> {

    void onChange(T t);
}

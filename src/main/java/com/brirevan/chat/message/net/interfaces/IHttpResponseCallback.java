/*
 * Generic callback receiving either a typed result or a failure message.
 */
package com.brirevan.chat.message.net.interfaces;

public interface IHttpResponseCallback <T> {

    void onSuccess(T t);

    void onFail(String message);
}

/*
 * OkHttpManager calls one of success, failure or exception, then complete.
 */
package com.callavo.yyny.common.network.base;

public interface IRequestCallback<T> {
    void success(T data);

    void failure(BCode error);

    void exception(Throwable ex);

    void complete();
}

/*
 * Generic callback: success carries a typed value, failure a message.
 */
package com.lorlenix.wygamesdk.result;

public interface ICallBack<T> {
    void onSuccess(T value);

    void onFail(String failMsg);
}

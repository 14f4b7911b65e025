/*
 * Same shape as ICallBack: a typed result on success, a message on failure.
 */
package com.lorlenix.wygamesdk.result;

public interface IResult<T> {
    void onSuccess(T result);

    void onFail(String failMsg);
}

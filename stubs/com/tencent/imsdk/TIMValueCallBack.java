/*
 * Stand-in for the IM SDK's legacy TIMValueCallBack: result of a call with a value.
 */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

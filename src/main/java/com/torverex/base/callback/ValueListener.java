/*
 * Callback contract reporting either a detail-free failure or a typed successful value.
 */
package com.torverex.base.callback;

public interface ValueListener<T> {

    void onError();

    void onSuccess(T value);

}

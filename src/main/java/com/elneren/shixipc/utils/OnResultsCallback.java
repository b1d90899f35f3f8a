/*
 * Single-method callback that hands one result of type T back to its caller.
 */
package com.elneren.shixipc.utils;

public interface OnResultsCallback<T> {
    void onResult(T t);
}

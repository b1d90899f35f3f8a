package com.q360.common.module.api;

/**
 * Result of an asynchronous task: success with its result, or failure with a code and text.
 */
public interface ITaskCallback<T> {
    void success(T result);

    void failure(int errCode, String errDesc);
}

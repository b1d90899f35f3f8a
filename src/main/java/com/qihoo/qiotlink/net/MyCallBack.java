/*
 * Callback for a request: events before sending, on failure, on success with a message string, and
 * on error.
 */
package com.qihoo.qiotlink.net;

import okhttp3.Request;

public interface MyCallBack {
    void onLoadingBefore(Request request);

    void onFailure(Request request, Exception e);

    void onSuccess(String successMessage);

    void onError(String message);
}

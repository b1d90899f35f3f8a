/*
 * Callbacks for an HTTP request's reply body, failure code with message, and progress.
 */
package com.qihoo.livecloud.network;

public interface HttpCallBack {
    void onSuccess(String result);

    void onFailed(int errCode, String errMsg);

    void onProgressAdd(int value);
}

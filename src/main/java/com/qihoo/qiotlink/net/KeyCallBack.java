/*
 * Callback for a key request: events before sending, on failure, on success with a KeysBean plus
 * type and id arrays, and on error.
 */
package com.qihoo.qiotlink.net;

import com.qihoo.qiotlink.bean.KeysBean;
import okhttp3.Request;

public interface KeyCallBack {
    void onLoadingBefore(Request request);

    void onFailure(Request request, Exception e);

    void onSuccess(KeysBean keysBean, int[] type, String[] id_ts);

    void onError(String message);
}

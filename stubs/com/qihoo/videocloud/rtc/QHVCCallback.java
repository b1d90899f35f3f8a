// Stand-in for the result callback of the vendor's RTC SDK (com.qihoo.videocloud.rtc).
package com.qihoo.videocloud.rtc;

public interface QHVCCallback<T> {
    void onSuccess(T data);

    void onFailed(int errCode, String errMsg);
}

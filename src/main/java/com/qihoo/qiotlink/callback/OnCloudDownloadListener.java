/*
 * Receives the outcome of a cloud video download: success, failure with a long error code, or
 * progress.
 */
package com.qihoo.qiotlink.callback;

public interface OnCloudDownloadListener {
    //下载视频成功
    void onSuccess();

    //下载视频失败
    void onFailed(long errorCode);

    //下载视频进度
    void onDownloadProgress(long progress);
}

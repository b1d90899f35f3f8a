package com.qihoo.qiotlink.callback;

import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;

/**
 * 文件下载回调
 */

public interface OnQVLDownloadListener {

    // 下载视频成功
    void onSuccess();

    /*
     * 用户取消后会有此回调
     * @param fileName  文件名
     * @param errorCode 错误码
     * @param downloadRecordFileStatus 下载状态
     */
    void onRecordFileDownloadComplete(String fileName,  int errorCode, QHVCNetGodSeesDownloadRecordFileStatus downloadRecordFileStatus);

    // 下载视频失败
    void onFailed(int errorCode, String msg);

    // 下载进度
    void onRecordFileDownloadProgress(String fileName, QHVCNetGodSeesDownloadRecordFileStatus downloadRecordFileStatus);

    /*
     * 用户调用qhvcNetGodSeesRecordFileDownloaderRequestStop停止下载后会有此回调
     * @param deviceId
     * @param errorCode 错误码
     * @param extraInfo 附加信息 JSON格式
     */
    void onUserRequestDeviceStop(String deviceId,
                                 int errorCode, String extraInfo);


}

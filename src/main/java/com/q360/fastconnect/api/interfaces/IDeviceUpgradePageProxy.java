package com.q360.fastconnect.api.interfaces;

import com.q360.fastconnect.api.logic.ota.UpdateFileInfo;

import java.util.List;

/**
 * 升级页面代理
 */

public interface IDeviceUpgradePageProxy {

    /**
     * 升级回调成功
     *
     * @param fileInfos
     */
    void onFileUpdate(List<UpdateFileInfo> fileInfos);


    /**
     * 文件下载进度
     *
     * @param progress
     */
    void onFileDownloadingProgress(int progress);

    /**
     * 下载失败
     *
     * @param code
     * @param msg
     */
    void onUpdateFailure(int code, String msg);
}

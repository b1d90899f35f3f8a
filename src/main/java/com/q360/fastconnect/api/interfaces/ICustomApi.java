package com.q360.fastconnect.api.interfaces;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.NetConfParams;

/**
 *  自定义接口
 */
public interface ICustomApi {

    /**
     * 仅扫指定前缀的设备
     * @param activity
     * @param netConfParams
     * @param scanDeviceCallBack
     */
    void scanCustomPrefixDevices(final FragmentActivity activity,
                                 final NetConfParams netConfParams, final FcScanDeviceCallBack scanDeviceCallBack);

    /**
     * 指定扫描名扫描指定类型设备
     * @param activity
     * @param scanName
     * @param scanType
     * @param scanDeviceCallBack
     */
    void scanDeviceOfCustomScanName(final FragmentActivity activity, final String scanName,
                                    final SupportMode scanType, final FcScanDeviceCallBack scanDeviceCallBack);

    /**
     * 日志上传
     *
     * @param activity
     * @param scanName
     * @param content
     */
    void uploadDeviceLogOfCustomScanName(final FragmentActivity activity, final String scanName, final String content);
}

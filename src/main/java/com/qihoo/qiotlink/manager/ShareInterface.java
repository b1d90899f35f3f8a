package com.qihoo.qiotlink.manager;

import androidx.annotation.Nullable;

import com.qihoo.qiotlink.net.MyCallBack;

import java.util.Map;

public interface ShareInterface {

    /**
     * 添加手机共享
     *
     * @param accessToken
     * @param mobile
     * @param status
     * @param endTime
     * @param callBack
     */
    void createPhoneDeviceShare(String accessToken, String mobile, String status, @Nullable Integer endTime, MyCallBack callBack);

    /**
     * 添加邮箱共享
     *
     * @param accessToken
     * @param email
     * @param status
     * @param endTime
     * @param callBack
     */
    void createEmailDeviceShare(String accessToken, String email, String status, @Nullable Integer endTime, MyCallBack callBack);

    /**
     * 获取分享列表
     */
    void getDeviceShareList(Map<String, String> bodyMap, MyCallBack callBack);

    /**
     * 取消分享该设备
     *
     * @param accessToken
     * @param shareId
     * @param callBack
     */
    void cancelDeviceShare(String accessToken, String shareId, MyCallBack callBack);

    /**
     * 获取共享列表(摄像机接受分享，所有人设备都可以共享)
     *
     * @param callBack
     */
    void getAcceptDeviceShareListWithCompletion(MyCallBack callBack);

    /**
     * 同意接受分享
     *
     * @param shareId
     * @param callBack
     */
    void agreeAcceptDeviceShare(String shareId, MyCallBack callBack);

    /**
     * 取消接受分享
     *
     * @param shareId
     * @param callBack
     */
    void refuseAcceptDeviceShare(String shareId, MyCallBack callBack);
}

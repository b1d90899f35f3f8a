package com.q360.fastconnect.api.interfaces;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.voice.base.iface.IDataCallback;

/**
 * 数据回调接口
 */
public interface IFCPresenter {

    /**
     * 获取模块信息
     *
     * @param pk
     * @param callback
     */
    void findConfInfoByPK(String pk, IDataCallback<DeviceConfInfo2> callback);
}

package com.q360.fastconnect.api.interfaces;

import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.bean.SocketParams;

/**
 * 业务存储
 */
public interface IBusinessStorage {

    /**
     * 保存一次热点连接参数
     *
     * @param socketParams
     */
    void saveOnceHotspotSocketConfig(SocketParams socketParams);


    /**
     * 保存引导页信息
     * @param pk
     * @param pageInfo
     */
    void saveGuidePageInfo(String pk, GuidePageInfo pageInfo);
}

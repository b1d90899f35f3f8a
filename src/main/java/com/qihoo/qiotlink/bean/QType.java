package com.qihoo.qiotlink.bean;

/**
 * QHVC给的临时令牌
 */
public enum QType {

    /**
     * 获取玩播SDK Token
     */
    TOKEN,

    /**
     * 获取云视频 Qt Token
     */
    QT

}

/*
 * Sound-wave sender callback contract that joins send start and stop, the page view methods,
 * delivery of network info and a ready signal.
 */
package com.q360.fastconnect.api.logic.soundbird;

import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.fastconnect.api.logic.soundbird.page.SoundPageView;

/**
 * 声波状态监听
 */
public interface SoundSendListener extends SoundStateListener, SoundPageView {
    /**
     * 接收到网络信息
     */
    void onSendNetInfo(FCSendNetInfo sendNetInfo);

    void onSendReady();

}

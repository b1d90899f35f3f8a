/*
 * Contract for a connect-screen view: initView binds it to a layout, each show method reports the
 * state of one of four connection stages, and pause and destroy stop it.
 */
package com.q360.fastconnect.api.logic.connect;

import android.content.Context;
import android.view.View;

import com.q360.common.module.upload.step.ConnectState;

public interface ConnectStepView {

    /**
     * 初始化UI
     *
     * @param context 上下文环境
     * @param root    当前布局
     */
    void initView(Context context, View root);

    void destroy();

    void pause();

    void showConnectChannelView(ConnectState connectState);

    void showConnectDeviceView(ConnectState connectState);

    void showDeviceConnectingNetView(ConnectState connectState);

    void showBindView(ConnectState connectState);
}

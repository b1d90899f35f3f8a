package com.q360.fastconnect.api.logic.connect;

import android.content.Context;
import android.view.View;

import com.q360.common.module.upload.step.ConnectState;

/**
 * The progress part of a connect page: one view per connect step.
 */
public interface ConnectProgressCallback {
    void initView(Context context, View root);

    void destroy();

    void pause();

    void showConnectChannelView(ConnectState connectState);

    void showConnectDeviceView(ConnectState connectState);

    void showDeviceConnectingNetView(ConnectState connectState);

    void showBindView(ConnectState connectState);
}

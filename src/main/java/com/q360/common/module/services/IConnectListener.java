package com.q360.common.module.services;

import com.q360.common.module.api.bean.TokenInfo;

/**
 * The host's view of a pairing: it starts, fails, or ends with the device's token, which the host
 * binds while it drives the page; finally the page closes with its state.
 */
public interface IConnectListener {
    void deviceConnectStart();

    void deviceConnectError(int code, String message);

    void deviceConnectDone(TokenInfo tokenInfo, IBindPage bindPage);

    void bindPageFinished(int state);
}

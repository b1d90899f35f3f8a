package com.q360.common.module.services;

/**
 * A pairing page the host drives while it binds the device to the user.
 */
public interface IBindPage {
    void onShowBindingView();

    void onShowBindSuccessView();

    void onShowBindFailureView(int code, String tips);

    void onFinishView();
}

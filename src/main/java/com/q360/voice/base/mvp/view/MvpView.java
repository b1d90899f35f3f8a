/*
 * View contract a presenter drives to show or hide loading.
 */
package com.q360.voice.base.mvp.view;

public interface MvpView {
    void showLoading();

    void hideLoading();
}

/*
 * Extends BaseView and overrides createViewModel to delegate to createConnectViewModel, so a
 * caller that needs the concrete LANConnectViewModel type can call that method directly.
 */
package com.q360.lanprot.core.presenter;

import com.q360.lanprot.core.viewmodel.LANConnectViewModel;
import com.q360.middle.viper.core.view.BaseView;
import com.q360.middle.viper.core.viewmodel.ViewModel;

/**
 * LAN connect screen. Each createViewModel call returns a new LANConnectViewModel.
 */
public class ConnectPresenter extends BaseView {

    @Override
    public ViewModel createViewModel() {
        return createConnectViewModel();
    }

    public LANConnectViewModel createConnectViewModel() {
        return new LANConnectViewModel();
    }

}

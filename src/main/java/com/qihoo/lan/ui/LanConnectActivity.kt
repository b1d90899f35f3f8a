/*
 * Hosts the LAN connect screen by supplying a LanConnectPresenter and its layout to the presenter
 * base activity, then forwarding each IBindPage callback to the presenter: binding to
 * setStatusConnecting, success to onBindSuccess and failure to showError. onFinishView closes the
 * screen itself. The finish listener registered in onCreate asks the presenter to finishIfBound
 * before the screen goes away.
 */
package com.qihoo.lan.ui

import android.os.Bundle
import com.q360.common.module.services.IBindPage
import com.q360.fastconnect.R
import com.q360.middle.viper.core.binding.BindingConfig
import com.qihoo.lan.ui.databinding.ActivityLanConnectBinding
import com.q360.middle.viper.ui.BaseActivity
import com.q360.middle.viper.ui.BasePresenterActivity
import com.qihoo.lan.model.impl.LanConnectPresenter

class LanConnectActivity : BasePresenterActivity<LanConnectPresenter, ActivityLanConnectBinding>(), IBindPage {

    override fun createPresenter(): LanConnectPresenter {
        return createConnectModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered after super.onCreate. It casts presenter to LanConnectPresenter, so it relies
        // on createPresenter having returned that type.
        setFinishListener(object : BaseActivity.FinishListener {
            override fun onBeforeFinish() {
                (presenter as LanConnectPresenter).finishIfBound()
            }
        })
    }

    fun createConnectModel(): LanConnectPresenter {
        return LanConnectPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lan_connect
    }

    override fun createPresenterFactory(): BindingConfig {
        return BindingConfig(BrIdConstants.lanConnectPresenter)
    }

    override fun onShowBindSuccessView() {
        (presenter as LanConnectPresenter).onBindSuccess()
    }

    override fun onShowBindFailureView(errCode: Int, errMsg: String?) {
        (presenter as LanConnectPresenter).showError(errCode, errMsg)
    }

    override fun onFinishView() {
        finish()
    }

    override fun onShowBindingView() {
        (presenter as LanConnectPresenter).setStatusConnecting()
    }
}

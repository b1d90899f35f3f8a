/*
 * Drives activation of a single device that is identified by pk and sn extras from the intent. If
 * either extra is missing, onCreate logs the pair and finishes before it registers the finish
 * listener or starts binding. Otherwise the listener calls finishIfSucceeded before finishing, and
 * the presenter's startBinding receives both values. Every IBindPage callback is forwarded to the
 * same-named presenter method, including onFinishView, so the presenter decides when the screen
 * closes.
 */
package com.qihoo.lan.ui

import android.os.Bundle
import com.q360.common.module.LogPrinter
import com.q360.common.module.services.IBindPage
import com.q360.fastconnect.R
import com.q360.middle.viper.core.binding.BindingConfig
import com.q360.middle.viper.ui.BaseActivity
import com.q360.middle.viper.ui.BasePresenterActivity
import com.qihoo.lan.model.impl.MobileNetActivePresenter
import com.qihoo.lan.ui.databinding.FcActivityMobileNetworkActiveBinding

class MobileNetActivity : BasePresenterActivity<MobileNetActivePresenter, FcActivityMobileNetworkActiveBinding>(), IBindPage {
    /**
     * These start as empty strings, but onCreate overwrites them, and they become null when an
     * extra is missing.
     */
    private var pk: String? = ""
    private var sn: String? = ""

    override fun createPresenter(): MobileNetActivePresenter {
        return createMobileNetModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取设备信息
        pk = intent.getStringExtra("extra_prepare_bind_pk")
        sn = intent.getStringExtra("extra_prepare_bind_sn")
        // The early return means startBinding is reached only with both values non-null, which the
        // !! below depend on.
        if (pk == null || sn == null) {
            LogPrinter.e("QRCodeActive", "无法激活设备，操作的设备类型：$pk,设备唯一标识：$sn")
            finish()
            return
        }
        setFinishListener(object : BaseActivity.FinishListener {
            override fun onBeforeFinish() {
                (presenter as MobileNetActivePresenter).finishIfSucceeded()
            }
        })
        (presenter as MobileNetActivePresenter).startBinding(pk!!, sn!!)
    }

    fun createMobileNetModel(): MobileNetActivePresenter {
        return MobileNetActivePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fc_activity_mobile_network_active
    }

    override fun createPresenterFactory(): BindingConfig? {
        return BindingConfig(BrIdConstants.mobileNetPresenter)
    }

    override fun onShowBindSuccessView() {
        (presenter as MobileNetActivePresenter).onShowBindSuccessView()
    }

    override fun onShowBindFailureView(errCode: Int, errMsg: String?) {
        (presenter as MobileNetActivePresenter).onShowBindFailureView(errCode, errMsg)
    }

    /**
     * Unlike LanConnectActivity, this screen does not call finish() here. The decision is left to
     * the presenter.
     */
    override fun onFinishView() {
        (presenter as MobileNetActivePresenter).onFinishView()
    }

    override fun onShowBindingView() {
        (presenter as MobileNetActivePresenter).onShowBindingView()
    }
}

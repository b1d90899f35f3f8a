/*
 * Shows the connection-mode list. It reads the pk and sn extras from the launching intent, passes
 * them to ConnectListPresenter and has the presenter build the list, using the layout from
 * getLayoutId.
 */
package com.q360.lanprot.activity

import android.os.Bundle
import com.q360.fastconnect.R
import com.q360.lanprot.core.presenter.ConnectListPresenter
import com.q360.middle.viper.core.binding.BindingConfig
import com.q360.middle.viper.ui.BasePresenterActivity
import com.q360.lanprot.databinding.FcConnectlistFragmentBinding

class ConnectModeListActivity : BasePresenterActivity<ConnectListPresenter, FcConnectlistFragmentBinding>() {
    private var pk: String? = null
    private var sn: String? = null

    override fun createPresenter(): ConnectListPresenter {
        return ConnectListPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent extras leave pk and sn null; the presenter passes them on unchanged into the
        // NetConfParams it sends on tap.
        pk = intent.getStringExtra("extra_pk")
        sn = intent.getStringExtra("extra_sn")
        // the presenter instance held by the base activity
        (presenter as ConnectListPresenter).setParams(pk, sn)
        (presenter as ConnectListPresenter).setupList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fc_connectlist_fragment
    }

    override fun createPresenterFactory(): BindingConfig? {
        return null
    }
}

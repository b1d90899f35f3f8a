/*
 * Runs the LAN device search screen. It reads an optional DeviceConfInfo2 from the intent, starts
 * a looping search animation and asks the presenter to startScan, both on create and whenever the
 * scan button is tapped. Dialog results come back through the three dialog listener interfaces,
 * keyed by request code. A positive answer on 100 carrying a LanScanState opens LanConnectActivity
 * with the device IP and info and closes this screen. A positive answer on 101 restarts the
 * animation and the scan, and every negative or neutral answer closes the screen.
 */
package com.qihoo.lan.ui

import android.os.Bundle
import android.view.View
import com.q360.common.module.ActivityLauncher
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.fastconnect.R
import com.q360.middle.viper.core.binding.BindingConfig
import com.q360.middle.viper.ui.BasePresenterActivity
import com.qihoo.lan.model.impl.LanScanPresenter
import com.qihoo.lan.result.LanScanState
import com.qihoo.lan.ui.databinding.ActivityLanScanBinding
import com.qihoo.local.libdialog.iface.INegativeDialogListener
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener
import com.qihoo.local.libdialog.iface.IPositiveDialogListener

class LanScanActivity : BasePresenterActivity<LanScanPresenter, ActivityLanScanBinding>(), INegativeDialogListener, INeutralButtonDialogListener, IPositiveDialogListener {

    private var deviceConfigInfo: DeviceConfInfo2? = null

    override fun createPresenter(): LanScanPresenter {
        return createScanModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is null when the extra is absent, and that null is passed unchanged to every
        // startScan call. A value of another type would throw ClassCastException here.
        deviceConfigInfo = intent.getSerializableExtra("extra_prepare_bind_config_info") as DeviceConfInfo2?

        (binding as ActivityLanScanBinding).lottieView.setAnimation("fc_device_search.json")
        (binding as ActivityLanScanBinding).lottieView.loop(true)

        (binding as ActivityLanScanBinding).btnDeviceScan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                //重新查找设备开始查找
                (presenter as LanScanPresenter).startScan(deviceConfigInfo)

            }
        })

        (presenter as LanScanPresenter).startScan(deviceConfigInfo)

    }

    override fun createPresenterFactory(): BindingConfig? {
        return BindingConfig(BrIdConstants.UdpScanPresenter)
    }

    fun createScanModel(): LanScanPresenter {
        return LanScanPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lan_scan
    }

    override fun onPositiveButtonClicked(requestCode: Int, data: Any?) {
        when (requestCode) {
            100 -> {
                if (data is LanScanState) {
                    val bundle = Bundle()
                    // If getCallback() returns null, the IP is stored as null under this key.
                    bundle.putString("extra_lan_scan_result_wrap", data.getCallback()?.deviceIp)
                    bundle.putParcelable("extra_prepare_bind_config_info", data.deviceInfo)
                    ActivityLauncher.startActivity(this, LanConnectActivity::class.java, bundle)
                    // Finishing removes the scan screen, so pressing back on the connect screen
                    // does not come back here.
                    finish()
                }
            }
            // This is a retry with the same config. The animation is restarted first, so the
            // search visuals run while the scan is repeated.
            101 -> {
                (binding as ActivityLanScanBinding).lottieView.playAnimation()
                (presenter as LanScanPresenter).startScan(deviceConfigInfo)
            }
        }

    }

    /**
     * Both known request codes close the screen. Any other code is ignored.
     */
    override fun onNegativeButtonClicked(requestCode: Int, data: Any?) {
        when (requestCode) {
            100 -> {
                finish()
            }
            101 -> {
                finish()
            }
        }
    }

    /**
     * This closes the screen whatever the request code is.
     */
    override fun onNeutralButtonClicked(requestCode: Int) {
        finish()
    }
}

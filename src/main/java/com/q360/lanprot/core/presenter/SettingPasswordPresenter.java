/*
 * Picks the title and subtitle of the password screen from the security type of the scanned Wi-Fi
 * network. setScanResult stores the result and writes text straight into the
 * FcFragmentSettingPasswordBinding, so the binding must already exist when it is called.
 */
package com.q360.lanprot.core.presenter;

import android.net.wifi.ScanResult;

import com.q360.common.module.security.SecurityTypeParser;
import com.q360.common.module.wifi.WifiSecurity;
import com.q360.lanprot.core.viewmodel.SettingPasswordViewModel;
import com.q360.lanprot.databinding.FcFragmentSettingPasswordBinding;
import com.q360.middle.viper.core.view.BaseView;
import com.q360.middle.viper.core.viewmodel.ViewModel;

public class SettingPasswordPresenter extends BaseView {

    private ScanResult scanResult;

    @Override
    public ViewModel createViewModel() {
        return createPasswordViewModel();
    }

    public SettingPasswordViewModel createPasswordViewModel() {
        return new SettingPasswordViewModel();
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
        // A null scan result falls back to the same set-a-password texts that an open network
        // gets.
        if (scanResult != null) {
            // The security type is parsed from the ScanResult capabilities string. OPEN asks the
            // user to set a password; any other type asks for the verification password from
            // whoever first bound the device.
            WifiSecurity wifiSecurity = SecurityTypeParser.parseSecurityType(scanResult.capabilities);
            if (wifiSecurity == WifiSecurity.OPEN) {

                ((FcFragmentSettingPasswordBinding) getBinding()).title.setText("请设置使用密码");
                ((FcFragmentSettingPasswordBinding) getBinding()).subTitle.setText("为保证设备的使用安全，其他用户必须通过该密码来使用设备。");

            } else {
                ((FcFragmentSettingPasswordBinding) getBinding()).title.setText("请输入验证密码");
                ((FcFragmentSettingPasswordBinding) getBinding()).subTitle.setText("为保证设备的使用安全，请联系首次绑定人员获取密码。");
            }
        } else {
            ((FcFragmentSettingPasswordBinding) getBinding()).title.setText("请设置使用密码");
            ((FcFragmentSettingPasswordBinding) getBinding()).subTitle.setText("为保证设备的使用安全，其他用户必须通过该密码来使用设备。");
        }
    }
}

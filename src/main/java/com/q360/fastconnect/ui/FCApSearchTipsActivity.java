/*
 * Shows a tips screen before the Wi-Fi search starts. In onCreate it reads the scanned pk from the
 * launching intent, looks up that pk's cached device configuration, and hands the configuration to
 * the formatter that fills both SSID text views. The action button opens the Wi-Fi settings and
 * then finishes. The finish listener and the back-key listener both set result code 102.
 */
package com.q360.fastconnect.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.aptips.PrefixNameFormatter;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.middle.viper.ui.BaseActivity;

public class FCApSearchTipsActivity extends BaseActivity {

    /**
     * Static forwarder that lets the anonymous click listener reach the private finishWithNext.
     */
    public static void onNextClicked(FCApSearchTipsActivity fCApSearchTipsActivity) {
        fCApSearchTipsActivity.finishWithNext();
    }
    private String scanPk;

    /**
     * The formatter only knows the device configuration once onCreate has called setDeviceConf, so
     * format must not be called earlier.
     */
    private PrefixNameFormatter tipsHelper = new PrefixNameFormatter();
    private DeviceConfInfo2 deviceConfInfo;


    private void fillTipText(TextView tvSsidName) {
        String ssid = tipsHelper.format(scanPk);
        tvSsidName.setText(ssid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_scan_device_tips);
        // scanPk is both the key for the cache lookup below and the input that the formatter turns
        // into the displayed name.
        scanPk = getIntent().getStringExtra("extra_scan_pk");

        deviceConfInfo = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(scanPk);
        // Must run before fillTipText, because the formatter builds its text from this
        // configuration; the lookup can yield no entry for an unknown pk.
        tipsHelper.setDeviceConf(deviceConfInfo);

        getToolbar().withTitle(getString(R.string.fc_choose_wifi), R.color.color_choose_wifi);

        Button btnAction = findViewById(R.id.btn_action);


        TextView tvSsidText = findViewById(R.id.tv_ssid_txt);
        TextView tvSsidSubText = findViewById(R.id.tv_ssid_sub_txt);

        // Both views receive the same string, since fillTipText formats scanPk each time
        // regardless of which view is passed.
        fillTipText(tvSsidText);
        fillTipText(tvSsidSubText);

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked(FCApSearchTipsActivity.this);
            }
        });

        setFinishListener(new FinishListener() {
            @Override
            public void onBeforeFinish() {
                setResult(102);
            }
        });

        setKeyListener(new KeyListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setResult(102);
                }
                // Returns false on every key, so the listener only records the result and never
                // claims the key event.
                return false;
            }
        });

        scanTipsContainer = findViewById(R.id.scan_tips_container);
        apConnectTipsView = findViewById(R.id.tv_ap_connect_tips);

        // Only the scan-tips layout is used here; the AP-connect tip stays hidden, and the button
        // is relabelled to start the Wi-Fi search.
        scanTipsContainer.setVisibility(View.VISIBLE);
        apConnectTipsView.setVisibility(View.GONE);
        btnAction.setText(R.string.fc_start_wifi_search);
    }

    private ViewGroup scanTipsContainer;
    private TextView apConnectTipsView;

    private void finishWithNext() {
        FastConnectNavigator.openWifiSettings(this);
        finish();
    }

}

/*
 * Tips page that shows the value from the extra_scan_pk extra in two text views. Its action button
 * opens the system Wi-Fi settings, closes this page and logs the connection way as 2.
 */
package com.q360.fastconnect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.fastconnect.R;
import com.q360.middle.viper.ui.BaseActivity;

public class FCApCompatTipsActivity extends BaseActivity {

    private String scanPk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_ap_compat_api_29_tips);
        // Read once, then used both as the sub text and as the format argument of the step-one
        // text.
        scanPk = getIntent().getStringExtra("extra_scan_pk");
        getToolbar().withTitle(getString(R.string.fc_choose_wifi), R.color.color_choose_wifi);
        Button button = (Button) findViewById(R.id.btn_action);
        TextView textView = (TextView) findViewById(R.id.tv_ssid_txt);
        TextView subTxt = (TextView) findViewById(R.id.tv_ssid_sub_txt);
        subTxt.setText(scanPk);
        textView.setText(getString(R.string.fc_compat_api_29_tips_step_1_text, scanPk));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWifiSettings(FCApCompatTipsActivity.this);
            }
        });
    }

    /**
     * Static helper that the click listener calls to reach the private goToWifiSettings.
     */
    public static void openWifiSettings(FCApCompatTipsActivity fcApCompatTipsActivity) {
        fcApCompatTipsActivity.goToWifiSettings();
    }

    private void goToWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        // The page finishes right after Settings starts, so it is not on the back stack when the
        // user returns; the event is logged after that.
        finish();
        ScanTimeLogger.logParamEvent(this, "connect_way", "way", Integer.valueOf(2));
    }
}

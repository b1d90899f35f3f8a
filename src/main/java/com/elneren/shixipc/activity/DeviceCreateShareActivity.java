/*
 * Lets the user invite another account, identified by a phone number, to share the camera held in
 * SystemValue.qhCameraModelNow at one of three permission levels. findView wires the views and
 * listeners, then initData checks the first level so mLevel starts at 1. Each edit of the number
 * enables the send button only when the trimmed number has at least five characters. Tapping send
 * joins the dialling-code text and the number and passes them, with mLevel, to
 * QilManager.createPhoneDeviceShare, which shows a progress dialog until its callback answers.
 * Tapping the code opens PhoneCodeSelectActivity, and a result with request code 4724 carrying a
 * "code" extra replaces the prefix.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;

import org.json.JSONObject;

/**
 * <pre>
 *     @desc : 发出邀请
 * </pre>
 */
public class DeviceCreateShareActivity extends BaseActivity implements View.OnClickListener {
    public EditText edit_phone;
    public Button btn_send_share;
    public TextView tv_phone_code;
    public RadioGroup radio_group;
    public RadioButton rb0, rb1, rb2;
    /**
     * Permission level sent with the invitation: the radio listener sets 1, 2 or 3 for rb0, rb1
     * and rb2. It starts at 1 to match rb0, which initData checks.
     */
    public int mLevel = 1;

    /**
     * Starts the screen with no extras; the camera to share is read from
     * SystemValue.qhCameraModelNow, so the caller must set that first.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, DeviceCreateShareActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_create_share);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
        initData();
    }

    private void findView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.device_share_invitation);
        findViewById(R.id.back).setOnClickListener(this);

        edit_phone = findViewById(R.id.edit_phone);
        btn_send_share = findViewById(R.id.btn_send_share);
        tv_phone_code = findViewById(R.id.tv_phone_code);
        btn_send_share.setOnClickListener(this);
        tv_phone_code.setOnClickListener(this);

        radio_group = findViewById(R.id.radio_group);
        rb0 = findViewById(R.id.rb0);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);

        TextView tv_tip = findViewById(R.id.tv_tip);
        // The tip's format string gets the app name as both of its arguments.
        tv_tip.setText(getString(R.string.create_share_tip, getString(R.string.app_name), getString(R.string.app_name)));

        // Each level label is one span: the level name in 16sp dark text, 20 spaces, then its hint
        // in 14sp grey text; the true flag makes the sizes sp.
        SpanUtils.with(findViewById(R.id.tv_level_1))
                .append(getString(R.string.share_level_1))
                .setFontSize(16, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_FF333333))
                .appendSpace(20)
                .append(getString(R.string.share_level_1_tip))
                .setFontSize(14, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                .create();
        SpanUtils.with(findViewById(R.id.tv_level_2))
                .append(getString(R.string.share_level_2))
                .setFontSize(16, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_FF333333))
                .appendSpace(20)
                .append(getString(R.string.share_level_2_tip))
                .setFontSize(14, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                .create();
        SpanUtils.with(findViewById(R.id.tv_level_3))
                .append(getString(R.string.share_level_3))
                .setFontSize(16, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_FF333333))
                .appendSpace(20)
                .append(getString(R.string.share_level_3_tip))
                .setFontSize(14, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                .create();

        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field and trims it rather than using s, so "  1234 " counts as 4 and
                // keeps the button disabled, while "13800" (5 characters) enables it.
                String phone = edit_phone.getText().toString().trim();
                btn_send_share.setEnabled(phone.length() >= 5);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // There is no default branch, so a checked id other than the three buttons leaves mLevel
        // unchanged.
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb0:
                    mLevel = 1;
                    break;
                case R.id.rb1:
                    mLevel = 2;
                    break;
                case R.id.rb2:
                    mLevel = 3;
                    break;
            }
        });
    }

    private void initData() {
        // This runs after findView registered the group listener, so checking rb0 also goes
        // through the listener and sets mLevel to 1.
        rb0.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Called after finish so the exit uses the slide-out animation instead of the
                // default.
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.tv_phone_code:
                PhoneCodeSelectActivity.start(this);
                break;
            case R.id.btn_send_share:
                sendShare();
                break;
        }
    }

    private void sendShare() {
        // Hides the keyboard before the progress dialog and toast appear.
        KeyboardUtils.hideSoftInput(edit_phone);
        // The prefix and number are joined with no separator; for example "+86" and "13800138000"
        // give "+8613800138000".
        String phone = tv_phone_code.getText().toString().trim() + edit_phone.getText().toString().trim();
        LogUtils.d("发送分享邀请", phone);
        // The product key and device name of the current camera identify which device is shared.
        QilManager.getInstance().createPhoneDeviceShare(SystemValue.qhCameraModelNow.getProduct_key(),
                SystemValue.qhCameraModelNow.getDevice_name(), phone, mLevel, new MyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {
                        ProgressDialogUtlis.getInstance().show(DeviceCreateShareActivity.this);
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.e("发出邀请", "onSuccess", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Code 0 shows the success text; any other code shows the server's
                            // "msg". optInt returns 0 when "code" is absent, so a reply without it
                            // takes the success branch.
                            if (json.optInt("code") == 0) {
                                Toast.makeText(DeviceCreateShareActivity.this,
                                        getString(R.string.create_share_send_ok), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DeviceCreateShareActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            ProgressDialogUtlis.getInstance().dismiss(true);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Failure and error only log and close the dialog; the user sees no
                        // message and the typed number stays.
                        LogUtils.e("发出邀请", "onFailure", e);
                        ProgressDialogUtlis.getInstance().dismiss();
                    }

                    @Override
                    public void onError(String info) {
                        LogUtils.e("发出邀请", "onError", info);
                        ProgressDialogUtlis.getInstance().dismiss();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result for request 4724 with data is used; its "code" extra becomes the
        // prefix that sendShare puts before the number.
        if (requestCode == 4724 && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            tv_phone_code.setText(code);
        }
        // super runs after the check so base-class result handling is kept.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Lets a logged-in user change their nickname, and stores it locally once the server accepts it.
 * onCreate binds the views, then initData loads the stored account and prefills the field; with no
 * account it finishes at once. The confirm button is enabled only while the trimmed input is
 * non-empty. saveNickName sends the trimmed value with the account's Q and T tokens under a
 * progress dialog, which both result callbacks dismiss.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.ModifyNickname;
import com.qihoo360.accounts.api.auth.i.IRequestListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;

/**
 * 修改昵称
 */
public class UserEditNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loaded in initData. saveNickName needs it to be non-null, which holds because the activity
     * finishes when no account is found.
     */
    public QihooAccount account;

    public EditText edit_name;
    public Button btn_confirm;

    /**
     * Opens the nickname editor from the given activity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserEditNameActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_name);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
        // Must run after findView, because prefilling the field fires onTextChanged, which reads
        // btn_confirm.
        initData();
    }

    private void findView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.nickname_change);
        findViewById(R.id.back).setOnClickListener(this);

        edit_name = findViewById(R.id.edit_name);
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the text first changes, the button keeps the enabled state set in the
                // layout. Whitespace-only input such as "  " trims to empty and disables the
                // button.
                btn_confirm.setEnabled(!TextUtils.isEmpty(edit_name.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    private void initData() {
        account = ManageLogin.get(this);
        if (account != null) {
            // Only the raw nickname's emptiness is checked here, while the text shown comes from
            // MyUtils.getNickName.
            if (!TextUtils.isEmpty(account.getNickName())) {
                edit_name.setText(MyUtils.getNickName(account));
            }
        } else {
            ToastUtils.showShort(R.string.no_login);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.btn_confirm:
                saveNickName();
                break;
        }
    }

    private void saveNickName() {
        ProgressDialogUtlis.getInstance().show(this);
        // The same trimmed value is sent to the server and, on success, saved under the "nickname"
        // key.
        final String nickName = edit_name.getText().toString().trim();
        new ModifyNickname(this, ClientAuthKey.getInstance(), new IRequestListener() {
            @Override
            public void onRequestSuccess() {
                // The local copy is written only after the server confirms, so a failed request
                // leaves it unchanged.
                SPUtils.getInstance().put("nickname", nickName);
                ProgressDialogUtlis.getInstance().dismiss(false);
                UserEditNameActivity.this.finish();
            }

            @Override
            public void onRequestError(int code, int subCode, String msg) {
                ProgressDialogUtlis.getInstance().dismiss(false);
                // Shows the server's message as it is, and the activity stays open so the user can
                // try again.
                Toast.makeText(UserEditNameActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }).request(account.mQ, account.mT, nickName);
    }
}

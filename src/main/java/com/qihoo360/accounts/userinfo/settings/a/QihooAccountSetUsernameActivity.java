/*
 * Lets the user set the account username in the shared name-editing screen, prefilled from the
 * launch extras, and saves it through SettingModifyUsername with the q and t from the same extras.
 * Empty input is refused with a toast; otherwise a loading dialog covers the request. On success
 * the new username, the q and t returned by the server and a false flag under
 * qihoo_account_setting_username_edit go back to the caller.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyUsername;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;

/**
 * 360账号个人信息设置
 * 设置用户名界面
 */
public class QihooAccountSetUsernameActivity extends NameEditActivity {
    private String mQ;
    private String mT;
    private String mUsername;

    private SettingModifyUsername mModifyUsername;

    private AccountCustomDialog mLoadingDialog;

    /**
     * 设置用户名 Activity
     *
     * @param activity    Activity
     * @param requestCode 由startActivityForResult()传过来的requestCode
     */
    public static void launch(Activity activity, String q, String t, String username, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetUsernameActivity.class);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_username", username);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModifyUsername = new SettingModifyUsername();

        // Read before setInputText below so the input opens with the current username; with no
        // extras mUsername stays null when passed in.
        initDataFromBundle(getIntent().getExtras());

        setInputText(this.mUsername);
    }

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            this.mQ = bundle.getString("qihoo_account_q");
            this.mT = bundle.getString("qihoo_account_t");
            this.mUsername = bundle.getString("qihoo_account_setting_username");
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.qihoo_accounts_setting_set_username_title;
    }

    @Override
    public void onSaveButtonClicked() {
        saveUsername();
    }

    @Override
    public int getDefaultInputHintResId() {
        return R.string.qihoo_accounts_setting_username_input_default_hint;
    }

    /**
     * 保存用户名
     */
    private void saveUsername() {
        final String username = getInputText();
        // Nothing is sent for empty input; the toast is the only response.
        if (TextUtils.isEmpty(username)) {
            ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_input_empty));
            return;
        }

        mModifyUsername.request(this, mQ, mT, username, new SettingModifyUsername.IModifyUsernameListener() {
            @Override
            public void onStart() {
                // Stored so each callback and onDestroy can close it.
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess(String q, String t) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                Intent intent = new Intent();
                // The new q and t go back under qihoo_accounts_setting_q/t, not the
                // qihoo_account_q/t keys used to launch.
                intent.putExtra("qihoo_accounts_setting_q", q);
                intent.putExtra("qihoo_accounts_setting_t", t);
                // mUsername changes only after the server accepts the name.
                mUsername = username;
                intent.putExtra("qihoo_account_setting_username", mUsername);
                // This flag is put as false on every successful save; the screen never returns it
                // as true.
                intent.putExtra("qihoo_account_setting_username_edit", false);
                exitForSuccess(intent);
                ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
            }

            @Override
            public void onError(int serverCode, int errNo, String errMsg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                // Any failure, whatever its codes, is shown only as errMsg in a toast and the
                // screen stays open.
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog left open by a pending request before teardown.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    /**
     * On timeout the dialog is only dismissed.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };
}

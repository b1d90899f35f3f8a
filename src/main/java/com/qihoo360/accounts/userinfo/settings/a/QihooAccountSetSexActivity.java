/*
 * Shows a two-option dialog for setting the account's sex, mapping option one to 1 and option two
 * to 2, and sends a changed choice to the server through SettingModifySex. The launch extras
 * supply qid, q, t and the current value. Picking the value already held closes the screen as
 * cancelled without a request. While the request runs a loading dialog is shown, and on success
 * the new value is returned to the caller in the result intent.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifySex;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;

/**
 * 360账号个人信息设置
 * 修改性别界面
 */
public class QihooAccountSetSexActivity extends TwoOptionsDialogActivity {
    private String mQid;
    private String mQ;
    private String mT;
    /**
     * Current value from the extras, 0 when none was passed; it is updated before the request so
     * onSuccess returns the chosen value.
     */
    private int mSex;

    private SettingModifySex mModifySex;

    private AccountCustomDialog mLoadingDialog;

    public static void launch(Activity activity, String qid, String q, String t, int sex, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetSexActivity.class);
        intent.putExtra("qihoo_accounts_setting_qid", qid);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_sex", sex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModifySex = new SettingModifySex();

        initDataFromBundle(getIntent().getExtras());
    }

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            this.mQid = bundle.getString("qihoo_accounts_setting_qid");
            this.mQ = bundle.getString("qihoo_account_q");
            this.mT = bundle.getString("qihoo_account_t");
            this.mSex = bundle.getInt("qihoo_account_setting_sex");
        }
    }

    @Override
    public int getDialogTitleResId() {
        return R.string.qihoo_accounts_setting_sex_title;
    }

    @Override
    public int getOptionOneResId() {
        return R.string.qihoo_accounts_setting_sex_male;
    }

    @Override
    public int getOptionTwoResId() {
        return R.string.qihoo_accounts_setting_sex_female;
    }

    @Override
    public void onOptionOneClicked() {
        // Example: launched with 2, tapping option one sets 1 and sends "1"; tapping option two
        // instead exits with RESULT_CANCELED and no result data.
        if (mSex != 1) {
            mSex = 1;
            modifyUserSex(String.valueOf(mSex));
        } else {
            exitForBack(RESULT_CANCELED, null);
        }
    }

    @Override
    public void onOptionTwoClicked() {
        if (mSex != 2) {
            mSex = 2;
            modifyUserSex(String.valueOf(mSex));
        } else {
            exitForBack(RESULT_CANCELED, null);
        }
    }

    private void modifyUserSex(String sex) {
        // The chosen value is sent as its decimal string, so 1 goes as "1".
        mModifySex.request(this, mQid, mQ, mT, sex, new BaseModifyCustomInfo.IModifyCustomInfoListener() {
            @Override
            public void onStart() {
                // Stored so each callback and onDestroy can close it.
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess() {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                Intent intent = new Intent();
                // Only the new sex is returned; unlike the nickname screen no q or t comes back.
                intent.putExtra("qihoo_account_setting_sex", mSex);
                exitForSuccess(intent);
                ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
            }

            @Override
            public void onError(int serverCode, int errNo, String errMsg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                // Back to the value held, so that tapping the same option again sends it again.
                mSex = getIntent().getIntExtra("qihoo_account_setting_sex", 0);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // A loading dialog left open by a pending request is closed here before teardown.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    /**
     * Timeout only dismisses the dialog; mSex keeps the chosen value until a callback arrives.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };
}

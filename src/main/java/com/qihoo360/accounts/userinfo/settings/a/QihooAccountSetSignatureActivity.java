/*
 * Lets the user edit the account's personal signature in a multi-line input capped at 100
 * characters and saves it through SettingModifySignature. onCreate inflates the layout, reads qid,
 * q, t and the current signature from the extras, then builds the input and title bar. The title
 * bar's back button cancels and its save button sends the input text. Empty input is refused with
 * a toast; otherwise a loading dialog covers the request and a success returns the new signature
 * to the caller.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifySignature;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.v.MultiLineInputLayout;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

/**
 * 360账号个人信息设置
 * 设置个性签名界面
 */
public class QihooAccountSetSignatureActivity extends BaseSettingActivity {
    /**
     * Passed to MultiLineInputLayout as its character limit; nothing else in this class checks the
     * length.
     */
    private final static int MAX_AMOUNT_OF_CHARS = 100; // "个性签名"最大输入的字符个数

    private String mQid;
    private String mQ;
    private String mT;
    private String mSignature;

    private SettingModifySignature mModifySignature;

    private AccountCustomDialog mLoadingDialog;

    private MultiLineInputLayout mMultiLineInputView;

    /**
     * 设置个性签名 Activity
     *
     * @param activity    Activity
     * @param requestCode 由startActivityForResult()传过来的requestCode
     */
    public static void launch(Activity activity, String qid, String q, String t, String signature, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetSignatureActivity.class);
        intent.putExtra("qihoo_accounts_setting_qid", qid);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_signature", signature);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_signature_edit);
        mModifySignature = new SettingModifySignature();
        // Extras are read before initViews so the input is built with the current signature
        // already filled in.
        initDataFromBundle(getIntent().getExtras());
        initViews();
    }

    private void initViews() {
        // The input layout is wrapped around a view from the inflated layout, so setContentView
        // must run first.
        mMultiLineInputView = new MultiLineInputLayout(this, findViewById(R.id.multi_line_input_layout), this.mSignature, MAX_AMOUNT_OF_CHARS);
        initTitleBar();
    }

    private void initTitleBar() {
        SettingTitleBar titleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        titleBar.updateTitle(R.string.qihoo_accounts_setting_personalized_signature);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves with RESULT_CANCELED and no data, discarding any edits.
                exitForBack(RESULT_CANCELED, null);
            }
        });
        titleBar.showSaveBtn();
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and passed in, so the listener below captures
                // exactly what was sent.
                saveSignature(mMultiLineInputView.getInputText());
            }
        });
    }

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            this.mQid = bundle.getString("qihoo_accounts_setting_qid");
            this.mQ = bundle.getString("qihoo_account_q");
            this.mT = bundle.getString("qihoo_account_t");
            this.mSignature = bundle.getString("qihoo_account_setting_signature");
        }
    }

    private void saveSignature(final String signature) {
        // An empty signature is refused, so this screen never sends an empty signature; the toast
        // is the only feedback.
        if (TextUtils.isEmpty(signature)) {
            ToastManager.getInstance().showToast(this, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_input_empty));
            return;
        }

        mModifySignature.request(this, mQid, mQ, mT, signature, new BaseModifyCustomInfo.IModifyCustomInfoListener() {
            @Override
            public void onStart() {
                // Held so the callbacks and onDestroy can close it.
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess() {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                Intent intent = new Intent();
                // mSignature takes the saved text only on success; the result carries just the
                // signature, with no q or t.
                mSignature = signature;
                intent.putExtra("qihoo_account_setting_signature", mSignature);
                exitForSuccess(intent);
                ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
            }

            @Override
            public void onError(int serverCode, int errNo, String errMsg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                // On error the screen stays open with the typed text still in the input.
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
     * A timed-out dialog is only dismissed; the screen stays open.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };
}

/*
 * onCreate reads the Q/T tokens and voice setting from the bundle, and onResume wires the view's
 * buttons. A send shows a loading dialog, and a pending flag blocks overlapping sends until
 * mListener or the dialog timeout clears it. A successful send stores the vt that checkSmsCode
 * later sends with the typed code. A server demand for a captcha fetches one, whose answer then
 * goes with every later send.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IChangePhoneView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * Changing the account's phone, first step: a code to the phone now bound (Q/T of the signed-in
 * user), checked by the server (CommonAccount.checkSmsCode) before the new-phone page.
 * BindNewPhonePresenter reuses the sending for the new phone.
 */
public class BaseChangeBindPhonePresenter extends AbsBasePresenter<IChangePhoneView> {

    protected String mQ;
    protected String mT;
    /**
     * Null until a send succeeds; checkSmsCode sends whatever it holds.
     */
    protected String mVt;
    /**
     * Set once the server asks for a captcha and never cleared here, so every later send carries
     * its sc and the typed answer.
     */
    protected CaptchaData mCaptcha;
    protected boolean mVoiceConfig;
    protected boolean mIsVoiceVerify;
    /**
     * True until the first successful send; while true, a tap always sends a text code without
     * offering voice.
     */
    protected boolean firstTime = true;
    /**
     * Guards against overlapping sends: set before the request, then cleared by every mListener
     * callback and by the loading dialog's timeout.
     */
    protected boolean mSendSmsCodePending;
    protected AccountCustomDialog mSendSmsCodeDialog;
    /**
     * Built on the first send and reused.
     */
    private SendSmsCode mSendSmsCode;

    protected final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            // Without this, a callback that never comes would leave the flag set and block every
            // later send.
            mSendSmsCodePending = false;
        }
    };

    protected final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            mSendSmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
            // Kept for checkSmsCode, which sends it with the code.
            mVt = info.vt;
            firstTime = false;
            mView.showSendSmsCountDown120s();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            mSendSmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            // A wrong captcha takes the same path, so a fresh captcha is fetched.
            onSmsCodeNeedCaptcha();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // bundle must be non-null; missing keys give null tokens and no voice option.
        mQ = bundle.getString("qihoo_account_q");
        mT = bundle.getString("qihoo_account_t");
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        mView.setMobile(bundle.getString("qihoo_account_mobile"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handlers are set on every resume, not once in onCreate.
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // For example, with voice enabled and one send done, the user gets the
                // text-or-voice dialog; with voice disabled or no send yet, a text code is sent at
                // once.
                if (mVoiceConfig && !firstTime) {
                    showTextVoiceChoose();
                } else {
                    doCommandSendSmsCode(false);
                }
            }
        });
        mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.backView();
            }
        });
        mView.setBtnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = mView.getSmsCode();
                // Only a code that passes the local check reaches the server.
                if (CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig)) {
                    checkSmsCode(smsCode);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog if it is still up when the page goes away.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        super.onDestroy();
    }

    public void doCommandSendSmsCode(boolean isVoiceVerify) {
        // Stored before the pending check, so even a call that returns early changes it.
        mIsVoiceVerify = isVoiceVerify;
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendSmsCodePending) {
            return;
        }
        mSendSmsCodePending = true;
        // Type 5 is the one DoingDialog labels as sending a code; the timeout listener frees the
        // pending flag if no answer comes.
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mSendSmsCodeTimeOutListener);
        sendSmsCode();
    }

    /** A code to the bound phone, which the server knows by the Q/T cookies. */
    public void sendSmsCode() {
        if (mSendSmsCode == null) {
            // This method and condition "2" are fixed for every send from this presenter.
            mSendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendSmsCodeToBindMobile").condition("2").listener(mListener).build();
        }
        mSendSmsCode.setVoiceEnable(mIsVoiceVerify);
        // Before any captcha both values are null; after one, the current typed answer goes with
        // the stored sc.
        String sc = mCaptcha == null ? null : mCaptcha.sc;
        String uc = mCaptcha == null ? null : mView.getCaptcha();
        // Sends to the number the view shows now, with the Q token passed under the name "Q".
        mSendSmsCode.sendQT(mView.getCurrentMobile(), sc, uc, "Q", mQ);
    }

    /**
     * There is no loading dialog or pending guard here, so repeated taps each send a request.
     */
    private void checkSmsCode(String smsCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("smscode", smsCode);
        params.put("vt", mVt);
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", mQ);
        cookies.put("T", mT);
        new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // Any success moves on, and the response body is not read.
                mView.nextPageAction();
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
            }
        }).request("CommonAccount.checkSmsCode", params, cookies);
    }

    protected void doCommandCaptcha() {
        new Captcha(mActivity, ClientAuthKey.getInstance(), new ICaptchaListener() {
            @Override
            public void onCaptchaSuccess(CaptchaData captcha) {
                mCaptcha = captcha;
                // The refresh callback fetches a new captcha, replacing mCaptcha on success.
                mView.showCaptcha(BitmapFactory.decodeByteArray(captcha.bytes, 0, captcha.bytes.length), new UserActionCallback() {
                    @Override
                    public void call() {
                        doCommandCaptcha();
                    }
                });
            }

            // This code-only error overload does nothing; only the three-argument one below
            // reaches the user.
            @Override
            public void onCaptchaError(int errorCode) {
            }

            @Override
            public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
                // Routed through mListener so the pending flag is cleared and the error is shown
                // as a toast, like a send error.
                mListener.onSmsCodeError(errorType, errorCode, errorMessage);
            }
        }).getCaptcha();
    }

    /** Text or voice code, the user picks. */
    protected void showTextVoiceChoose() {
        PromptDialogManager.getInstance().showPromptTitleDialog(
                mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_title),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_content),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        // which == 1 asks for a voice code, and any other button asks for a text
                        // code.
                        doCommandSendSmsCode(which == 1);
                    }
                }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }
}

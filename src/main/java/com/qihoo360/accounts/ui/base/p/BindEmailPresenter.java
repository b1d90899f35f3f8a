/*
 * Drives the screen that binds an email address to a signed-in account. It reads the account's Q/T
 * cookies and qid from the launch bundle and wires the view's buttons on resume, then runs two
 * network flows. Requesting a code goes through SendEmsCode, which may ask for an image captcha;
 * the fetched captcha's sc value and the typed text go with the next attempt, and a returned vt
 * token is reused for later sends to the same address. Binding sends the address and code through
 * SettingBindEmail and, on success, hands the new Q/T cookies and the email back to the caller.
 * Pending flags and loading dialogs are shared by these callbacks and cleared when a request ends
 * or its dialog times out.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.settings.SettingBindEmail;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IBindEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

public class BindEmailPresenter extends AbsBasePresenter<IBindEmailView> {
    private static final String TAG = "FindPwdPresenter";

    private IAccountListener mAccountListener;
    private AccountCustomDialog mLoadingDialog;
    private String mCookieQ;
    private String mCookieT;

    private String mUserInfoFields;
    private String mHeadType;

    /**
     * Request code checked in onActivityResult; only a result of 1 for this code is passed on.
     */
    private final int REQUEST_MODIFY_PWD = 241;
    private String mQid;

    public BindEmailPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A value of the wrong type throws ClassCastException inside the try and leaves the
            // listener null. The reads below have no guard, so onCreate needs a non-null bundle.
            mAccountListener = (IAccountListener) savedInstanceState
                    .getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }
        mCookieQ = savedInstanceState.getString("qihoo_account_q");
        mCookieT = savedInstanceState.getString("qihoo_account_t");
        mQid = savedInstanceState.getString("qihoo_account_qid");

        // Missing or empty values fall back to the defaults set here.
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            // 默认使用小头像
            mHeadType = "s";
        }
        mUserInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are set on every resume, so mView must already be attached when onResume runs.
        mView.setSendEmailSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendSmsCode();
                QHStatManager.getInstance().onEvent("bindEmail_getSms_button");
            }
        });

        mView.setOnTitleBarBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.backView();
            }
        });

        mView.setBindEmailListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doBindEmail();
            }
        });
    }

    private final void doBindEmail() {
        KeyboardUtil.hideSoftInput(mActivity);

        // The keyboard is hidden before the null check, so it closes even when the method then
        // returns.
        if (mView == null) {
            return;
        }
        // Checks run in the order captcha, code, email, and the first failure ends the method
        // without a request. The captcha is checked only when the view shows one and a captcha has
        // been fetched. Its text is not part of the bind request.
        if (mView.isCaptchaVisiable()) {
            String captcha = "";
            if (mCaptcha != null) {
                captcha = mView.getCaptcha();
            }
            if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
                return;
            }
        }

        final String smsCode = mView.getEmailSmsCode();
        if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, smsCode)) {
            return;
        }

        String newEmail = mView.getCurrentEmail();
        if (!AccountCheckUtil.isEmailValid(mActivity, newEmail)) {
            return;
        }

        // The button stays disabled until onSuccess or onError in bindEmailListener re-enables it;
        // binding has no pending flag of its own.
        mView.setBtnEnable(false);
        // This overwrites any address stored by an earlier code request, so the success result
        // reports the address actually submitted.
        mEmail = newEmail;

        // A new SettingBindEmail is built for each attempt. SendEmsCode, by contrast, is built
        // once and reused.
        new SettingBindEmail.Builder(mActivity).listener(bindEmailListener).build()
                .bindEmail(mCookieQ, mCookieT, newEmail, smsCode);
    }

    public SettingBindEmail.IBindEmailListener bindEmailListener = new SettingBindEmail.IBindEmailListener() {

        @Override
        public void onStart() {
            // The dialog is kept in mLoadingDialog so that onSuccess, onError and onDestroy can
            // all close it.
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                    17, mLoadingTimeOutListener);
        }

        @Override
        public void onSuccess(String Q, String T) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_setting_toast_bind_success));
            mView.setBtnEnable(true);

            // 绑定邮箱成功需要获取q，t
            Intent intent = new Intent();
            intent.putExtra("qihoo_accounts_setting_q", Q);
            intent.putExtra("qihoo_accounts_setting_t", T);
            // mEmail holds the address submitted for binding in doBindEmail.
            intent.putExtra("qihoo_account_setting_loginemail", mEmail);
            mActivity.exitForBack(-1, intent);
            QHStatManager.getInstance().onEvent("bindEmail_bindSuccess_jk");
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMsg, RpcResponseInfo info) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            ToastManager.getInstance().showToast(mActivity, errorMsg);
            mView.setBtnEnable(true);
            // The error details are packed into one string option on the failure stat event.
            HashMap<String, String> options = new HashMap<>();
            options.put("error", "onSmsCodeError : errorcode=" + errorCode
                    + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("bindEmail_bindFail_jk", options);
        }
    };

    /**
     * This only dismisses the dialog. A later bind callback still runs and re-enables the button.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    // ---------------------------------------------------------send email code---------------------------------------------------------------
    private SendEmsCode mSendEmsCode;
    /**
     * Blocks repeated code requests. It is cleared in each of the four send-code callbacks and
     * when the send dialog times out.
     */
    private boolean mSendEmsCodePending = false;
    /**
     * 验证码数据
     */
    private CaptchaData mCaptcha = null;
    /**
     * 是否正在获取验证码
     */
    private boolean mCaptchaPending = false;
    private AccountCustomDialog mSendEmsCodeDialog;
    /**
     * Holds the address that the current mVerifyToken belongs to. It starts empty, so the first
     * send always records the entered address.
     */
    private String mOldEmail = "";
    private String mEmail;
    /**
     * Set from the vt of a successful send and cleared whenever the address changes.
     */
    private String mVerifyToken = null;

    /**
     * 发送邮箱验证码
     */
    private void doCommandSendSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendEmsCodePending) {
            return;
        }

        // mEmail is overwritten before validation, so rejected input still replaces the stored
        // address.
        mEmail = mView.getCurrentEmail();
        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        // sc is sent only when a captcha was fetched and the user typed something. Otherwise an
        // empty sc goes with the possibly empty captcha text.
        String sc = "";
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }
        mSendEmsCodePending = true;
        // The pending flag is set before the dialog opens, so a second tap while the request runs
        // returns early.
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendEmsCodeTimeOutListener);
        // Built lazily on the first send and reused afterwards, always with the same listener and
        // method name.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .listener(mSendEmsCodeListener)
                    .method("CommonAccount.sendCodeByEmail")
                    .condition("2")
                    .build();
        }

        // 邮箱变更后之前的vt作废
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            // The comparison ignores case, so changing only the letter case keeps the existing vt.
            mOldEmail = mEmail;
            mVerifyToken = null;
        }

        // When a vt is present, sc and captcha are passed as null, so the captcha is not required
        // again for the same address.
        if (mVerifyToken != null) {
            mSendEmsCode.send(mEmail, mCookieQ, mCookieT, null, null, mVerifyToken);
        } else {
            mSendEmsCode.send(mEmail, mCookieQ, mCookieT, sc, captcha, null);
        }
    }

    private final void doCommandCaptcha() {
        // Prevents overlapping fetches. Only onCaptchaSuccess and the single-argument
        // onCaptchaError reset the flag.
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;
        new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener)
                .getCaptcha();
    }

    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            mCaptchaPending = false;
            handleCaptchaSuccess(data);
        }

        @Override
        public void onCaptchaError(int ec) {
            mCaptchaPending = false;
            handleCaptchaError(ec);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
        }
    };

    private final void handleCaptchaSuccess(CaptchaData data) {
        // mCaptcha is stored before decoding, so its sc is sent with later requests even if the
        // image fails to show.
        mCaptcha = data;

        byte[] bytes = data.bytes;

        try {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            decodeOptions.inSampleSize = 1;
            // decodeByteArray returns null for bytes it cannot decode. setDensity then throws, the
            // catch swallows it, and no captcha image is shown.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
            // Tagging the bitmap with a fixed density makes drawing scale it relative to the
            // screen density.
            bitmap.setDensity(240);

            // The callback lets the user ask for a fresh captcha, which goes back through
            // doCommandCaptcha and its pending guard.
            mView.showCaptcha(bitmap, new UserActionCallback() {
                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable t) {
            // ignore
        }

    }

    private final void handleCaptchaError(int errorCode) {
        ToastManager.getInstance().showToast(
                mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, 10002,
                        errorCode, ""));
    }

    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            // Clearing the flag here lets the user retry even if the request is still running; a
            // late reply still runs the callbacks below.
            mSendEmsCodePending = false;
            dialog.dismiss();
        }
    };

    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
        @Override
        public void onEmsCodeSuccess(EmsResultInfo resultInfo) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_toast_ems_send_success));
            mView.showSendSmsCountDown120s();
            // The vt is kept so that later sends to the same address use it in place of a captcha.
            mVerifyToken = resultInfo.vt;
        }

        @Override
        public void onEmsCodeError(int errorType, int errorCode, String errorMsg) {
            mSendEmsCodePending = false;
            ToastManager.getInstance().showToast(
                    mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
            closeSendSmsCodeDialog();
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_toast_captcha_prompt));
            // The captcha shown here supplies sc and text to the next doCommandSendSmsCode call.
            doCommandCaptcha();
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            //验证码重新获取
            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));
        }
    };

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // The result is passed on after a 200 ms delay, posted through a Handler on the calling
        // thread's looper.
        if (requestCode == REQUEST_MODIFY_PWD && resultCode == 1) {
            final Intent intent = data;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mActivity.exitForBack(resultCode, intent);
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs and the shared countdown timer are cleared before the base class tears down.
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
        super.onDestroy();
    }
}

/*
 * Each presenter makes an anonymous subclass and supplies onSent. Both send paths end in sent,
 * which stores the vt, shows the success toast and then calls onSent, in that order, so onSent can
 * already read the new mVt. SMS errors are turned into toasts here, including the captcha cases.
 * mVt is package-visible, so presenters read it when they submit the code and the find-password
 * presenters seed it from their launch arguments.
 */
package com.qihoo360.accounts.ui.base.p;

import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a page's SMS (SendSmsCode) or e-mail (CommonAccount.sendCodeByEmail) code and keeps the
 * vt of the last one; onSent starts the page's countdown.
 */
abstract class CodeSender {

    /**
     * The presenter's activity is used both for toasts and as the context of the SMS builder.
     */
    private final AbsBasePresenter<?> mPresenter;
    /**
     * Null until a send succeeds, unless a presenter seeds it; each later success overwrites it.
     */
    String mVt;

    CodeSender(AbsBasePresenter<?> presenter) {
        mPresenter = presenter;
    }

    abstract void onSent();

    private void sent(String vt) {
        // Stored before onSent runs, so subclasses that read mVt in onSent get this send's value.
        mVt = vt;
        ToastManager.getInstance().showToast(mPresenter.mActivity,
                ResourceReadUtils.getString(mPresenter.mActivity, R.string.qihoo_accounts_toast_sms_send_success));
        onSent();
    }

    /** q: the signed-in user's Q cookie, or null. */
    void sendSms(String mobile, String condition, String q) {
        // The condition string is passed through unchanged from the calling presenter.
        SendSmsCode send = new SendSmsCode.Builder(mPresenter.mActivity).clientAuthKey(ClientAuthKey.getInstance())
                .condition(condition).listener(new ISendSmsCodeListener() {
                    @Override
                    public void onSmsCodeSuccess(DownSmsResultInfo info) {
                        sent(info.vt);
                    }

                    @Override
                    public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
                        ToastManager.getInstance().showToast(mPresenter.mActivity,
                                ErrorMessageManager.getErrorMessage(mPresenter.mActivity, errorType, errorCode, errorMessage));
                    }

                    @Override
                    public void onSmsCodeNeedCaptcha() {
                        // A captcha request is not shown as a captcha step here; it becomes an
                        // error toast built from ERRNO_NEED_CAPTCHA.
                        onSmsCodeError(10000, BasePasswordLoginPresenter.ERRNO_NEED_CAPTCHA, null);
                    }

                    @Override
                    public void onSmsCodeWrongCaptcha() {
                        // A wrong captcha goes through the same path, so it gives the same toast
                        // as a needed captcha.
                        onSmsCodeNeedCaptcha();
                    }
                }).build();
        // The phone number is sent together with the "Q" name and the caller's q value, which may
        // be null.
        send.sendQT(mobile, null, null, "Q", q);
    }

    /** q: the signed-in user's Q cookie, or null. */
    void sendEmail(String email, String condition, String q) {
        new PresenterRpc(mPresenter) {
            @Override
            void onSuccess(RpcResponseInfo info) {
                // With no JSON body the vt is null; with a body that lacks "vt", optString gives
                // "", and that empty string is stored.
                sent(info.getJsonObject() == null ? null : info.getJsonObject().optString("vt"));
            }
        }.request("CommonAccount.sendCodeByEmail", params("email", email, condition), q == null ? null : PresenterRpc.qt(q, null));
    }

    /**
     * Builds the two-entry parameter map for the e-mail request, for example {email=…,
     * condition="2"}.
     */
    private static Map<String, String> params(String key, String value, String condition) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        params.put("condition", condition);
        return params;
    }
}

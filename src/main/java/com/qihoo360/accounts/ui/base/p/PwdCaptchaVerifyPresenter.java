/*
 * Carries a password sign-in through a picture captcha. onCreate rebuilds the account from the
 * arguments, keeps the password and fetches a first captcha at once. Each fetched captcha is
 * stored in mCaptcha and decoded into the view, whose refresh action fetches another. The submit
 * action signs in with the account, the password, the stored captcha's sc and the text the user
 * typed. mCaptcha is replaced on every successful fetch, so the sign-in sends the sc of the last
 * captcha fetched.
 */
package com.qihoo360.accounts.ui.base.p;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.ICaptchaVerifyView;

/**
 * The picture captcha step of a password sign-in: shows the captcha and signs in again with it.
 */
public class PwdCaptchaVerifyPresenter extends BasePasswordLoginPresenter<ICaptchaVerifyView> {

    private static final String KEY_COUNTRY = "key.pwd.country";
    private static final String KEY_PHONE = "key.pwd.phone";
    private static final String KEY_ACCOUNT = "key.pwd.account";
    private static final String KEY_PASSWORD = "key.pwd.password";

    /**
     * Both are fixed in onCreate; the account is the sign-in name after the country fallback
     * below.
     */
    private String mAccount;
    private String mPassword;
    private CaptchaData mCaptcha;

    /**
     * The account signed in with: the given one, or else the country code and phone number.
     */
    public static Bundle generateArgs(Country country, String phone, String account, String password) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_COUNTRY, country);
        args.putString(KEY_PHONE, phone);
        args.putString(KEY_ACCOUNT, account);
        args.putString(KEY_PASSWORD, password);
        return args;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mAccount = bundle.getString(KEY_ACCOUNT);
        Country country = bundle.getParcelable(KEY_COUNTRY);
        // A null or empty account falls back to the country code and the phone joined with nothing
        // between them, but only when a country was passed. With no country, the account stays as
        // given, even if null.
        if ((mAccount == null || mAccount.isEmpty()) && country != null) {
            mAccount = country.getCountryCode() + bundle.getString(KEY_PHONE);
        }
        mPassword = bundle.getString(KEY_PASSWORD);
        doCommandCaptcha();
    }

    @Override
    public void onResume() {
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // Before any captcha has arrived, mCaptcha is null and sc goes as null. The typed
                // captcha text is read at click time.
                login(mAccount, mPassword, mCaptcha == null ? null : mCaptcha.sc, mView.getCaptcha());
            }
        });
    }

    @Override
    public void doCommandCaptcha() {
        new Captcha(mActivity, ClientAuthKey.getInstance(), new ICaptchaListener() {
            @Override
            public void onCaptchaSuccess(CaptchaData captcha) {
                // The captcha answer may come after the page's view is gone; it is then dropped
                // and mCaptcha is left as it was.
                if (mView == null) {
                    return;
                }
                mCaptcha = captcha;
                // Decodes the whole byte array as one image for the view.
                Bitmap bmp = BitmapFactory.decodeByteArray(captcha.bytes, 0, captcha.bytes.length);
                mView.showCaptcha(bmp, new UserActionCallback() {
                    @Override
                    public void call() {
                        doCommandCaptcha();
                    }
                });
            }

            @Override
            public void onCaptchaError(int errorCode) {
            }

            @Override
            public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
                // A failure only toasts; mCaptcha keeps the previous captcha, if any, for the next
                // sign-in.
                if (mActivity != null) {
                    ToastManager.getInstance().showToast(mActivity,
                            ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
                }
            }
        }).getCaptcha();
    }
}

/*
 * Drives a picture-captcha page that sits in front of sending an SMS or email verification code
 * for login, registration, password recovery or profile completion. onCreate reads the target
 * phone or email, country and verify mode from the argument bundle, then fetches a captcha image.
 * onResume hooks the view's send button to one of several send commands chosen by the mode. Each
 * command checks the input, sets a shared pending flag, shows a loading dialog and sends either
 * the typed captcha or a stored vt token. The listener callbacks clear the flag, close the dialog,
 * and then open the next verify view, refresh the captcha or report the error.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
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
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.ICaptchaVerifyView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance serves one mode for its lifetime: mVerifyMode is set only in onCreate, so repeated
 * taps reuse the same send path and the lazily built senders.
 */
public class CaptchaVerifyPresenter extends AbsBasePresenter<ICaptchaVerifyView> {
    public static final int REQUEST_CODE_CAPTCHAVERIFY = 15;
    private static final String TAG = "CaptchaVerifyPresenter";

    public static final String EXTRA_KEY_NEED_VOICE = "key.need.voice";
    public static final String EXTRA_KEY_MOBILE = "key.sms.mobile";
    public static final String EXTRA_KEY_EMAIL = "key.email";
    public static final String EXTRA_KEY_SOURCE_VERIFY = "key.source.verify";
    private static final String EXTRA_KEY_FROM_TAG = "key.from_tag";
    private static final String EXTRA_KEY_COUNTRY = "key.sms.country";
    private static final String EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME = "key.complete.user_info.platform_name";
    private static final String EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN = "key.complete.user_info.access_token";
    private static final String EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID = "key.complete.user_info.open_id";
    /**
     * True from the moment a send starts until its listener reports back or the loading dialog
     * times out; every send command returns early while it is set, so double taps send nothing
     * twice.
     */
    private boolean mSendCodePending = false;
    private AccountCustomDialog mSendCodeDialog;
    /**
     * Token returned by a successful send; once set, later sends pass it instead of the captcha
     * pair. Registration, recovery and completion paths null it when the target phone or email
     * changes; the login path reuses it as long as it is non-null.
     */
    private String mVt = null;

    private Country mCountry;

    /**
     * Default regex of optional whitespace followed by 5 to 15 digits, replaced in onCreate by the
     * selected country's own pattern.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}"; // 当前国家的手机匹配规则

    private Dialog mRegErrorDialog;
    private SendEmsCode mSendEmsCode;
    /*
     * 短信登陆发送sendSmsCode
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;

    /*
     * 保存远程验证码流对象。当前界面中使用，保存此对象将用于登录与注册时提交远程的验证码。
     */
    private CaptchaData mCaptcha = null;
    /**
     * Guards doCommandCaptcha so that only one captcha download is in flight; the listener below
     * clears it when the download ends.
     */
    private boolean mCaptchaPending = false;

    /**
     * Both single-code callbacks clear the pending flag before handing off, so a refresh can be
     * requested again from within the handlers.
     */
    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            mCaptchaPending = false;
            handleCaptchaSuccess(captcha);
        }

        @Override
        public void onCaptchaError(int errorCode) {
            mCaptchaPending = false;
            handleCaptchaError(errorCode);
        }

        // This overload leaves mCaptchaPending untouched and shows nothing.
        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
        }

    };

    /**
     * Fires when the loading dialog's countdown runs out before any send callback; clearing the
     * flag here lets the user tap send again.
     */
    private final AccountCustomDialog.ITimeoutListener mSendCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dlg) {
            mSendCodePending = false;
            dlg.dismiss();
        }
    };

    /**
     * Stays LOGIN only if onCreate fails before reading the tag; a bundle with no tag entry makes
     * getSerializable return null, and the success callback then takes its last branch.
     */
    private SmsVerifyTag fromTag = SmsVerifyTag.LOGIN;
    private String mPhoneNumber = "";
    private String mEmail = "";
    private String mCountryCode = "";
    private String mPlatformName = "";
    private String mAccessToken = "";
    private String mOpenId = "";
    private Bundle mArgsBundle;
    /**
     * Read from the "qihoo_account_verify_mode" bundle entry by enum name; none of the
     * generateArgs factories here writes that entry, so callers must add it themselves or accept
     * LOGINSMS.
     */
    private VerifyMode mVerifyMode = VerifyMode.LOGINSMS;

    /**
     * 登录、注册、找回密码发送短信验证码的回调，成功后进入短信验证界面
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            // The view may be detached by the time the network answers; in that case the pending
            // flag is left set.
            if (mView == null) {
                return;
            }
            mSendCodePending = false;
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            mVt = info.vt;
            String captcha = "";
            String sc = "";
            // The typed captcha is read only when a captcha image was loaded, and the server-side
            // sc is passed only when the user typed something; with no captcha both stay empty
            // strings.
            if (mCaptcha != null) {
                captcha = mView.getCaptcha();
            }
            if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
                sc = mCaptcha.sc;
            }
            Bundle bundle;
            // COMPLETE_INFO adds the third-party platform name, access token and open id to the
            // SmsVerifyPresenter arguments; every other tag uses the six-argument form.
            if (SmsVerifyTag.LOGIN.equals(fromTag)) {
                bundle = SmsVerifyPresenter.generateArgs(fromTag, mCountry, mPhoneNumber, mVt, captcha, sc);
            } else if (SmsVerifyTag.COMPLETE_INFO.equals(fromTag)) {
                bundle = SmsVerifyPresenter.generateArgs(fromTag, mCountry, mPhoneNumber, mVt, captcha, sc,
                        mPlatformName, mAccessToken, mOpenId);
            } else {
                bundle = SmsVerifyPresenter.generateArgs(fromTag, mCountry, mPhoneNumber, mVt, captcha, sc);
            }
            // Merging into the original bundle keeps the caller's extras, such as the verify mode,
            // and lets the new values replace any older ones under the same keys.
            if (mArgsBundle != null) {
                mArgsBundle.putAll(bundle);
                mView.showVerifyView(mArgsBundle);
            } else {
                mView.showVerifyView(bundle);
            }
            // Dropping the captcha means a later send from this page skips the captcha check and
            // relies on mVt.
            mCaptcha = null;
            closeSendDialog();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            mSendCodePending = false;
            closeSendDialog();
            // Network failures do not trigger a new captcha. Other errors start a refresh, but
            // handleRegError then leaves the page in every case.
            if (!ErrorMessageManager.isNetErrorCode(errorCode)) {
                doCommandCaptcha();
            }
            handleRegError(errorType, errorCode, errorMessage);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendCodePending = false;
            closeSendDialog();

            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            // The server asked for a captcha, so a fresh image is fetched; the user then taps send
            // again and the command picks up mCaptcha.
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendCodePending = false;
            closeSendDialog();

            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * facrory生成短信登陆入参
     *
     * @param fromTag SmsVerifyTag 标记 登录、找回密码或完善信息、注册
     * @param country Country 国家对象
     * @param mobile String 手机号码
     * @return Bundle 传入参数Bundle
     */
    public static Bundle generateArgs(SmsVerifyTag fromTag, Country country, String mobile) {
        // The keys written by these factories are the ones onCreate reads back, so any new
        // argument needs a matching read there.
        Bundle extra = new Bundle();
        extra.putSerializable(EXTRA_KEY_FROM_TAG, fromTag);
        extra.putParcelable(EXTRA_KEY_COUNTRY, country);
        extra.putString(EXTRA_KEY_MOBILE, mobile);
        return extra;
    }

    /**
     * factory生成第三方登陆相关参数,SMS，注册器
     *
     * @param fromTag SmsVerifyTag 标志
     * @param country Country 国家对象
     * @param mobile String 手机号码
     * @param platformName String 第三方平台名称
     * @param accessToken String AccessToken
     * @param openId String openID
     * @return Bundle Bundled 参数
     */
    public static Bundle generateArgs(SmsVerifyTag fromTag, Country country, String mobile, String platformName,
                                      String accessToken, String openId) {
        Bundle extra = new Bundle();
        extra.putSerializable(EXTRA_KEY_FROM_TAG, fromTag);
        extra.putParcelable(EXTRA_KEY_COUNTRY, country);
        extra.putString(EXTRA_KEY_MOBILE, mobile);
        extra.putString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME, platformName);
        extra.putString(EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN, accessToken);
        extra.putString(EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID, openId);
        return extra;
    }

    /**
     * facrory生成邮箱验证参数
     *
     * @param fromTag SmsVerifyTag功能标志
     * @param email String 邮箱
     * @return Bundle 传入参数Bundle
     */
    public static Bundle generateArgs(SmsVerifyTag fromTag, String email) {
        Bundle extra = new Bundle();
        extra.putSerializable(EXTRA_KEY_FROM_TAG, fromTag);
        extra.putString(EXTRA_KEY_EMAIL, email);
        return extra;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The arguments arrive as the onCreate bundle and are kept, because several callbacks
        // later add entries to it and pass it on to the next view.
        mArgsBundle = savedState;
        try {
            // A null bundle throws here and skips every read below, leaving every field at its
            // initializer, including LOGINSMS mode and no country.
            mNeedVoice = mArgsBundle.getBoolean(EXTRA_KEY_NEED_VOICE, false);
            fromTag = (SmsVerifyTag) mArgsBundle.getSerializable(EXTRA_KEY_FROM_TAG);
            mPhoneNumber = mArgsBundle.getString(EXTRA_KEY_MOBILE, "");
            mEmail = mArgsBundle.getString(EXTRA_KEY_EMAIL, "");
            mPlatformName = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME);
            mAccessToken = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN);
            mOpenId = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID);

            mCountry = (Country) mArgsBundle.getParcelable(EXTRA_KEY_COUNTRY);
            // If no country was passed, the default one supplies both the dial code prefixed to
            // the number and the validation pattern.
            if (mCountry == null) {
                mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
            }
            mCountryCode = mCountry.getCountryCode();
            mCountryPattern = mCountry.getPattern();
            //验证模式
            mVerifyMode = VerifyMode.valueOf(mArgsBundle.getString("qihoo_account_verify_mode", VerifyMode.LOGINSMS.name()));
        } catch (Exception e) {
            // All parse failures are only printed, so the fields read before the failing line keep
            // their new values and the rest keep their defaults.
            e.printStackTrace();
        }
        // The captcha is requested even if argument parsing failed, so the page always tries to
        // show an image.
        doCommandCaptcha();

        // Paired with onPageEnd in onDestroy for the same page name.
        QHStatManager.getInstance().onPageStart("pic_captcha_page");
    }

    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
        @Override
        public void onEmsCodeSuccess(EmsResultInfo info) {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            mVt = info.vt;
            String captcha = "";
            String sc = "";
            if (mCaptcha != null) {
                captcha = mView.getCaptcha();
            }
            if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
                sc = mCaptcha.sc;
            }
            // The email flow passes the typed captcha, its sc and the vt to the next view through
            // the shared argument bundle instead of a new one.
            mArgsBundle.putString("key.sms.captcha_uc", captcha);
            mArgsBundle.putString("key.sms.captcha_sc", sc);
            mArgsBundle.putString("key.sms.vt", mVt);
            mView.showVerifyView(mArgsBundle);
        }

        @Override
        public void onEmsCodeError(int errorType, int errorCode, String errorMessage) {
            mSendCodePending = false;
            closeSendDialog();
            handleRegError(errorType, errorCode, errorMessage);
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendCodePending = false;
            closeSendDialog();

            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendCodePending = false;
            closeSendDialog();

            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));
        }
    };


    private boolean mNeedVoice = false;
    /**
     * Used only by the profile-completion SMS path; unlike mListener, an error here shows a toast
     * and always leaves the page.
     */
    private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            mSendCodePending = false;
            closeSendDialog();

            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            mVt = info.vt;
            mCaptcha = null;
            // The bundle is passed on unchanged; the new vt is kept only in mVt, not written into
            // it.
            mView.showVerifyView(mArgsBundle);
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            mSendCodePending = false;
            closeSendDialog();

            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
            // backView with no arguments closes this page without a result intent, unlike the
            // special codes in handleRegError.
            mActivity.backView();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendCodePending = false;
            closeSendDialog();

            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendCodePending = false;
            closeSendDialog();

            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * Same role as mSendCodeTimeOutListener; the registration and recovery email commands pass
     * this one to their dialogs.
     */
    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dlg) {
            mSendCodePending = false;
            dlg.dismiss();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (mView == null) {
            return;
        }
        // Set again on every resume, so the view always calls the handler that matches the current
        // mode.
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                switch (mVerifyMode) {
                    case COMPLETESMS:
                        doCommandCompleteSmsCode();
                        break;
                    case COMPLETEEMAIL:
                        doCommandCompleteEmsCode();
                        break;
                    case REGISTERSMS:
                        doCommandRegSmsCode();
                        break;
                    case REGISTEREMAIL:
                        doCommandRegEmsCode();
                        break;
                    case FINDPASSMS:
                        doCommandFindSmsCode();
                        break;
                    case FINDPASEMAIL:
                        doCommandFindEmsCode();
                        break;
                    case LOGINSMS:
                        doCommandLoginSmsCode();
                        break;
                    // LOGINEMAIL has no send command here, so the button does nothing in that
                    // mode.
                    case LOGINEMAIL:
                        break;
                    default:
                        doCommandLoginSmsCode();
                        break;
                }
            }
        });
    }

    /**
     * 下行验证码 / 下行邮箱验证模式
     */
    public enum VerifyMode {
        LOGINSMS,//登录模式下行验证码
        LOGINEMAIL,//登录模式下行邮箱验证码
        FINDPASSMS,//通过手机验证码找回登录密码
        FINDPASEMAIL,//通过邮箱找回登录密码
        REGISTERSMS,//通过注册用的手机号码
        REGISTEREMAIL,//通过注册用的邮箱
        COMPLETESMS,//完善信息手机号码
        COMPLETEEMAIL//完善信息邮箱
    }

    /**
     * 获取远程验证码
     */
    private final void doCommandCaptcha() {
        if (mActivity == null) {
            return;
        }

        // A refresh tap while a download is in flight is ignored rather than queued.
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;

        final ClientAuthKey key = ClientAuthKey.getInstance();
        // A new Captcha request object is built each time; the result comes back through
        // mCaptchaListener.
        Captcha downCaptcha = new Captcha(mActivity, key, mCaptchaListener);
        downCaptcha.getCaptcha();
    }

    /**
     * 获取验证码成功,将图片显示到视图
     *
     * @param downCaptchaResultInfo 数据
     */
    private final void handleCaptchaSuccess(final CaptchaData downCaptchaResultInfo) {
        // Stored before decoding, so the send commands expect a typed captcha even if the image
        // below fails to show.
        mCaptcha = downCaptchaResultInfo;

        final byte[] capBytes = downCaptchaResultInfo.bytes;
        try {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            // ARGB_8888 at sample size 1 decodes the image at full size and full colour with no
            // downscaling.
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inSampleSize = 1;

            // decodeByteArray returns null for bytes it cannot decode; setDensity then throws, and
            // the empty catch swallows it, leaving the previous image on screen.
            final Bitmap bmp = BitmapFactory.decodeByteArray(capBytes, 0, capBytes.length, opt);
            // Marking the bitmap as 240 dpi makes the framework scale it against the screen
            // density when drawn.
            bmp.setDensity(240);
            // The refresh callback reuses doCommandCaptcha, so its pending guard also covers
            // repeated refresh taps, and each tap is logged as a stat event.
            mView.showCaptcha(bmp, new UserActionCallback() {
                @Override
                public void call() {
                    doCommandCaptcha();
                    QHStatManager.getInstance().onEvent("picCaptcha_refreshCaptcha_button");
                }
            });
        } catch (final Throwable e) {
        }

    }

    /**
     * 获取验证码失败
     *
     * @param code code
     */
    private final void handleCaptchaError(final int code) {
        // 设置验证码请求错误提示
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(
                        mActivity, 10002, code, ""));
    }

    /**
     * 登录请求短信验证码: 检查本地验证码，短信验证码有效性，远程码有效性。 检验通过后发送验证码
     */
    private void doCommandLoginSmsCode() {
        // Login send: check the number, check the captcha if one is shown, then send the code to
        // an already registered number.
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        // A second tap while a send is running returns here before any validation toast is shown.
        if (mSendCodePending) {
            return;
        }

        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountryPattern)) {
            return;
        }

        String userCaptcha = "";
        String serviceCaptcha = "";
        if (mCaptcha != null) {
            userCaptcha = mView.getCaptcha();
        }
        // Example: with a loaded captcha and an empty field, userCaptcha is "" and serviceCaptcha
        // stays "", so the validity check below decides whether the send goes ahead.
        if (mCaptcha != null && !TextUtils.isEmpty(userCaptcha)) {
            serviceCaptcha = mCaptcha.sc;
        }
        // Without a loaded captcha this check is skipped and the send goes out with empty captcha
        // strings.
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }

        // Set only after all checks pass, so a failed check leaves the user free to retry at once.
        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5, mSendCodeTimeOutListener);

        // Built once and reused, so the condition and scene values fixed here apply to every later
        // send through this field.
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition("0") // 发送给已注册的用户的验证码
                    .smsScene("0")
                    .listener(mListener).build();
        }
        mDownSmsLoginSendSmsCode.setVoiceEnable(mNeedVoice);

        // The dial code and the number are joined with no separator to form the number sent to the
        // server.
        final String mobile = mCountryCode + mPhoneNumber;
        // With a vt from an earlier success the captcha is not sent again.
        if (mVt != null) {
            mDownSmsLoginSendSmsCode.send(mobile, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(mobile, serviceCaptcha, userCaptcha);
        }

    }

    private void doCommandRegSmsCode() { // 使用注册功能
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        if (mSendCodePending) {
            return;
        }

        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountryPattern)) {
            return;
        }

        String userCaptcha = "";
        String serviceCaptcha = "";
        if (mCaptcha != null) {
            userCaptcha = mView.getCaptcha();
        }
        if (mCaptcha != null && !TextUtils.isEmpty(userCaptcha)) {
            serviceCaptcha = mCaptcha.sc;
        }
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5, mSendCodeTimeOutListener);

        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition("2") // 预注册的
                    .smsScene("2")
                    .listener(mListener).build();
        }
        mDownSmsLoginSendSmsCode.setVoiceEnable(mNeedVoice);

        final String mobile = mCountryCode + mPhoneNumber;
        // A changed number invalidates the stored vt, so the first send to a new number goes out
        // with the captcha pair; the same number keeps reusing the vt.
        if (!mobile.equals(mOldMobile)) {
            mOldMobile = mobile;
            mVt = null;
        }
        if (mVt != null) {
            mDownSmsLoginSendSmsCode.send(mobile, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(mobile, serviceCaptcha, userCaptcha);
        }

    }

    private void doCommandFindSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        // Password recovery by SMS first checks the account on the server, then sends the code
        // from sendSmsCode.
        if (mSendCodePending) {
            return;
        }
        if (mView == null) {
            return;
        }

        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountryPattern)) {
            return;
        }

        String userCaptcha = "";
        if (mCaptcha != null) {
            userCaptcha = mView.getCaptcha();
        }
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5, mSendCodeTimeOutListener);

        final String mobile = mCountryCode + mPhoneNumber;
        // The pending flag and loading dialog stay active across the account check and the
        // following send; both are cleared by the send callbacks or by an RPC error.
        checkPhoneNumber(mobile);
    }

    /**
     * 检查手机号
     *
     * @param mobile String 手机号码
     */
    private final void checkPhoneNumber(final String mobile) {
        // Calls the account-check RPC and turns its raw response into CheckAccountResponseInfo so
        // that the error branch can read the detail object.
        final ClientAuthKey clientKey = ClientAuthKey.getInstance();
        final QucRpc.RpcParserListener listener = new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String str) {
                CheckAccountResponseInfo responseInfo = new CheckAccountResponseInfo();
                responseInfo.from(str);
                return responseInfo;
            }

        };

        IQucRpcListener callback = new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo resultInfo) {
                // The account exists, so the code is sent with the captcha read again from the
                // view.
                sendSmsCode(mobile);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo resultInfo) {
                mSendCodePending = false;
                closeSendDialog();

                // For this code the server sends a title and a target in its error detail; they
                // are put into the argument bundle as "title" and "url" and a web view is opened
                // instead of showing a toast.
                if (errorCode == 1040503) {
                    CheckAccountResponseInfo responseInfo = (CheckAccountResponseInfo) resultInfo;
                    mArgsBundle.putString("title", responseInfo.mErrorDetail.title);
                    mArgsBundle.putString("url", responseInfo.mErrorDetail.jumpTo);
                    showView("qihoo_account_web_view", mArgsBundle);
                } else {
                    handleSendSmsCodeError(errorType, errorCode, errorMessage);
                }
            }
        };

        QucRpc qucRpc = new QucRpc(mActivity, clientKey, callback);
        // The parameter map holds one entry, the joined mobile number with leading and trailing
        // whitespace trimmed.
        qucRpc.request("UserIntf.checkAccount", new HashMap<String, String>() {
            {
                put("account", mobile.trim());
            }
        }, null, null, listener);
    }

    /**
     * Second stage of the recovery flow, run only after the account check succeeds.
     */
    private final void sendSmsCode(final String mobile) {
        if (mView == null) {
            return;
        }
        String userCaptcha = "";
        String serviceCaptcha = "";
        if (mCaptcha != null) {
            userCaptcha = mView.getCaptcha();
        }
        if (mCaptcha != null && !TextUtils.isEmpty(userCaptcha)) {
            serviceCaptcha = mCaptcha.sc;
        }
        // The captcha is checked again here because the user could have edited it while the
        // account check was running.
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }

        // If mDownSmsLoginSendSmsCode already exists, this condition is not applied and the
        // existing sender is reused.
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition("1") // 注册过
                    .smsScene("1")
                    .listener(mListener).build();
        }
        mDownSmsLoginSendSmsCode.setVoiceEnable(mNeedVoice);
        // Same vt reset rule as the registration path, comparing the joined number with the last
        // one sent.
        if (!mobile.equals(mOldMobile)) {
            mOldMobile = mobile;
            mVt = null;
        }
        if (mVt != null) {
            mDownSmsLoginSendSmsCode.send(mobile, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(mobile, serviceCaptcha, userCaptcha);
        }
    }


    /**
     * 获取注册邮箱验证码
     */
    private void doCommandRegEmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);

        if (mSendCodePending) {
            return;
        }

        if (mView == null) {
            return;
        }

        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }
        String userCaptcha = "";
        String serviceCaptcha = "";
        if (mCaptcha != null) {
            userCaptcha = mView.getCaptcha();
        }
        if (mCaptcha != null && !TextUtils.isEmpty(userCaptcha)) {
            serviceCaptcha = mCaptcha.sc;
        }
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5, mSendEmsCodeTimeOutListener);

        // The email sender is built once with registration condition "2" and reused on later taps.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendCodeByEmail")
                    .condition("2")
                    .listener(mSendEmsCodeListener).build();

        }

        // Comparison ignores case, so a change only in letter case keeps the stored vt.
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVt = null;
        }

        // The six-argument send takes either the vt alone or the sc and typed captcha pair, with
        // the other slots null.
        if (mVt != null) {
            mSendEmsCode.send(mEmail, null, null, null, null, mVt);
        } else {
            mSendEmsCode.send(mEmail, null, null, serviceCaptcha, userCaptcha, null);
        }
    }

    /**
     * 获取找回密码邮箱验证码
     */
    private void doCommandFindEmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);

        if (mSendCodePending) {
            return;
        }

        if (mView == null) {
            return;
        }

        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        String userCaptcha = "";
        String serviceCaptcha = "";
        if (mCaptcha != null) {
            userCaptcha = mView.getCaptcha();
        }
        if (mCaptcha != null && !TextUtils.isEmpty(userCaptcha)) {
            serviceCaptcha = mCaptcha.sc;
        }
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5, mSendEmsCodeTimeOutListener);

        // Same flow as registration email but with condition "1"; whichever email command first
        // builds mSendEmsCode fixes its condition.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendCodeByEmail")
                    .condition("1")
                    .listener(mSendEmsCodeListener).build();
        }

        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVt = null;
        }

        if (mVt != null) {
            mSendEmsCode.send(mEmail, null, null, null, null, mVt);
        } else {
            mSendEmsCode.send(mEmail, null, null, serviceCaptcha, userCaptcha, null);
        }
    }

    private void doCommandCompleteSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }

        if (mSendCodePending) {
            return;
        }

        // The pattern comes from mCountry directly, which is the same value stored in
        // mCountryPattern during onCreate.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountry.getPattern())) {
            return;
        }

        String userCaptcha = "";
        String serviceCaptcha = "";

        if (mCaptcha != null) {
            userCaptcha = mView.getCaptcha();
        }

        // Unlike the other paths, the sc is passed whenever a captcha is loaded, even if the user
        // typed nothing.
        if (mCaptcha != null) {
            serviceCaptcha = mCaptcha.sc;
        }
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }
        mSendCodePending = true;
        // The dialog countdown is 4 here, against 5 in the login, registration and recovery
        // commands.
        mSendCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                4, mSendCodeTimeOutListener);

        //初期化实例
        SendSmsCode sendSmsCode = new SendSmsCode.Builder(mActivity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene("12")
                .condition("0")
                .listener(mSendSmsCodeListener).build();
        // A new sender with scene "12" is built on every call, so no settings carry over from
        // earlier taps.
        sendSmsCode.setVoiceEnable(mNeedVoice);
        final String mobile = mCountryCode + mPhoneNumber;
        // mOldMobile starts null, so the first completion send always clears mVt.
        if (TextUtils.isEmpty(mOldMobile) || !mobile.equals(mOldMobile)) {
            mOldMobile = mobile;
            mVt = null;
        }
        // This send passes both the captcha pair and the vt (null when just reset) in a single
        // call.
        sendSmsCode.send(mobile, serviceCaptcha, userCaptcha, mVt);
    }

    private void closeSendDialog() {
        // Every send callback closes the same loading dialog through this helper, so a new send
        // command must store its dialog in mSendCodeDialog.
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendCodeDialog);
    }

    private void doCommandCompleteEmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        if (mSendCodePending) {
            return;
        }

        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        String userCaptcha = "";
        String serviceCaptcha = "";

        if (mCaptcha != null) {
            userCaptcha = mView.getCaptcha();
        }
        if (mCaptcha != null) {
            serviceCaptcha = mCaptcha.sc;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, userCaptcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                4, mSendCodeTimeOutListener);

        // Completion email uses a fresh sender per call with condition "0" and shares
        // mSendEmsCodeListener with the other email paths.
        SendEmsCode sendEmsCode = new SendEmsCode.Builder(mActivity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .method("CommonAccount.sendCodeByEmail")
                .condition("0")
                .listener(mSendEmsCodeListener).build();

        // mOldEmail starts as an empty string, so the first send with a non-empty email clears any
        // vt.
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVt = null;
        }

        if (mVt != null) {
            sendEmsCode.send(mEmail, null, null, null, null, mVt);
        } else {
            sendEmsCode.send(mEmail, null, null, serviceCaptcha, userCaptcha, null);
        }
    }

    /**
     * Last joined mobile number a code was sent to, used only to decide when mVt must be cleared.
     */
    private String mOldMobile;
    /**
     * Last email a code was sent to, compared case-insensitively for the same purpose.
     */
    private String mOldEmail = "";

    /**
     * @param errorType    错误类型
     * @param errorCode    err
     * @param errorMessage 错误信息
     */
    private final void handleRegError(final int errorType, final int errorCode, final String errorMessage) {
        // Codes 1106 and 201 return to the caller with -1 and an Intent carrying the type, code
        // and message; any other code shows a toast and leaves the page without a result.
        if (errorCode == 1106
                || errorCode == 201) {
            Intent data = new Intent();
            data.putExtra("errorType", errorType);
            data.putExtra("errorCode", errorCode);
            data.putExtra("errorMessage", errorMessage);
            mActivity.backView(-1, data);
        } else {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));

            mActivity.backView();
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed before the base class tears down, so neither outlives the
        // activity window.
        CloseDialogUtil.closeDialogsOnDestroy(mSendCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);

        super.onDestroy();
        // Ends the page-time stat started in onCreate.
        QHStatManager.getInstance().onPageEnd("pic_captcha_page");
    }

    /**
     * @param errorType    errType
     * @param errorCode    err
     * @param errorMessage msg
     */
    private final void handleSendSmsCodeError(final int errorType, final int errorCode, String errorMessage) {
        // For 1660 and 1105 the server message is replaced with the local valid-phone string
        // before ErrorMessageManager formats the toast.
        if (errorCode == 1660
                || errorCode == 1105) {
            errorMessage = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_valid_phone);
        }

        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
    }

    /**
     * 返回信息
     */
    public class CheckAccountResponseInfo extends RpcResponseInfo {
        public ErrorDetail mErrorDetail;

        @Override
        public void from(JSONObject errObj) {
            // The base fields are filled first, then the error detail is read from the "errdetail"
            // object.
            super.from(errObj);

            // An ErrorDetail is created even when "errdetail" is absent, so mErrorDetail is never
            // null after this runs, though its fields may be.
            ErrorDetail errorDetail = new ErrorDetail();
            this.mErrorDetail = errorDetail;
            errorDetail.from(errObj.optJSONObject("errdetail"));
        }
    }

    /**
     * errorDetail
     */
    public class ErrorDetail {
        private String title;
        private String jumpTo;

        public void from(JSONObject obj) {
            // A missing detail object leaves both fields null.
            if (obj == null) return;
            // optString gives an empty string for a key the object lacks, so a partial detail
            // yields empty fields, not nulls.
            this.jumpTo = obj.optString("jump_to");
            this.title = obj.optString("title");
        }
    }
}

/*
 * Handles the second step of changing a bound phone. The user enters a new number, optionally
 * picks a country, requests an SMS or voice code, then confirms. Confirming calls
 * CommonAccount.modifyMobile with the current Q/T cookies. Its reply cookies are then used to
 * refresh the user, and the refreshed account goes back to the caller and to the optional bind
 * callback. Fields such as mVt, mQ, mT, mCaptcha and the send-pending flag and dialog are
 * inherited. The pattern used to validate numbers comes from the last saved login country or from
 * a country picked on the selection screen.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.BasicLocalSaveInfo;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;

import java.util.HashMap;

/**
 * 绑定新手机逻辑
 */
public class BindNewPhonePresenter extends BaseChangeBindPhonePresenter {

    private String mMobile;
    private BindMobileActionCallback mBindCallback;
    private SendSmsCode mSendSmsCode;
    private boolean mSupportOversea;
    /**
     * The default pattern accepts optional leading whitespace followed by 5 to 15 digits. It is
     * replaced when a country is loaded or selected.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing callback stays null and is skipped on success. A value of another type throws
        // here, because the cast is not wrapped in a try.
        mBindCallback = (BindMobileActionCallback) savedInstanceState
                .getSerializable("qihoo_account_bind_mobile_callback");
        mSupportOversea = savedInstanceState.getBoolean("support_oversea_type", false);

        // The country selector appears only when the bundle enables oversea support. The saved
        // country is still loaded either way.
        mView.showCountrySelectView(mSupportOversea);
        BasicLocalSaveInfo<String> localCountry = new LastLoginCountrySaver(mActivity);
        if (!TextUtils.isEmpty(localCountry.getData())) {
            // The saved value is passed with the default pattern, and mCountryPattern then takes
            // whatever pattern this Country reports.
            Country country = new Country("", localCountry.getData(), "\\s*[0-9]{5,15}", "");
            mCountryPattern = country.getPattern();
            mView.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
        }
    }

    @Override
    public void sendSmsCode() {
        // Country code and local number are joined with no separator; for example, code "X" and
        // number "123" give "X123".
        final String mobile = mView.getCountryCode() + mView.getCurrentMobile();
        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }

        String sc = "";
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }

        if (mSendSmsCode == null) {
            mSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition("2")
                    .listener(mListener)
                    .smsScene("7")
                    .build();
        }
        // The voice flag is reapplied on each send because the same SendSmsCode instance is
        // reused.
        mSendSmsCode.setVoiceEnable(mIsVoiceVerify);
        // A vt from an earlier step replaces sc and captcha entirely.
        if (mVt != null) {
            // mVt不为空时使用vt发送
            mSendSmsCode.send(mobile, mVt);
        } else {
            mSendSmsCode.send(mobile, sc, captcha);
        }
    }

    @Override
    public void doCommandSendSmsCode(boolean isVoiceVerify) {
        // The mode is stored before the pending check, so a click that is rejected still sets the
        // mode used by the next send.
        mIsVoiceVerify = isVoiceVerify;
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendSmsCodePending) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }
        String mobile = mView.getCurrentMobile();
        // The number is checked against mCountryPattern, so changing the country changes which
        // lengths pass.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mobile, mView.getCountryCode(), mCountryPattern)) {
            return;
        }
        mSendSmsCodePending = true;
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendSmsCodeTimeOutListener);
        sendSmsCode();
    }

    @Override
    public void onResume() {
        // 设置点击获取短信验证码监听
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // The text-or-voice chooser appears only when voice is configured and firstTime is
                // false. Otherwise a text code is requested directly.
                if (mVoiceConfig && !firstTime) {
                    // 语音配置开启时点击弹出语音与文本选择
                    showTextVoiceChoose();
                } else {
                    doCommandSendSmsCode(false);
                }
            }
        });

        // 设置标题回退事件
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
                // mVoiceConfig is passed along, so code validation can differ when voice codes are
                // enabled.
                if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig)) {
                    return;
                }

                modifyMobile(smsCode);
            }
        });

        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                // The result comes back through onActivityResult with request code 17.
                showView("qihoo_account_select_country",
                        null, 17);
            }
        });
    }

    private void modifyMobile(String smsCode) {
        // Kept in a field because the RPC and refresh callbacks read it after this method returns.
        mMobile = mView.getCountryCode() + mView.getCurrentMobile();
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // A missing cookie yields null, which is then passed to the refresh call
                // unchanged.
                String qVal = (String) info.getCookies().get("Q");
                String tVal = (String) info.getCookies().get("T");
                refreshUserInfo(mMobile, qVal, tVal);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo info) {
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType,
                        errorCode, errorMsg));
            }
        });

        final String smsCodeFinal = smsCode;
        HashMap<String, String> cookies = new HashMap<String, String>();
        // The current cookies authenticate modifyMobile; the new ones come back in its reply.
        cookies.put("Q", mQ);
        cookies.put("T", mT);

        rpc.request("CommonAccount.modifyMobile", new HashMap<String, String>() {
            {
                put("newmobile", mMobile);
                put("smscode", smsCodeFinal);
                // mVt is put into the map even when it is null.
                put("vt", mVt);
            }
        }, cookies);
    }

    private final UserTokenInfo handleSuccessResult(RpcResponseInfo info) {
        // 返回结果中没有用户信息
        if (info.getJsonObject() == null) {
            mActivity.backView();
            return null;
        }

        // 构造新的用户信息
        UserJsonInfo newInfo = new UserJsonInfo("user");
        newInfo.from(info.getOriginalData());
        // 更新Cookie
        newInfo.updateUserCookie(info.getCookies());

        return newInfo.toUserTokenInfo(MobileMaskUtil.mask(mMobile));
    }

    private void refreshUserInfo(String mobile, String q, String t) {

        RefreshUser refreshUser = new RefreshUser(mActivity, ClientAuthKey.getInstance(),
                new IRefreshListener() {
                    @Override
                    public void onRefreshSuccess(UserTokenInfo userInfo) {
                        // The refreshed user name is replaced with the masked new number before it
                        // is passed on.
                        userInfo.u = MobileMaskUtil.mask(mMobile);
                        if (mBindCallback != null) {
                            mBindCallback.bindMobileSuccess(mActivity, userInfo);
                        }
                        Intent intent = mActivity.getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("qihoo_account_user_info", userInfo.toQihooAccount());
                        intent.putExtras(bundle);
                        // The refreshed account is attached to the activity's own launch intent,
                        // which is then returned.
                        mActivity.exitForBack(2834, intent);
                    }

                    @Override
                    public void onRefreshError(int errorType, int errorCode, String errorMsg) {
                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
                    }

                    @Override
                    public void onInvalidQT(int errorType, int errorCode, String errorMsg) {
                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
                    }

                    @Override
                    public void onInvalidQT(String errorMsg) {
                        // not used
                    }
                });
        refreshUser.refresh(mobile, q, t);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked country is applied only for result -1 with oversea support on, and data is
        // read without a null check.
        if (requestCode == 17 && resultCode == -1 && mSupportOversea) {
            Country country = (Country) data.getParcelableExtra("data");
            mView.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            mCountryPattern = country.getPattern();
        }
    }
}

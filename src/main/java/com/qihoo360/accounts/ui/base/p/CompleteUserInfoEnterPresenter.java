/*
 * Presenter for a screen shown after a third-party platform login, where the user can skip ahead
 * or go on to add a phone number or an email. onCreate reads the platform token, open id and
 * platform name from its argument bundle and decides whether the skip button shows. Skipping calls
 * doSetUserInfo, which shows a loading dialog, checks the password first when mIsShowPwdLayout is
 * set and skipFill is "0", and then sends the "CommonAccount.oauthLoginNew" RPC.
 * mSetUserInfoListener handles the reply. The mSetUserInfoPending flag is shared by the dialog
 * helpers, the timeout listener and the RPC callbacks, and it blocks a second request while one is
 * running.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEnterView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善用户信息主页面
 */
public class CompleteUserInfoEnterPresenter extends BaseLoginPresenter<ICompleteUserInfoEnterView> {

    /**
     * Bundle keys written by generateArgs and read back in onCreate, so both sides must use the
     * same constants.
     */
    private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";
    private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
    private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
    private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";

    /**
     * Written as false into the shared bundle before the phone or email input view is shown.
     */
    public static String KEY_IS_SHOW_JUMP = "key_is_show_jump";

    private Country mCountry;
    private String mPlatformName;
    private String mAccessToken;
    private String mOpenId;
    /**
     * Default icon size, restored in onCreate whenever the bundle holds no "user_head_icon_size"
     * value.
     */
    private String mHeadType = "s";
    /**
     * Sent unchanged as the "fields" parameter of each set-user-info request.
     */
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";
    /**
     * A value of "2" hides the skip button in onCreate.
     */
    private String mSkipFill;
    private LoginResultInterceptor mLoginResultInterceptor;
    private String mSetUserPhoneNumber;


    /**
     * True from the moment the loading dialog opens until a callback or the dialog timeout clears
     * it.
     */
    private boolean mSetUserInfoPending;
    private AccountCustomDialog mSetUserInfoDialog;
    /**
     * The same Bundle instance passed to onCreate, so writes made by the click listeners also
     * reach the next views.
     */
    private Bundle mBundle;

    /**
     * Set only when an RPC reply carries an access token. After that, a request with skipFill "0"
     * goes through CheckPwd first.
     */
    private boolean mIsShowPwdLayout = false;

    public static Bundle generateArgs(String accessToken, String openId, boolean isMustSetInfo, String platformName) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCESS_TOKEN, accessToken);
        args.putString(KEY_OPEN_ID, openId);
        args.putString(KEY_PLATFORM_NAME, platformName);
        args.putBoolean(KEY_MUST_SET_INFO, isMustSetInfo);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);

        initView();

        // The argument bundle must be non-null here, because it is read without a check.
        mAccessToken = savedInstanceState.getString(KEY_ACCESS_TOKEN);
        mOpenId = savedInstanceState.getString(KEY_OPEN_ID);
        mPlatformName = savedInstanceState.getString(KEY_PLATFORM_NAME);
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mSkipFill = savedInstanceState.getString("socialize_login_set_userinfo");

        // Example: with mSkipFill "2", or with the must-set flag true, the jump button becomes
        // GONE. In every other case it stays VISIBLE.
        int visible = View.VISIBLE;
        if ("2".equals(mSkipFill)) {
            visible = View.GONE;
        }

        if (savedInstanceState.getBoolean(KEY_MUST_SET_INFO, false)) {
            visible = View.GONE;
        }
        mView.setJumpBtnVisibility(visible);

        mBundle = savedInstanceState;
    }

    private void initView() {
        mView.setJumpClickListener(new UserActionCallback() {
            @Override
            public void call() {
                doSetUserInfo("1");
                QHStatManager.getInstance().onEvent("supply_skip_button");
            }
        });

        mView.setCompletePhoneListener(new UserActionCallback() {
            @Override
            public void call() {
                // Marks the shared bundle before handing it on, so the value stays in mBundle for
                // any later screen that receives it.
                mBundle.putBoolean(KEY_IS_SHOW_JUMP, false);
                showView("qihoo_account_complete_user_input", mBundle, Gravity.CENTER);
                QHStatManager.getInstance().onEvent("supply_mobile_button");
            }
        });
        mView.setCompleteEmailListener(new UserActionCallback() {
            @Override
            public void call() {
                mBundle.putBoolean(KEY_IS_SHOW_JUMP, false);
                showView("qihoo_account_complete_user_email_input", mBundle, Gravity.CENTER);
                QHStatManager.getInstance().onEvent("supply_email_button");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showSetUserInfoDialog() {
        mSetUserInfoPending = true;
        // The timeout listener clears the pending flag if the dialog expires before any RPC
        // callback arrives.
        mSetUserInfoDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 9, mSetUserInfoTimeoutListener);
    }

    public void closeSetUserInfoDialog() {
        mSetUserInfoPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
    }


    /**
     * On timeout the dialog is dismissed and the pending flag is reset, so the user can try again.
     */
    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSetUserInfoPending = false;
        }
    };

    /**
     * The parameters are built from the fields set in onCreate, before the null-view and pending
     * checks. An early return therefore just discards them.
     */
    private void doSetUserInfo(String skipFill) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("platform", mPlatformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", mAccessToken);
        params.put("openid", mOpenId);
        params.put("head_type", mHeadType);
        params.put("fields", mFields);

        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        //授权中不允许重复点击
        if (mSetUserInfoPending) {
            return;
        }

        showSetUserInfoDialog();

        //未跳过时才走这个接口
        if (mIsShowPwdLayout && skipFill.equals("0")) {//校验密码
            new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
                @Override
                public void onSuccess() {
// 如果密码校验成功，执行openId绑定流程。
                    doRealSetUserInfo(params);
                }

                @Override
                public void onError(int errorCode, int subCode, String errorMsg) {
                    // On a password failure the flag and dialog are cleared, and the mapped error
                    // message is shown as a toast.
                    mSetUserInfoPending = false;
                    closeSetUserInfoDialog();
                    ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorCode, subCode, errorMsg));
                }
            });
        } else {
            params.put("is_authorize", "1");
            doRealSetUserInfo(params);
        }

    }

    private void doRealSetUserInfo(Map<String, String> params) {
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
        // The parser returns null when RpcAuthInfo cannot read the response string, leaving QucRpc
        // to treat the result as unparsable.
        rpc.request("CommonAccount.oauthLoginNew", params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String resultStr) {
                RpcResponseInfo ret = null;
                RpcAuthInfo userInfo = new RpcAuthInfo();
                if (userInfo.from(resultStr)) {
                    ret = userInfo;
                }
                return ret;
            }
        });
    }

    private final int ERROR_ACCOUNT_EXIST = 1037;

    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(final RpcResponseInfo response) {
            mSetUserInfoPending = false;
            RpcAuthInfo authInfo = (RpcAuthInfo) response;
            String accessToken = authInfo.getAccessToken();

            // An empty access token in the reply means the login is complete, and the user info is
            // handed on as the login result.
            if (TextUtils.isEmpty(accessToken)) {
                UserTokenInfo info = authInfo.getUserInfo();
                // The display name u is empty when mSetUserPhoneNumber is set. Otherwise it is the
                // nickname, or the username when the nickname is empty. Example: nickname "" and
                // username "abc" give "abc".
                info.u = TextUtils.isEmpty(mSetUserPhoneNumber) ? (TextUtils.isEmpty(info.mNickname) ? info.mUsername : info.mNickname) : "";
                info.mPlatformName = mPlatformName;
                // The platform name is saved as the last login platform before the result is
                // processed.
                new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
                // The interceptor is created lazily, once per presenter, and then reused for later
                // replies.
                if (mLoginResultInterceptor == null) {
                    mLoginResultInterceptor = new LoginResultInterceptor(mActivity, CompleteUserInfoEnterPresenter.this);
                }
                mLoginResultInterceptor.dealLoginResult(info);
            } else {
                // A reply that carries a token only switches on the password layout and closes the
                // dialog. The user must submit again to continue.
                mIsShowPwdLayout = true;
                closeSetUserInfoDialog();
            }

        }

        @Override
        public void onRpcError(int errorType, int errorCode, String errorDesp, RpcResponseInfo response) {
            // The dialog is closed, which also clears the pending flag, before the error is passed
            // to the shared login error handler.
            closeSetUserInfoDialog();
            handleLoginError(errorType, errorCode, errorDesp, null, 0);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog if it is still open, so it does not outlive the activity.
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
        super.onDestroy();
    }
}

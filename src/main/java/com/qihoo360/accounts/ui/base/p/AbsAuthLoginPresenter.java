/*
 * Runs third-party OAuth login and owns the single loading dialog shown while it runs. onResume
 * installs a click handler on the view that either calls auth() directly or hands the event to the
 * platform's processor. The auth callbacks then show or close the loading dialog: success records
 * the platform as the last login and passes the token on to dealLoginSuccess, and errors become
 * toasts unless the account listener takes them. onCreate must run before showDialog, because
 * showDialog reads the stored bundle. isClosedDialog records whether the loading dialog was closed
 * on purpose, so subclasses can tell a deliberate close from a user cancel.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.Map;

public abstract class AbsAuthLoginPresenter extends BaseLoginPresenter<IAuthLoginView>
        implements AuthLoginListener, DialogInterface.OnCancelListener {

    //是否在展示编辑页挂起的loading
    private boolean mPendingDialog = false;

    private AuthApi mAuthApi;

    private Bundle mBundle;

    private AccountCustomDialog mLoadingDialog;

    //弹框是否关闭
    public boolean isClosedDialog = false;

    /**
     * 授权回调
     *
     * @param platform 平台名称（code命名规则）
     * @param result   授权结果
     * @param params   授权返回的参数
     */
    @Override
    public void onAuthComplete(String platform, int result, Map<String, String> params) {
        if (mActivity == null) {
            return;
        }

        // Authorization has finished but the token exchange is still running, so loading stays
        // visible. If auth() already showed the dialog, showDialog returns at once.
        showDialog();
    }

    @Override
    public void onLoginSuccess(String platform, UserTokenInfo tokenInfo) {
        if (mActivity == null) {
            return;
        }

        tokenInfo.mPlatformName = platform;
        //保存第三方登录方式
        LastLoginPlatformSaver saver = new LastLoginPlatformSaver(mActivity);
        saver.saveData(platform);

        // The display name is the nickname, or the username when the nickname is null or empty.
        // For example, nickname "" with username "abc" gives u = "abc".
        tokenInfo.u = TextUtils.isEmpty(tokenInfo.mNickname) ? tokenInfo.mUsername : tokenInfo.mNickname;
        dealLoginSuccess(tokenInfo);
    }

    @Override
    public void onLoginError(int errType, int errCode, String errMsg) {
        if (mActivity == null) {
            return;
        }

        closeDialog();

        // The account listener gets the first chance to handle the error, after the loading dialog
        // has already been closed. If it returns true, no toast is shown.
        if (null != mAccountListener && mAccountListener.handleLoginError(errType, errCode, errMsg)) {
            return;
        }
        //app未安装
        if (errType == 10003 && errCode == 35003) {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errType,
                    20024, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_wx_not_installed)));
        } else {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errType, 
                    errCode, errMsg));
        }
    }

    @Override
    public void onCancel(String platform) {
        if (mActivity == null) {
            return;
        }

        closeDialog();
    }

    /**
     * 授权页stop的回调
     *
     * @param platform 平台名称（code命名规则）
     */
    @Override
    public void onStop(String platform) {
        if (mActivity == null) {
            return;
        }
        // The close is marked as deliberate before closeDialog runs, so cancel handlers do not
        // treat it as the user backing out.
        isClosedDialog = true;
        closeDialog();
    }

    private void showDialog() {
        if (mPendingDialog) {
            return;
        }

        isClosedDialog = false;
        mPendingDialog = true;

        // The dialog type depends on the bundle's first-page entry: the auth-bind page gets type
        // 17 and every other page gets type 1. This line throws if onCreate has not yet stored the
        // bundle.
        if ("qihoo_account_auth_bind".equals(mBundle.getString("qihoo_account_first_page"))) {
            mLoadingDialog = LoadingDialogManager.getInstance()
                    .showDoingDialogWithoutTimeout(mActivity,
                            17,
                            this);
        } else {
            mLoadingDialog = LoadingDialogManager.getInstance()
                    .showDoingDialogWithoutTimeout(mActivity,
                            1,
                            this);
        }
        // Any dismissal, including one made through closeDialog, marks the close as deliberate and
        // clears mPendingDialog. That lets a later showDialog display a new dialog.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isClosedDialog = true;
                closeDialog();
            }
        });
    }

    /**
     * 抖音登录、绑定状态的loading
     */
    public void showDouyinDialog() {
        //已有loading挂起时不再展示
        if (mPendingDialog) {
            return;
        }
        isClosedDialog = false;
        // Unlike showDialog, this leaves mPendingDialog false, so a later showDialog can still
        // replace this dialog.
        mPendingDialog = false;
        mLoadingDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 18,
                        new AccountCustomDialog.ITimeoutListener() {
                            @Override
                            public void onTimeout(Dialog dialog) {
                                // Dialog implements DialogInterface, so this resolves to
                                // onCancel(DialogInterface). A timeout therefore resets the same
                                // state a user cancel does.
                                onCancel(dialog);
                            }
                        });
    }

    @Override
    public void closeLoading() {
        if (mActivity == null) {
            return;
        }

        closeDialog();
    }

    @Override
    public void showLoading() {
        if (mActivity == null) {
            return;
        }

        showDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        //Loading框取消之后重置状态
        mPendingDialog = false;
        // The reference is dropped, so a later closeDialog passes null instead of the cancelled
        // dialog.
        mLoadingDialog = null;
    }

    public void closeDialog() {
        // The flag is cleared before closing, so a new dialog can be shown even while the old one
        // is being torn down.
        mPendingDialog = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before super clears mActivity and mView.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is kept for showDialog's first-page check and for the processor calls made in
        // the click handler.
        mBundle = bundle;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The handler is installed again on every resume. Only processors that do auth login and
        // have no display view of their own go straight to auth(); all others run executeEvent.
        mView.setAuthClickListener(new IAuthLoginView.IAuthClickListener() {
            @Override
            public void call(String platform, IAuthListenerProcessor processor) {
                if (processor.isAuthLogin()) {
                    if (!processor.hasDisplayView()) {
                        auth(platform, processor.createAuthListener(mActivity, mBundle, AbsAuthLoginPresenter.this));
                        return;
                    }
                }
                processor.executeEvent(platform, AbsAuthLoginPresenter.this, mBundle);
            }
        });
    }

    public void auth(String platform, AuthListener authListener) {
        if (mActivity == null) {
            return;
        }

        showDialog();
        // AuthApi is obtained with the application context, while oauthVerify receives the
        // activity itself. Loading is already shown at this point, and the auth listener's
        // callbacks close it later.
        mAuthApi = AuthApi.get(mActivity.getApplicationContext());
        mAuthApi.oauthVerify(mActivity, platform, authListener);
    }
}

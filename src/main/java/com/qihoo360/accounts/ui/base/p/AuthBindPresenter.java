/*
 * Binds a third-party account to the current account, using the q and t tokens taken from the
 * bundle. Every outcome ends the activity: a successful bind exits with RESULT_OK, while errors,
 * cancels and timeouts exit with RESULT_CANCELED. When onNeedReBind reports that the account is
 * already bound elsewhere, two dialogs appear in turn: the first explains the existing binding,
 * and the second asks for confirmation. Confirming both sends a SettingForceReBindAuth request,
 * and cancelling either one toasts a failure and exits. A separate loading dialog, distinct from
 * the parent's, covers only that forced rebind.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.SettingForceReBindAuth;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class AuthBindPresenter extends AbsAuthLoginPresenter {

    /**
     * Read from the bundle in onCreate and sent only with the forced rebind request.
     */
    private String mQToken;
    private String mTToken;
    private Dialog mErrorDialog;
    /**
     * Set by onNeedReBind. Both dialogs read it to name the platform, and the forced rebind sends
     * it.
     */
    private String mPlatform;

    /**
     * Separate from the parent's private loading dialog: it shows only during the forced rebind
     * and is closed in this class's onDestroy.
     */
    private AccountCustomDialog mLoadingDialog;
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    // A rebind that takes too long dismisses the loading dialog and leaves the
                    // page with RESULT_CANCELED.
                    dialog.dismiss();
                    exitForBack();
                }
            };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mQToken = bundle.getString("qihoo_account_q");
        mTToken = bundle.getString("qihoo_account_t");
    }

    @Override
    public void onBindSuccess(String platform) {
        // The parent's auth loading dialog is closed before the page exits with RESULT_OK.
        closeDialog();
        exitForSuccess(platform);
    }

    @Override
    public void onNeedReBind(final String platform, String nickName, final String mobile,
                             final String bindUid, final String bindQid) {
        mPlatform = platform;
        showReBindDialog(nickName, mobile, bindUid, bindQid);
    }

    private void showReBindDialog(String nickName, final String mobile, final String bindUid,
                                  final String bindQid) {
        int giveUp = R.string.qihoo_accounts_dialog_error_give_up;
        int cancel = R.string.qihoo_accounts_dialog_error_btn_cancel;
        // Only the qq, Sina and weixin codes map to a name; any other platform gives an empty
        // string, so the message leaves the name blank.
        final String platformName = getPlatformName(mPlatform);

        String content1 =
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_content_1);
        String content2 =
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_content_2);
        String content3 =
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_content_3);

        StringBuilder content = new StringBuilder();
        // Builds platform, quoted nickname, content1, quoted mobile, content2, platform, content3.
        // For example, platform name P, nickname Tom and mobile m give
        // P"Tom"content1"m"content2Pcontent3.
        content.append(platformName).append("\"").append(nickName).append("\"").append(content1)
                .append("\"").append(mobile).append("\"").append(content2).append(platformName)
                .append(content3);

        mErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_bind_auth_title),
                content.toString(),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Button index 0 moves on to the confirmation dialog, and any other index
                        // counts as cancel.
                        if (which == 0) {
                            dialog.dismiss();
                            showConfirmReBindDialog(mobile, bindUid, bindQid);
                        } else {//点击取消按钮
                            showBindFailToast(platformName);
                            dialog.dismiss();
                            exitForBack();
                        }
                    }
                }, ResourceReadUtils.getString(mActivity, giveUp),
                ResourceReadUtils.getString(mActivity, cancel));
    }

    private void showBindFailToast(String platformName) {
        StringBuilder toastContent = new StringBuilder();
        toastContent.append(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_bind_fail_1))
                .append(platformName)
                .append(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_bind_fail_2));
        ToastManager.getInstance()
                .showToast(mActivity,
                        toastContent);

    }

    private void showConfirmReBindDialog(String mobile, final String bindUid, final String bindQid) {
        int confirm = R.string.qihoo_accounts_dialog_error_btn_confirm;
        int cancel = R.string.qihoo_accounts_dialog_error_btn_cancel;
        final String platformName = getPlatformName(mPlatform);

        String content1 =
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_1);
        String content2 =
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_2);
        String content3 =
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_3);

        StringBuilder content = new StringBuilder();
        // Builds content1, platform name, content2, quoted mobile, content3; the nickname does not
        // appear in this second message.
        content.append(content1).append(platformName).append(content2).append("\"").append(mobile).append("\"")
                .append(content3);

        mErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_bind_auth_title),
                content.toString(),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        if (which == 0) {
                            dialog.dismiss();
                            // Sends the tokens saved in onCreate, the platform saved by
                            // onNeedReBind, and the uid and qid captured from the rebind callback.
                            forceReBind(mQToken, mTToken, mPlatform, bindUid, bindQid);
                        } else {
                            showBindFailToast(platformName);
                            dialog.dismiss();
                            exitForBack();
                        }
                    }
                }, ResourceReadUtils.getString(mActivity, confirm),
                ResourceReadUtils.getString(mActivity, cancel));
    }

    /**
     * The parameter mPlatform shadows the field of the same name, so the listener's exitForSuccess
     * call uses the value passed in.
     */
    private void forceReBind(String q, String t, final String mPlatform, String bindUid, String bindQid) {
        SettingForceReBindAuth forceReBind = new SettingForceReBindAuth();
        forceReBind.request(mActivity, mPlatform, bindUid, bindQid, q, t, new SettingForceReBindAuth.IForceReBindListener() {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                        17,
                        mLoadingTimeOutListener);
            }

            @Override
            public void onRebindSuccess() {
                // Closes this class's rebind loading dialog, not the parent's auth loading dialog.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                exitForSuccess(mPlatform);
            }

            @Override
            public void onError(int errType, int errCode, String errMsg, RpcResponseInfo rpcInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                // The server message is shown as it is, without going through ErrorMessageManager
                // as the other errors do.
                String content = errMsg;
                ToastManager.getInstance().showToast(mActivity, content);
                exitForBack();
            }
        });
    }

    private String getPlatformName(String platform) {
        String platformName = "";
        // Matching is exact and case-sensitive, so "sina" or "QQ" fall through to the empty name.
        switch (platform) {
            case "qq":
                platformName = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_auth_qq);
                break;
            case "Sina":
                platformName = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_auth_sina);
                break;
            case "weixin":
                platformName = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_auth_wechat);
                break;
        }
        return platformName;
    }

    @Override
    public void onBindError(int errType, int errCode, String errMsg) {
        if (mActivity == null) {
            return;
        }

        closeDialog();

        // Uses the same app-not-installed mapping as the parent's onLoginError. This branch only
        // toasts and does not leave the page.
        if (errType == 10003 && errCode == 35003) {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errType,
                    20024, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_wx_not_installed)));
        } else {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errType,
                    errCode, errMsg), new ToastManager.DialogToastClickListener() {
                @Override
                public void onClick() {
                    // Tapping the toast also exits, though the page is already exiting on the next
                    // line.
                    exitForBack();
                }
            });
            exitForBack();
        }
    }

    @Override
    public void onLoginError(int errType, int errCode, String errMsg) {
        super.onLoginError(errType, errCode, errMsg);
        // After the parent has closed loading and shown or delegated the error, the bind page
        // always exits cancelled, even when the account listener handled the error.
        exitForBack();
    }

    @Override
    public void onCancel(String platform) {
        if (mActivity == null) {
            return;
        }

        closeDialog();
        // A cancelled authorization is shown as a bind-cancel message under type 10003 and code
        // 20023, and then the page exits.
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, 10003, 20023,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_plant_bind_cancel)));
        exitForBack();
    }

    @Override
    public void onNeedCompleteInfo(String uid, String qid, boolean isBind, String qToken, String tToken) {

    }

    @Override
    public void onCancel(UserTokenInfo cloudTokenInfo) {
        super.onCancel(cloudTokenInfo);
        // After the base class handles the cancel, the bind page exits with RESULT_CANCELED.
        exitForBack();
    }

    /**
     * Loading框被取消时，若不是主动关闭则退出绑定页面
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Exits only when the cancel was not a deliberate close. For example, if onStop has just
        // closed the dialog, isClosedDialog is true and the page stays.
        if (!isClosedDialog && mActivity != null) {
            mActivity.exitForBack(Activity.RESULT_CANCELED, null);
        }
    }

    private void exitForSuccess(final String platform) {
        // Both exit helpers do nothing once onDestroy has cleared mActivity.
        if (mActivity == null) {
            return;
        }
        mActivity.exitForBack(Activity.RESULT_OK, null);
    }

    private void exitForBack() {
        if (mActivity == null) {
            return;
        }
        mActivity.exitForBack(Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onDestroy() {
        // Closes this class's loading and error dialogs first; super then closes the parent's
        // loading dialog and clears the view and activity.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mErrorDialog);
        super.onDestroy();
    }
}

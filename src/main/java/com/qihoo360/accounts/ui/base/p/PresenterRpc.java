/*
 * Runs one account server call for a presenter, one at a time, with the presenter's activity as
 * context. request raises mPending and shows the doing dialog before the QucRpc call starts. The
 * success and error callbacks both clear mPending and close the dialog, then either hand the
 * response to the subclass's onSuccess or toast the mapped error message. A dialog timeout also
 * clears mPending, so a later request can start while the first call is still out. Subclasses are
 * made per click as anonymous classes that only supply onSuccess.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * One account server call of a page: the "working" dialog while it runs, one call at a time,
 * a toast for a failure.
 */
abstract class PresenterRpc {

    /**
     * Supplies mActivity, which the callbacks read when they fire rather than when the call
     * starts.
     */
    private final AbsBasePresenter<?> mPresenter;
    private boolean mPending;
    private AccountCustomDialog mDialog;

    PresenterRpc(AbsBasePresenter<?> presenter) {
        mPresenter = presenter;
    }

    /**
     * Builds the cookie map that a signed-in call sends, with the two values under the keys "Q"
     * and "T".
     */
    static Map<String, String> qt(String q, String t) {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", q);
        cookies.put("T", t);
        return cookies;
    }

    abstract void onSuccess(RpcResponseInfo info);

    /**
     * A second call while mPending is set is dropped silently, not queued.
     */
    void request(String method, Map<String, String> params, Map<String, String> cookies) {
        if (mPending) {
            return;
        }
        mPending = true;
        mDialog = LoadingDialogManager.getInstance().showDoingDialog(mPresenter.mActivity, 2, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                mPending = false;
            }
        });
        new QucRpc(mPresenter.mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                mPending = false;
                // With the activity gone, the dialog close and onSuccess are skipped, but mPending
                // has already been cleared above.
                if (mPresenter.mActivity != null) {
                    CloseDialogUtil.closeDialogsOnCallback(mPresenter.mActivity, mDialog);
                    onSuccess(info);
                }
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                mPending = false;
                if (mPresenter.mActivity != null) {
                    CloseDialogUtil.closeDialogsOnCallback(mPresenter.mActivity, mDialog);
                    ToastManager.getInstance().showToast(mPresenter.mActivity,
                            ErrorMessageManager.getErrorMessage(mPresenter.mActivity, errorType, errorCode, errorMessage));
                }
            }
        }).request(method, params, cookies);
    }
}

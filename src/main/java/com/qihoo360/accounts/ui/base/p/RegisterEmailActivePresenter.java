/*
 * Shows the address from the "key.email" argument. On each tap of the activate action, it asks the
 * server through a PresenterRpc to send the activation mail again. Success shows a "sent" toast;
 * failures are toasted by PresenterRpc itself.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IRegisterEmailActiveView;
import java.util.HashMap;

/**
 * A registered e-mail account waits for its activation mail; the user may have it sent again
 * (CommonAccount.sendActiveEmail).
 */
public class RegisterEmailActivePresenter extends AbsBasePresenter<IRegisterEmailActiveView> {

    private String mEmail;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mEmail = bundle.getString("key.email");
        mView.setEmail(mEmail);
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setActiveAction(new UserActionCallback() {
            @Override
            public void call() {
                // The address read in onCreate is sent every time.
                HashMap<String, String> params = new HashMap<>();
                params.put("email", mEmail);
                // A new PresenterRpc per tap means its pending flag does not span taps, so quick
                // repeated taps can each start a call.
                new PresenterRpc(RegisterEmailActivePresenter.this) {
                    @Override
                    void onSuccess(RpcResponseInfo info) {
                        ToastManager.getInstance().showToast(mActivity,
                                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_email_send_success));
                    }
                }.request("CommonAccount.sendActiveEmail", params, null);
            }
        });
    }
}

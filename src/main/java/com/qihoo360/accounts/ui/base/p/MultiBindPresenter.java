/*
 * Presenter for a bind confirmation screen. onCreate reads tip text and a mobile number from the
 * argument bundle and shows the tips with "$$" turned into line breaks. onResume registers a
 * continue-button handler that blocks with a toast until the protocol box is checked. It then
 * closes the view with RESULT_OK, passing the stored mobile under the "data" extra.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IMultiBindView;

public class MultiBindPresenter extends AbsBasePresenter<IMultiBindView> {

    public static String EXTRA_KEY_TIPS = "key.multibind.tips";
    public static String EXTRA_KEY_MOBILE = "key.multibind.mobile";

    private String mTips;
    private String mMobile;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // savedInstance must be non-null; a missing key yields null, which parseTips turns into an
        // empty prompt.
        mTips = savedInstance.getString(EXTRA_KEY_TIPS);
        mView.showPrompt(parseTips(mTips));
        mMobile = savedInstance.getString(EXTRA_KEY_MOBILE);
    }

    private String parseTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return "";
        }
        // Also overwrites mTips with the converted text, e.g. "a$$b" becomes "a\nb".
        mTips = tips.replace("$$", "\n");
        return mTips;
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onContinueButtonClick(new UserActionCallback() {

            @Override
            public void call() {
                if (!mView.isProtocolChecked()) {
                    ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_multi_bind_protocol_toast));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("data", mMobile);
                mActivity.backView(Activity.RESULT_OK, intent);
            }

        });
    }

}

/*
 * Fragment for binding an email address. It shows an editable email input, a captcha, an SMS code
 * field and a confirm button, and implements IBindEmailView so that BindEmailPresenter, named in
 * @ViewPresenter, can read the inputs and set listeners. onCreateView inflates the layout once and
 * reuses it, while initViews rebuilds the input helpers on it at each call. Getters read straight
 * from the helper views, and setters pass the presenter's callbacks on to them.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.BindEmailPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IBindEmailView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(BindEmailPresenter.class)
public class BindEmailViewFragment extends ViewFragment implements IBindEmailView {

    private TextView mMaskEmailView;
    private QihooAccountInputView mEmailInputView;
    private Button mBindemailBtn;
    private CaptchaInputView mCaptchaInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;

    private View mRootView;
    private TitleBar mTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused root is detached from its old parent first, because Android will not add a view
        // that already has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_email, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if(parent!=null){
                ((ViewGroup)parent).removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    /**
     * Hides the masked-email row and shows the email input, so the user types a new address
     * instead of seeing a current one.
     */
    private void initViews(Bundle bundle){
        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.updateTitle(R.string.qihoo_accounts_bind_email_title);

        mMaskEmailView = (TextView) mRootView.findViewById(R.id.mask_email);
        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));
        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
        mEmailInputView.setVisibility(View.VISIBLE);

        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        mBindemailBtn = (Button) mRootView.findViewById(R.id.reset_email_btn);

        // Pressing Enter in the captcha or SMS-code field clicks the bind button.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mBindemailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);

        // Only the SMS code input is passed to setButtonStateChanged; the email and captcha fields
        // are not part of that tracking.
        EditTextUtil.setButtonStateChanged(mBindemailBtn,
                new InputLayout[]{mMobileSmsCodeInputView});
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback userActionCallback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(userActionCallback);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setSendEmailSmsListener(UserActionCallback sendSmsCode) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(sendSmsCode);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener onClickListener) {
        mTitleBar.setOnBackClickListener(onClickListener);
    }

    @Override
    public void setBindEmailListener(View.OnClickListener onClickListener) {
        // The presenter's handler runs on a tap and also on Enter in the captcha or SMS field,
        // through performClick.
        mBindemailBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void setBtnEnable(Boolean isEnable) {
        mBindemailBtn.setEnabled(isEnable);
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }
}

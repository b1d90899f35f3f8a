/*
 * Builds the screen for changing the bound email, verified with an SMS code and an optional
 * captcha. The root view is inflated once and reused, but initViews runs on every onCreateView and
 * rebuilds the widget wrappers over that same root. The verify-email bundle value decides whether
 * the masked current email or an editable email input is shown. The presenter reads the inputs
 * through the getters, installs the send-code and reset listeners, and can switch the screen to
 * editable entry with resetUI.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.ModifyEmailPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IModifyEmailView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

//修改邮箱
@ViewPresenter(ModifyEmailPresenter.class)
public class ModifyEmailViewFragment extends ViewFragment implements IModifyEmailView {
    private View mRootView;
    private TitleBar mTitleBar;
    private TextView mMaskEmailView;
    private QihooAccountInputView mEmailInputView;
    private CaptchaInputView mCaptchaInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;

    private Button mModifyemailBtn;
    private String mDefaultEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_email, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Runs on every call, even when the root was reused, so all widget fields are reassigned
        // to new wrappers each time.
        initViews(savedInstanceState);
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        mTitleBar = new TitleBar(this, mRootView, savedInstanceState);
        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_email_title);

        mMaskEmailView = mRootView.findViewById(R.id.mask_email);
        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        EditText tempEditTextView = mEmailInputView.getInputEditText();
        tempEditTextView.setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));

        // This default (masked layout shown, input hidden) is overwritten below according to the
        // bundle's email.
        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
        mEmailInputView.setVisibility(View.GONE);

        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // The SMS code view receives the captcha view it works with.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        mModifyemailBtn = mRootView.findViewById(R.id.reset_email_btn);

        // A null or empty verify email shows the editable input; otherwise the masked layout is
        // shown, and its text comes only from setEmail.
        mDefaultEmail = savedInstanceState.getString("qihoo_account_verify_email");
        if (TextUtils.isEmpty(mDefaultEmail)) {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
            mEmailInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
            mEmailInputView.setVisibility(View.GONE);
        }

        // Enter in the captcha or SMS code field clicks the modify button, which runs whatever
        // listener setResetEmailListener installed.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mModifyemailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);

        // Only the SMS code input is registered for the button's state; the email and captcha
        // inputs are not.
        EditTextUtil.setButtonStateChanged(mModifyemailBtn, new InputLayout[]{mMobileSmsCodeInputView});
    }

    @Override
    public void setEmail(String email) {
        mMaskEmailView.setText(email);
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
    public void showCaptcha(Bitmap bitmap, final UserActionCallback userActionCallback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(userActionCallback);
    }

    @Override
    public boolean isNotShowBack() {
        // Always returns false.
        return false;
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setSendEmailSmsListener(UserActionCallback userActionCallback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(userActionCallback);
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
    public void setResetEmailListener(View.OnClickListener onClickListener) {
        mModifyemailBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void resetUI() {
        // Switches to editable email entry and clears the typed SMS code; the captcha input is
        // left as it is.
        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
        mEmailInputView.setVisibility(View.VISIBLE);
        mMobileSmsCodeInputView.setInputValue("");
    }

    @Override
    public void setBtnEnable(Boolean isEnable) {
        // Sets both clickable and enabled, so a disabled button also ignores clicks through its
        // click flag.
        mModifyemailBtn.setClickable(isEnable);
        mModifyemailBtn.setEnabled(isEnable);
    }
}

/*
 * Builds the screen for setting a new password after verifying an email code, with an optional
 * captcha. As in the email fragment, the root view is cached but initViews rebuilds the widget
 * wrappers on every onCreateView. The bundle's verify email decides between the masked email and
 * an editable email input, and isBindEmail reports that choice to the presenter. The reset button
 * only forwards taps to the presenter's callback.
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
import com.qihoo360.accounts.ui.base.p.ModifyPwdEmailPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IModifyPwdEmailView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(ModifyPwdEmailPresenter.class)
public class ModifyPwdEmailViewFragment extends ViewFragment implements IModifyPwdEmailView {
    private View mRootView;
    private TitleBar mTitleBar;
    private TextView mMaskEmailView;
    private QihooAccountInputView mEmailInputView;
    private CaptchaInputView mCaptchaInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mModifyPwdBtn;
    private TextView mOtherWaysTV;
    /**
     * Set from the bundle on every initViews call; isBindEmail derives its answer from it.
     */
    private String mDefaultEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd_email, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Runs on every call, so the fields point at new wrappers after each onCreateView.
        initViews(savedInstanceState);
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        mTitleBar = new TitleBar(this, mRootView, savedInstanceState);
        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_pwd_title);
        mMaskEmailView = (TextView) mRootView.findViewById(R.id.mask_email);
        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        EditText tempEditTextView = mEmailInputView.getInputEditText();
        tempEditTextView.setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));

        // Empty or missing means no bound email: the input is shown and isBindEmail returns false.
        // Any non-empty value shows the masked layout and makes isBindEmail return true.
        mDefaultEmail = savedInstanceState.getString("qihoo_account_verify_email");
        if (TextUtils.isEmpty(mDefaultEmail)) {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
            mEmailInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
            mEmailInputView.setVisibility(View.GONE);
        }
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        EditText tempEditTextView2 = mPasswordInputView.getInputEditText();
        tempEditTextView2.setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));

        mPasswordInputView.setIsShowPsw(true);

        mModifyPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        // Enter in the captcha, code or password field clicks the reset button. No button-state
        // watcher is registered here, so the button's enabled state changes only through
        // setBtnEnable.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public void setEmail(String email) {
        mMaskEmailView.setText(email);
    }

    @Override
    public Boolean isBindEmail() {
        // Reflects the bundle value from the latest initViews. Before the first initViews,
        // mDefaultEmail is null, so this returns false.
        return !TextUtils.isEmpty(mDefaultEmail);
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
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public void setResetPasswordListener(final UserActionCallback resetPasswordListener) {
        // The callback is captured when this method is called; a null callback makes the tap do
        // nothing.
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetPasswordListener != null) {
                    resetPasswordListener.call();
                }
            }
        });
    }

    @Override
    public void showCaptcha(Bitmap bitmap, final UserActionCallback userActionCallback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(userActionCallback);
    }

    @Override
    public boolean isNotShowBack() {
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
    public void setBtnEnable(Boolean isEnable) {
        // Only sets enabled, unlike the email fragment, which also changes the clickable flag.
        mModifyPwdBtn.setEnabled(isEnable);
    }
}

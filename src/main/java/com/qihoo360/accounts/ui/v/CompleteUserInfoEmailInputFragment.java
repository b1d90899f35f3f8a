/*
 * Collects an email address for completing the user's profile. The user types an address and taps
 * the send button; the presenter's callback then reads the address with getEmail. The presenter
 * also controls whether the jump view is visible and what a tap on it does. Next it opens either
 * the image-captcha page through showCaptchaView or the email verification page through
 * showVerifyView. Both routes first copy the host's full-screen state into the bundle. The root
 * view is inflated once and reused.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEmailInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * 补齐用户信息中输入邮箱的界面
 */
@ViewPresenter(CompleteUserInfoEmailInputPresenter.class)
public class CompleteUserInfoEmailInputFragment extends ViewFragment implements ICompleteUserInfoEmailInputView {

    private View mRootView;

    private QihooAccountInputView mEmailInputView;
    // 发送验证码按钮
    private View mCompleteView;

    private View mJumpView;

    public CompleteUserInfoEmailInputFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call reuses the cached root after removing it from its previous parent, since a
        // view that already has a parent cannot be added again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_email_input, container, false);
            initView(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (null != vp) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initView(Bundle savedInstanceState) {
        // Defaults to false here, unlike the captcha page, so without the flag the compact title
        // without a subtitle is used.
        boolean isPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        // Full page shows the title with its last flag true plus a subtitle text. Otherwise the
        // same title is shown with false and no subtitle.
        if (isPage) {
            titleBar.updateSpecialTitleNew(savedInstanceState, "", R.string.qihoo_accounts_complete_user_info_email,
                    true);
            titleBar.updateSpecialSubTitleNew(savedInstanceState,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_complete_user_info_content));
        } else {
            titleBar.updateSpecialTitleNew(savedInstanceState, "", R.string.qihoo_accounts_complete_user_info_email,
                    false);
        }

        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_register_email_input_hint));
        // The action reads mCompleteView only when Enter is pressed, by which time the assignment
        // a few lines below has already run.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailInputView);

        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        // The email input is the only field handed to the button-state helper.
        EditTextUtil.setButtonStateChanged(mCompleteView, new InputLayout[]{mEmailInputView});
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final UserActionCallback action) {
        // action is called without a null check, so callers must pass a non-null callback.
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.call();
            }
        });
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getInputValue();
    }

    @Override
    public void setSendSmsCodeListener(final UserActionCallback callback) {
        // callback is invoked without a null check, so callers must pass a non-null callback.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches set qihoo_account_be_cover to false; only the full-page flag follows
        // isFullScreen.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // The captcha page reads the full-page flag; when it is false that page hides its
        // translucent backdrop.
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // The same key that CaptchaVerifyViewFragment opens for mode COMPLETEEMAIL, here reached
        // without the captcha step.
        showView("qihoo_account_complete_user_email_info", bundle);
    }
}

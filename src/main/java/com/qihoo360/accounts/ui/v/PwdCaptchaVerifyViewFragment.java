/*
 * Shows a picture-captcha check with one input and one submit button, driven by
 * PwdCaptchaVerifyPresenter. onCreateView inflates the layout once and reuses the root view,
 * detaching it from any old parent. initViews sizes the container, shows or hides a translucent
 * overlay from the full-page flag, relabels the button, and links the Enter key and button state
 * to the captcha input. The presenter supplies the image, the refresh action and the submit
 * action.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.PwdCaptchaVerifyPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICaptchaVerifyView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.tools.ViewFragmentUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(PwdCaptchaVerifyPresenter.class)
public class PwdCaptchaVerifyViewFragment extends ViewFragment implements ICaptchaVerifyView {

    private View mRootView;
    private View mTranslucentView;
    private Bundle mArgsBundle;
    private CaptchaInputView mCaptchaInputView;
    private Button mSendMsgBtn;
    private View containerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle args) {
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_captcha_verify, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle args) {
        // Returns early when there is no root view, though onCreateView only calls this after
        // inflating.
        if(null == mRootView) return;
        containerView = mRootView.findViewById(R.id.qihoo_accounts_captcha_verify);
        if(containerView != null){
            // The height adjustment runs only when the layout contains the captcha container.
            ViewFragmentUtil.initViewHeight(getAppViewActivity(),this,containerView);
        }
        // Defaults to true when the key is missing, so the overlay shows unless a caller passes
        // false explicitly.
        boolean isFullScreen = args.getBoolean("qihoo_account_is_full_page", true);
        mTranslucentView = mRootView.findViewById(R.id.qihoo_accounts_translucent_view);
        if (isFullScreen) {
            mTranslucentView.setVisibility(View.VISIBLE);
        } else {
            mTranslucentView.setVisibility(View.GONE);
        }
        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, args);
        titleBar.updateSpecialTitleNew(mArgsBundle,"qihoo_account_sms_captcha_verify_page_title", R.string.qihoo_accounts_sms_captcha_verify_login_item, false);
        // The title bar's view stub is hidden here, unlike on the login screen.
        titleBar.hideViewStub();
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);
        // The shared login button layout is reused with its text replaced by the relogin string.
        mSendMsgBtn.setText(ResourceReadUtils.getString(getAppViewActivity(),R.string.qihoo_accounts_login_sms_relogin));
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {

            @Override
            public void execute() {
                // Enter in the captcha input acts as a button click, so it runs whatever callback
                // setSendSmsListener installed.
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);
        // Asks for the soft keyboard on the captcha input as soon as the view is built.
        EditTextUtil.setKeyBoardVisiable(getAppViewActivity(), mCaptchaInputView.getInputEditText());
        // The button state follows the captcha input alone.
        EditTextUtil.setButtonStateChanged(mSendMsgBtn, new InputLayout[]{mCaptchaInputView});
    }

    @Override
    public String getCaptcha() {
        // Returned untrimmed, unlike the login screen's getCaptcha.
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback reCaptchAction) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(reCaptchAction);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback leaves the button clickable but with no effect.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceReadUtils.getColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void showVerifyView(Bundle args) {

    }
}

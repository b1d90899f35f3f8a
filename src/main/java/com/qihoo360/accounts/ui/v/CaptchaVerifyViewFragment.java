/*
 * Shows an image-captcha check with one captcha input and a submit button. The typed value and the
 * button clicks go to the CaptchaVerifyPresenter, and every submit click also logs a stat event.
 * When the presenter calls showVerifyView, the page either steps back or opens the verification
 * page for the current flow, chosen from the mode string in the bundle. The root view is inflated
 * once and reused on later onCreateView calls.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.CaptchaVerifyPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICaptchaVerifyView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.tools.ViewFragmentUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * captcha校验页面界面
 */
@ViewPresenter(CaptchaVerifyPresenter.class)
public class CaptchaVerifyViewFragment extends ViewFragment implements ICaptchaVerifyView {

    private View mRootView;

    private CaptchaInputView mCaptchaInputView;

    private Button mSendMsgBtn;

    private Bundle mArgsBundle;

    public CaptchaVerifyViewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle passed here carries the page arguments, such as the full-page flag and the
        // title key, and is kept for the title bar.
        mArgsBundle = savedInstanceState;
        // A repeat call reuses the cached root after detaching it from its previous parent, since
        // a view that already has a parent cannot be added again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_captcha_verify, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (null != vp) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        if (mRootView == null) {
            return;
        }
        //page to show view
        View verifyView = mRootView.findViewById(R.id.qihoo_accounts_captcha_verify);
        if (verifyView != null) {
            // The height is adjusted only when the layout contains this view.
            ViewFragmentUtil.initViewHeight(getAppViewActivity(), this, verifyView);
        }
        //调整半透明view大小的，适配全屏和清屏
        boolean isPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", true);
        View translucentView = mRootView.findViewById(R.id.qihoo_accounts_translucent_view);
        if (!isPage) {
            translucentView.setVisibility(View.GONE);
        }
        //半透明view 点击事件
        translucentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.exitForBack(0, null);
                }
            }
        });

        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_sms_captcha_verify_page_title",
                R.string.qihoo_accounts_sms_captcha_verify_login_item, false);
        titleBar.hideViewStub();
        titleBar.setCloseViewToBack();

        // 输入验证码输入框
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);
        // The submit button's label is replaced at runtime with the relogin string, overriding the
        // layout's own text.
        mSendMsgBtn.setText(ResourceReadUtils.getString(getAppViewActivity(),
                R.string.qihoo_accounts_login_sms_relogin));
        // Enter in the captcha field clicks the submit button, which runs the presenter callback
        // and then the stat event below.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);
        //打开键盘
        EditTextUtil.setKeyBoardVisiable(getAppViewActivity(), mCaptchaInputView
                .getInputEditText());
        //设置按钮状态
        EditTextUtil.setButtonStateChanged(mSendMsgBtn, new InputLayout[]{mCaptchaInputView});
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, UserActionCallback reCaptchaClickAction) {
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setReCaptchAction(reCaptchaClickAction);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        // The stat event is sent after the callback on every click, even when no callback was
        // given.
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
                //验证码提交统计
                QHStatManager.getInstance().onEvent("picCaptcha_submit_button");
            }
        });
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceReadUtils.getColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // When key.source.verify is true the page only goes back with backView. The bundle is left
        // unchanged and no next page is opened.
        boolean sourceVerify = bundle.getBoolean("key.source.verify", false);
        if (sourceVerify) {
            backView();
        } else {
            // Marks the next page as shown over this one and records whether the current host is
            // full screen. The next page reads the full-page flag when it builds its layout.
            bundle.putBoolean("qihoo_account_be_cover", true);
            if (isFullScreen()) {
                bundle.putBoolean("qihoo_account_is_full_page", true);
            } else {
                bundle.putBoolean("qihoo_account_is_full_page", false);
            }
            // A missing mode string defaults to LOGINSMS, so a bundle without it opens
            // "qihoo_account_sms_verify_view". A string that is not an enum constant name makes
            // valueOf throw IllegalArgumentException.
            CaptchaVerifyPresenter.VerifyMode verifyMode = CaptchaVerifyPresenter.VerifyMode.valueOf(bundle.getString(
                    "qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name()));
            switch (verifyMode) {
                case LOGINSMS: // 登录中短信验证码验证
                    showView("qihoo_account_sms_verify_view", bundle);
                    break;
                case LOGINEMAIL://登录中邮件校验

                    break;
                case FINDPASSMS://找回密码短信验证码校验
                    showView("qihoo_account_find_pwd", bundle);
                    break;
                case FINDPASEMAIL://找回密码邮件校验
                    showView("qihoo_account_find_pwd_other", bundle);
                    break;
                case REGISTEREMAIL://注册邮箱验证码验证
                    showView("qihoo_account_email_register", bundle);
                    break;
                case REGISTERSMS://注册短信验证码验证
                    showView("qihoo_account_mobile_register", bundle);
                    break;
                case COMPLETESMS: //sdk 账号补齐信息 短信
                    showView("qihoo_account_complete_user_info", bundle);
                    break;
                case COMPLETEEMAIL: //sdk 账号补齐信息 邮箱
                    // This is the same key that CompleteUserInfoEmailInputFragment.showVerifyView
                    // opens directly.
                    showView("qihoo_account_complete_user_email_info", bundle);
                    break;
                default:
                    showView("qihoo_account_sms_verify_view", bundle);
            }
        }
    }


}

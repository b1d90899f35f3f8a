/*
 * Email registration input page for the overseas flow, attached to EmailRegisterInputPresenter
 * through @ViewPresenter. The presenter reads the email and protocol state from the fragment and
 * installs the register button action. It then calls back into this fragment to open the captcha,
 * verify or login pages. Before forwarding a bundle, the fragment sets full-page flags from
 * isFullScreen. Views are built only on the first inflation; on reuse the cached root is detached
 * from its old parent and returned.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.EmailRegisterInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(EmailRegisterInputPresenter.class)
public class OSEmailRegisterInputFragment extends ViewFragment implements IEmailRegisterInputView {
    //注册账号
    private View mRootView;
    private QihooAccountInputView mEmailInputView;
    private QAccountEditText mQAccountEdit;
    private Button mRegisterBtn;
    private ProtocolView mProtocolView;
    /**
     * The bundle from onCreateView, handed to the title bar calls in initViews.
     */
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_email_register_input, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parentView = (ViewGroup) vp;
                parentView.removeView(mRootView);
            }
        }
        return mRootView;
    }


    private void initViews(Bundle savedInstanceState) {
        // A missing flag counts as false. In that case no subtitle is added and the title is
        // updated with false instead of true.
        boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar mTitleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        if (isFullPage){
            mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_email_register_page_title", R.string.qihoo_accounts_register_email,true);
            String hint = ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            mTitleBar.updateSpecialSubTitleNew(mArgsBundle,hint);
        }else {
            mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_email_register_page_title", R.string.qihoo_accounts_register_email,false);
        }

        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        // Layout wrapping the account edit field; its width sets the drop-down width below.
        final View inputViewLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);

        // Measured width is zero until layout has run, so the listener keeps returning true and
        // waits for a later frame. Once the width is known, say 900 px, the drop-down becomes 900
        // px wide with wrap-content height. The listener then removes itself so this runs only
        // once.
        inputViewLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (inputViewLayout.getMeasuredWidth() == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(inputViewLayout.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                inputViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mQAccountEdit.setLoginStatBoolean(false);
        mEmailInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));


        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);
        // Both URLs come straight from the bundle and are null when their keys are absent.
        String licenseUrl = savedInstanceState.getString("qihoo_account_license_url");
        String privacyUrl = savedInstanceState.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);

        //如果键盘的回车键，直接触发事件为 下一步获取短信验证码
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView);
        // Ties the register button's state to the email input through EditTextUtil.
        EditTextUtil.setButtonStateChanged(mRegisterBtn, new InputLayout[]{mEmailInputView});

    }
    @Override
    public String getEmail() {
        return mEmailInputView.getInputValue();
    }
    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback!=null){
                    callback.call();
                }
            }
        });
    }

    /**
     * 跳转到登录界面，登录界面拥有接收参数
     */
    @Override
    public void jumpToLoginPage(Bundle bundle) {
        showView("qihoo_account_overseas_email_login_view", bundle, true);

    }


    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches clear "qihoo_account_be_cover"; only the full-page flag follows
        // isFullScreen. The caller's bundle is changed in place before it is passed on.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // The caller's bundle is changed in place so that the email register page opens in the
        // same full-page mode as this one.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_email_register", bundle);
    }

    @Override
    public int getRegisterAccountColor() {
        // The color is resolved through getAppViewActivity rather than mActivity.
        return ResourceReadUtils.getColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void setMobileRegisterAction(UserActionCallback callback) {

    }
}

/*
 * Builds and drives the overseas SMS login screen, where a user picks a country code, types a
 * phone number and asks for an SMS code. onCreateView inflates the layout once, and initViews sets
 * it up from the arguments bundle, which it also tags with the current page key and an overseas
 * flag. The presenters named in the annotation then work the screen through the ISmsPhoneView and
 * IAuthLoginView methods. They read the country code, number and protocol checkbox, install the
 * send-SMS callback, and open the SMS verify or picture-captcha page with the full-page flag
 * copied into the bundle they pass on.
 */
package com.qihoo360.accounts.ui.v;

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
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter({SmsPhonePresenter.class, AuthLoginByAutoCompleteInfoPresenter.class})
public class OSSmsPhoneViewFragment extends ViewFragment implements ISmsPhoneView, IAuthLoginView {
    // Bundle from the latest onCreateView call; the title bar updates in initViews read their
    // values from it.
    private Bundle mArgsBundle;
    private ViewGroup mContainer;
    private View mRootView;

    private PhoneInputView mPhoneInputView; //手机
    private ProtocolView mProtocolView;
    private Button mSendMsgBtn;

    // Authorization dialog; setAuthClickListener hands its listener to it only when this field is
    // non-null.
    private AuthLoginDialog mAuthLoginDialogView;

    private IAuthClickListener mAuthClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // The root view is inflated and set up only once per fragment instance, so later calls
        // keep the entered number and the listeners already installed.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_sms_phone_view, container, false);
            initViews(savedInstanceState);
        } else {
            // A reused root may still be attached to its previous container, and an Android view
            // can have only one parent, so it is detached before being returned.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    // Needs a non-null bundle. The page tag and overseas flag are written into the same bundle
    // that is then read, so anything that later reads this bundle sees them.
    private void initViews(Bundle savedInstanceState) {
        //标记当前页面(海外短信登录页面)
        savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_overseas_sms_phone_login_view");
        //加入是否是海外页面判断参数
        savedInstanceState.putBoolean("support_oversea_type",true);


        // Full-page mode hides both hints and adds the auto-register subtitle. Otherwise only the
        // SMS hint is shown and no subtitle is set, and the title call gets false instead of true.
        boolean isFullScreen = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar stBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        if (isFullScreen) {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.GONE);

            stBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title",
                    R.string.qihoo_accounts_sms_verify_login_item, true);
            String subTitle = ResourceReadUtils.getString(mActivity,
                    com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_sms_login_auto_register_tips);
            stBar.updateSpecialSubTitleNew(mArgsBundle, subTitle);
        } else {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.VISIBLE);

            stBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title",
                    R.string.qihoo_accounts_sms_verify_login_item, false);
        }

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);

        String licenseUrl = savedInstanceState.getString("qihoo_account_license_url");
        String privacyUrl = savedInstanceState.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);


        // Pressing enter in the phone field clicks the send button, so the keyboard action runs
        // the same callback that setSendSmsListener installs.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);

        EditTextUtil.setButtonStateChanged(mSendMsgBtn, new InputLayout[]{mPhoneInputView});
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.showCountryCode(isShow);
    }

    @Override
    public void updateSelectedCountryInfo(String jsonStr, String flagName) {
        mPhoneInputView.setCountryCode(jsonStr);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void setPhoneNumber(String number) {
        mPhoneInputView.setInputValue(number);
        // Puts the cursor after the number that was just set.
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
    }

    @Override
    public void setLastLoginPhoneNumber(String code, String name, String number) {
        mPhoneInputView.setCountryCode(code);
        mPhoneInputView.setInputValue(number);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is recorded on every click, even when no callback was
                // supplied.
                if (callback != null) {
                    callback.call();
                }
                QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
            }
        });
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void showSMSView(Bundle bundle) {
        // The current full-page state is written into the outgoing bundle so the SMS verify page
        // opens in the same layout mode.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", bundle);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        if (isFullScreen()) {
            // The be_cover flag is false in both branches; only the full-page flag follows
            // isFullScreen. The event is logged after the page switch is requested.
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public void setAuthClickListener(IAuthClickListener listener) {
        // The listener is stored, and it is also pushed to the dialog when one already exists.
        mAuthClickListener = listener;
        if (mAuthLoginDialogView != null) {
            mAuthLoginDialogView.setAuthClickListener(listener);
        }
    }
}

/*
 * Email counterpart of the code-and-password step: the user enters a code sent to an email address
 * and a new password. FindPwdOtherPresenter, bound by the annotation, works through
 * IFindPwdOtherView. It installs the send and reset callbacks, reads back the code and password,
 * and starts the countdown. The widgets are built once from the bundle of the first onCreateView,
 * which supplies the address and page mode. Back navigation asks for confirmation before leaving.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.FindPwdOtherPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.EmailSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(FindPwdOtherPresenter.class)
public class FindPwdViewOtherFragment extends ViewFragment implements IFindPwdOtherView {
	private View mRootView;
	private Button mResetPwdBtn;
	private EmailSmsCodeInputView mEmailSmsCodeInputView;
	private PasswordInputView mPasswordInputView;
	private TextView mHintTv;
	private Bundle mArgsBundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Refreshed on every call, but read only during the first-call setup.
		mArgsBundle = savedInstanceState;
		// Inflation and wiring happen once. After that, the kept view is only removed from its old
		// parent so it can be reattached.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_email, container, false);
			initViews(savedInstanceState);
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}

		return mRootView;
	}

	private void initViews(Bundle savedInstanceState) {

		boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page",
				false); // 是否为独立页面
		final SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);

		// The address defaults to "" when absent. The output of maskEmail follows the hint text
		// after one space, the same pattern the phone screen uses with a masked number.
		String email = savedInstanceState.getString("key.email", ""); // 邮箱
		String strHint = ResourceReadUtils.getString(getAppViewActivity(),
				R.string.qihoo_accounts_sms_input_login_sub_item);
		StringBuffer smsHintSb = new StringBuffer(strHint);
		String smsHint = smsHintSb.append(" ").append(MobileMaskUtil.maskEmail(email)).toString();

		// A full page moves the hint into the subtitle and hides the inline text. The embedded
		// layout shows the hint inline instead.
		if (isFullPage) {
			mHintTv.setVisibility(View.GONE);
			titleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_reset_pwd, true);
			titleBar.updateSpecialSubTitleNew(mArgsBundle, smsHint);
		} else {
			mHintTv.setVisibility(View.VISIBLE);
			mHintTv.setText(smsHint);
			titleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_reset_pwd, false);
		}


		mEmailSmsCodeInputView = new EmailSmsCodeInputView(this, mRootView, null);

		mPasswordInputView = new PasswordInputView(this, mRootView);
		mPasswordInputView.getInputEditText().setHint(
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
		mPasswordInputView.setIsShowPsw(true);
		mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);

		// Enter in either field taps the reset button, which setResetPasswordListener wires to the
		// presenter's callback.
		EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
			@Override
			public void execute() {
				mResetPwdBtn.performClick();
			}
		}, mEmailSmsCodeInputView, mPasswordInputView);

		// Both fields are registered together, so the button state follows the pair.
		EditTextUtil.setButtonStateChanged(mResetPwdBtn, new InputLayout[]{mEmailSmsCodeInputView, mPasswordInputView});

		// Tapping empty space on the root view hides the soft keyboard.
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideSoftInput(mActivity, mRootView);
			}
		});

		setBackPressState(false);
	}

	@Override
	public String getEmailSmsCode() {
		return mEmailSmsCodeInputView.getInputValue();
	}

	@Override
	public String getNewPassword() {
		return mPasswordInputView.getInputValue();
	}

	/**
	 * A null callback makes taps do nothing, and calling again replaces the previous listener.
	 */
	@Override
	public void setResetPasswordListener(final UserActionCallback callback) {
		mResetPwdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (callback != null) {
					callback.call();
				}
			}
		});
	}

	@Override
	public void setSendEmailSmsListener(UserActionCallback callback) {
		mEmailSmsCodeInputView.setSendSmsCodeAction(callback);
	}

	@Override
	public void showSendSmsCountDown120s() {
		mEmailSmsCodeInputView.showSmsCountdown120s();
	}

	/**
	 * Clears "qihoo_account_be_cover" and mirrors isFullScreen() into "qihoo_account_is_full_page"
	 * on the caller's bundle. It then opens the captcha view with the extra value 241.
	 */
	@Override
	public void showCaptchaView(Bundle bundle) {
		if (isFullScreen()) {
			bundle.putBoolean("qihoo_account_be_cover", false);
			bundle.putBoolean("qihoo_account_is_full_page", true);
		} else {
			bundle.putBoolean("qihoo_account_be_cover", false);
			bundle.putBoolean("qihoo_account_is_full_page", false);
		}
		showView("qihoo_account_sms_captcha_verify_view", bundle, 241);
	}

	@Override
	public void showVerifyView(Bundle bundle) {

	}

	/**
	 * Shows the confirm prompt: index 0 dismisses it and stays, index 1 dismisses it and calls
	 * backView, and other indexes do nothing. The title bar's back button is also routed here by
	 * initViews.
	 */
	@Override
	public void onBackPressed() {
		PromptDialogManager.getInstance().showPromptDialog(mActivity,
				ResourceReadUtils.getString(mActivity,
						com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint),
				new OnDialogClickEvent() {
					@Override
					public void onClick(Dialog dialog, int which) {
						switch (which) {
						case 0:
							dialog.dismiss();
							break;
						case 1:
							dialog.dismiss();
							backView();
							break;
						}
					}
				},
				ResourceReadUtils.getString(mActivity,
						com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait),
				ResourceReadUtils.getString(mActivity,
						com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait));
	}

}

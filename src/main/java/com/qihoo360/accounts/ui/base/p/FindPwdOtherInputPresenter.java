/*
 * Drives the email branch of password recovery and mirrors the phone page, to which its other-ways
 * action leads back. Tapping send validates the address, shows a loading dialog and sends a code
 * through a lazily built SendEmsCode that calls CommonAccount.sendCodeByEmail. Its listener clears
 * mSendEmsCodePending, closes the dialog and opens either the code-entry view or the captcha view.
 * mEmail and mVt persist between taps, so a repeat send to the same address carries the vt from
 * the previous success.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/**
 * 通过 邮箱 找回密码
 */
public class FindPwdOtherInputPresenter extends AbsBasePresenter<IFindPwdOtherInputView> {

	private static final String TAG = "FindPwdOtherPresenter";

	private final int REQUEST_FIND_PWD = 241;

	/**
	 * Blocks new sends while one is in flight; cleared by each listener callback and by the dialog
	 * timeout.
	 */
	private boolean mSendEmsCodePending = false;

	private AccountCustomDialog mSendEmsCodeDialog;

	private Bundle mArgsBundle;

	private SendEmsCode mSendEmsCode;

	private String mEmail;

	public static final String KEY_DEFAULT_PHONE_NUMBER = "default_phone_number";

	private String mVt = null;

	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		mArgsBundle = args;
	}

	@Override
	public void onResume() {
		super.onResume();
		mView.setSendEmailSmsListener(new UserActionCallback() {
			@Override
			public void call() {
				doCommandSendSmsCode();
				QHStatManager.getInstance().onEvent("emailRePwd_getSms_button");
			}
		});
		mView.setOtherWaysAction(new UserActionCallback() {

			@Override
			public void call() {
				toOtherWaysPage();
				QHStatManager.getInstance().onEvent("emailRePwd_mobileReset_button");
			}
		});
	}

	/**
	 * 通过 短信 找回密码
	 */
	private void toOtherWaysPage() {
		showView("qihoo_account_find_pwd_input", mArgsBundle);
	}

	/**
	 * 发送邮件验证码
	 */
	private void doCommandSendSmsCode() {
		KeyboardUtil.hideSoftInput(mActivity);
		if (mSendEmsCodePending) {
			return;
		}
		String email = mView.getEmail();
		// mVt is cleared only when an earlier address exists and differs. The first tap leaves it
		// as is, and mEmail is updated even if the new address then fails validation.
		if (mEmail != null && !mEmail.equals(email)) {
			mVt = null;
		}
		mEmail = email;

		// Invalid addresses return before the pending flag or loading dialog are set.
		if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
			return;
		}
		mSendEmsCodePending = true;
		mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
		        5, mSendEmsCodeTimeOutListener);

		// Created on first send and reused afterwards with the same listener.
		if (null == mSendEmsCode)
			mSendEmsCode = new SendEmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
			        .method("CommonAccount.sendCodeByEmail").condition("1").listener(mSendEmsCodeListener).build();

		// mVt is reset when the address changes. A vt from an earlier success is passed on the
		// next send to the same address.
		if (mVt != null) {
			mSendEmsCode.send(mEmail, null, null, null, null, mVt);
		} else {
			mSendEmsCode.send(mEmail, null, null, null, null, null);
		}
	}

	private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {

		/**
		 * 发邮件成功，跳转到输入验证码界面
		 */
		@Override
		public void onEmsCodeSuccess(EmsResultInfo resultInfo) {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();
			ToastManager.getInstance().showToast(
			        mActivity,
			        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));

			// Kept for the next send to the same address; the verify view is opened with the
			// stored mEmail.
			mVt = resultInfo.vt;
			// 跳转到输入验证码界面（邮件）
			startVerifyFragment(mEmail);
		}

		/**
		 * 发送邮件失败时的回调，展示失败的信息
		 */
		@Override
		public void onEmsCodeError(int category, int errno, String errMsg) {
			// Unlike the phone page, a failed email send only shows a toast and never opens the
			// captcha view.
			mSendEmsCodePending = false;
			ToastManager.getInstance().showToast(
			        mActivity,
			        ErrorMessageManager.getErrorMessage(mActivity, category, errno,
			                errMsg));

			closeSendSmsCodeDialog();
		}

		@Override
		public void onEmsCodeNeedCaptcha() {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();

			startCaptchaFragment(mEmail);
		}

		// A wrong captcha reopens the captcha view and then shows the captcha error toast.
		@Override
		public void onEmsCodeWrongCaptcha() {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();

			startCaptchaFragment(mEmail);
			ToastManager.getInstance().showToast(
			        mActivity,
			        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
		}
	};

	private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
		@Override
		public void onTimeout(Dialog dialog) {
			// Lets the user retry after the dialog times out; callbacks that arrive later still
			// close the dialog and reset the flag.
			mSendEmsCodePending = false;
			dialog.dismiss();
		}
	};

	private void closeSendSmsCodeDialog() {
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroy() {
		// Closes the loading dialog and clears the shared SMS countdown timer before the base
		// teardown.
		CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
		SmsObserverUtil.clearCountDownTimer();
		super.onDestroy();
	}

	/**
	 * Opens the captcha view for this address with voice codes off and the FINDPASEMAIL verify
	 * mode.
	 */
	private void startCaptchaFragment(String email) {
		Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.FINDPWD, email);
		args.putBoolean("key.need.voice", false);
		args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASEMAIL.name());
		mView.showCaptchaView(args);
	}

	/**
	 * 跳转到验证码界面
	 */
	private void startVerifyFragment(String email) {
		Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.FINDPWD, email);
		mView.showVerifyView(args);
	}

}

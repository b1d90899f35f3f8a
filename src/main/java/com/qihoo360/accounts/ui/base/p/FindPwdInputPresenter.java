/*
 * Drives the phone-number branch of password recovery: tapping send validates the number against
 * the current country pattern, shows a loading dialog, and runs an account check RPC before asking
 * for an SMS code. The check's success chains into sendSmsCode, whose listener then opens the
 * code-entry view, or the captcha view when the server wants one. mSendSmsCodePending is set
 * before the requests and cleared by every callback and by the dialog timeout, so repeated taps do
 * nothing while a send is in flight. The selected country (restored in onCreate, or returned from
 * the picker in onActivityResult) supplies the pattern and the country passed to the next views.
 * mVt holds the code returned by the last successful send and is reused only while the full number
 * stays the same.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.v.IFindPwdInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class FindPwdInputPresenter extends AbsBasePresenter<IFindPwdInputView> {

	private static final String TAG = "FindPwdPresenter";

	private final int REQUEST_FIND_PWD = 241;

	private boolean mSupportOversea;

	/**
	 * Guards doCommandSendSmsCode against double sends; every exit path of a started send resets
	 * it, including the dialog timeout.
	 */
	private boolean mSendSmsCodePending = false;

	private String mCountryCode;
	/**
	 * Default pattern of 5 to 15 digits with optional leading whitespace, replaced whenever a
	 * country is restored or picked.
	 */
	private String mCountryPattern = "\\s*[0-9]{5,15}";
	private Country mCountry;

	private String mPhone;

	private AccountCustomDialog mSendSmsCodeDialog;

	private Bundle mArgsBundle;

	private SendSmsCode mDownSmsLoginSendSmsCode;

	private LastLoginCountrySaver mlastLoginCountrySaver;

	private String mVt = null;

	/**
	 * Starts empty so that the first send always counts as a new number and clears mVt.
	 */
	private String mOldMobile = "";
	public static final String KEY_DEFAULT_PHONE_NUMBER = "default_phone_number";

	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		mArgsBundle = args;
		mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);

		// Without this flag the country picker is hidden and any result it returns is ignored in
		// onActivityResult.
		mSupportOversea = args.getBoolean("support_oversea_type", false);
		mView.showCountrySelectView(mSupportOversea);

		// A saved country replaces the default; its pattern is set to the same 5 to 15 digit rule,
		// so restoring alone never changes validation.
		if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData())) {
			mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
			mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
			mCountryPattern = mCountry.getPattern();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mView.setSendSmsListener(new UserActionCallback() {
			@Override
			public void call() {
				doCommandSendSmsCode();
				QHStatManager.getInstance().onEvent("mobileRePwd_getSms_button");
			}
		});

		mView.setCountryAction(new UserActionCallback() {

			@Override
			public void call() {
				// Request code 17 is the one onActivityResult checks to read the chosen country.
				showView("qihoo_account_select_country", null, 17);
				QHStatManager.getInstance().onEvent("mobileRePwd_zone_button");
			}
		});

		mView.setOtherWaysAction(new UserActionCallback() {
			@Override
			public void call() {
				toOtherWaysPage();
				QHStatManager.getInstance().onEvent("mobileRePwd_emailReset_button");
			}
		});

	}

	/**
	 * 发送 短信验证码
	 */
	private void doCommandSendSmsCode() {
		KeyboardUtil.hideSoftInput(mActivity);
		if (mSendSmsCodePending) {
			return;
		}
		String mPhone = mView.getPhoneNumber();

		final String countryCode = mView.getCountryCode();

		// An invalid number stops here before the pending flag or dialog is touched.
		if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, countryCode, mCountryPattern)) {
			return;
		}
		mSendSmsCodePending = true;
		mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
		        5, mSendSmsCodeTimeOutListener);

		// The country code is prepended with no separator, so this combined string is what
		// checkAccount and the SMS send both receive.
		String mobile = mView.getCountryCode() + mPhone;
		checkPhoneNumber(mobile);
	}

	/**
	 * The account check must pass before any SMS is requested; error 1040503 instead opens a web
	 * view built from the response's error detail, and other errors are shown as a toast.
	 */
	private final void checkPhoneNumber(final String mobile) {
		QucRpc request = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {

			@Override
			public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
				sendSmsCode(mobile);
			}

			@Override
			public void onRpcError(int category, int errno, String errMsg, RpcResponseInfo rpcResponseInfo) {

				mSendSmsCodePending = false;
				closeSendSmsCodeDialog();
				if (errno == 1040503) {
					// The cast holds because the parser below always builds a
					// CheckAccountResponseInfo.
					CheckAccountResponseInfo info = (CheckAccountResponseInfo) rpcResponseInfo;
					mArgsBundle.putString("title",info.mErrorDetail.title);
					mArgsBundle.putString("url", info.mErrorDetail.jumpTo);
					showView("qihoo_account_web_view", mArgsBundle);
				} else {
					handleSendSmsCodeError(category, errno, errMsg);
				}
			}
		});
		request.request("UserIntf.checkAccount", new HashMap<String, String>() {
			{
				put("account", mobile.trim());
			}
		}, null, null, new QucRpc.RpcParserListener() {
			@Override
			public RpcResponseInfo parser(String s) {
				CheckAccountResponseInfo rpcResponseInfo = new CheckAccountResponseInfo();
				rpcResponseInfo.from(s);
				return rpcResponseInfo;
			}
		});

	}

	/**
	 * 发短信接口
	 *
	 * @param mobile
	 */
	private final void sendSmsCode(String mobile) {
		// Built once and reused, so every later send goes to the same mListener.
		if (null == mDownSmsLoginSendSmsCode)
			mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
			        .smsScene("1").condition("1").listener(mListener).build();

		// Changing the number discards the old vt; resending to the same number passes the stored
		// vt along.
		if (!mobile.equals(mOldMobile)) { // 发现更换了手机号，放弃旧的vt码
			mOldMobile = mobile;
			mVt = null;
		}
		if (mVt != null) {
			mDownSmsLoginSendSmsCode.send(mobile, mVt);
		} else {
			mDownSmsLoginSendSmsCode.send(mobile);
		}

	}

	/**
	 * 在非成功的情况下，显示错误信息
	 *
	 * @param category
	 * @param errno
	 * @param errMsg
	 */
	private final void handleSendSmsCodeError(int category, int errno, String errMsg) {
		// For errors 1660 and 1105 the server text is replaced by the local valid-phone message
		// before ErrorMessageManager formats it.
		if (errno == 1660 || errno == 1105) {
			errMsg = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_valid_phone);
		}
		ToastManager.getInstance().showToast(
		        mActivity,
		        ErrorMessageManager.getErrorMessage(mActivity, category, errno,
		                errMsg));
	}

	/**
	 * 发短信接口回调类
	 */
	private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {

		@Override
		public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
			mSendSmsCodePending = false;
			closeSendSmsCodeDialog();
			ToastManager.getInstance().showToast(
			        mActivity,
			        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));

			// Stored so that the next send to the same number, handled in sendSmsCode, includes
			// it.
			mVt = downSmsResultInfo.vt;
			// 跳转到输入验证码界面
			startVerifyFragment(mCountry, mView.getPhoneNumber());
		}

		/**
		 * 发送短信失败时的回调，展示失败的信息
		 */
		@Override
		public void onSmsCodeError(int category, int errno, String errMsg) {
			mSendSmsCodePending = false;
			closeSendSmsCodeDialog();

			// Errors that are not network errors also open the captcha view; network errors only
			// show the toast.
			if (!ErrorMessageManager.isNetErrorCode(errno)) {
				startCaptchaFragment(mCountry, mView.getPhoneNumber());
			}

			ToastManager.getInstance().showToast(
			        mActivity,
			        ErrorMessageManager.getErrorMessage(mActivity, category, errno,
			                errMsg));
		}

		@Override
		public void onSmsCodeNeedCaptcha() {
			mSendSmsCodePending = false;
			closeSendSmsCodeDialog();

			startCaptchaFragment(mCountry, mView.getPhoneNumber());
		}

		@Override
		public void onSmsCodeWrongCaptcha() {
			mSendSmsCodePending = false;
			closeSendSmsCodeDialog();

			startCaptchaFragment(mCountry, mView.getPhoneNumber());
			ToastManager.getInstance().showToast(
			        mActivity,
			        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
		}
	};

	private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
		@Override
		public void onTimeout(Dialog dialog) {
			// Only dismisses the dialog and clears the flag; a response that arrives later still
			// runs its callback.
			mSendSmsCodePending = false;
			dialog.dismiss();
		}
	};

	private void closeSendSmsCodeDialog() {
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
	}

	/**
	 * 通过邮箱措找回密码
	 */
	private void toOtherWaysPage() {
		showView("qihoo_account_find_pwd_other_input", mArgsBundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The country is updated only for request 17 with result -1 (RESULT_OK), and only when
		// overseas numbers are supported; the Country comes from the "data" extra.
		if (requestCode != REQUEST_FIND_PWD || resultCode != 1) {
			if (requestCode == 17 && resultCode == -1) {
				if (mSupportOversea) {
					mCountry = data.getParcelableExtra("data");
					mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
					mCountryPattern = mCountry.getPattern();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		// Closes any open loading dialog and clears the shared SMS countdown timer before the base
		// teardown.
		CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
		SmsObserverUtil.clearCountDownTimer();
		super.onDestroy();
	}

	/**
	 * The captcha view gets voice codes turned off and the FINDPASSMS verify mode; the verify view
	 * gets only the tag, country and phone.
	 */
	private void startCaptchaFragment(Country country, String phone) {
		Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.FINDPWD, country, phone);
		args.putBoolean("key.need.voice", false);
		args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
		mView.showCaptchaView(args);
	}

	private void startVerifyFragment(Country country, String phone) {
		Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.FINDPWD, country, phone);
		mView.showVerifyView(args);
	}

	/**
	 * Parses the optional "errdetail" object from the checkAccount response so the 1040503 branch
	 * can read its title and jump target.
	 */
	public class CheckAccountResponseInfo extends RpcResponseInfo {
		public ErrorDetail mErrorDetail;

		@Override
		public void from(JSONObject json) {
			super.from(json);
			mErrorDetail = new ErrorDetail();
			mErrorDetail.from(json.optJSONObject("errdetail"));
		}
	}

	public class ErrorDetail {
		private String jumpTo;
		private String title;

		public void from(JSONObject json) {
			// With no "errdetail" object both fields stay null.
			if (json != null) {
				jumpTo = json.optString("jump_to");
				title = json.optString("title");
			}
		}
	}
}

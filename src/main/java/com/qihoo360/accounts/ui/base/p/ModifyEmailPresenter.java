/*
 * Drives a two-stage email change: the user first proves control of the current address with a
 * code sent to it, then enters a new address, requests a code for it and submits the change. The
 * flag mIsVerify picks the stage; both the send-code and submit paths branch on it, and only the
 * check callback's success flips it to false. Code sending can demand an image captcha, which
 * doCommandCaptcha fetches so the next send can carry its sc and the typed text. Pending flags and
 * loading dialogs block repeated taps, and on success q, t and the email go back to the calling
 * activity.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.settings.SettingCheckSecWay;
import com.qihoo360.accounts.ui.base.settings.SettingModifyEmail;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IModifyEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/**
 * 该类处理完成修改邮箱，验证验证码等一系列的操作，是修改邮箱界面的控制器
 */
public class ModifyEmailPresenter extends AbsBasePresenter<IModifyEmailView> {

	private static final String TAG = "FindPwdPresenter";

	// 验证验证码吊起activity 标识
	private final int REQUEST_MODIFY_PWD = 241;
	// 是否等待请求验证码返回，防止用户连点
	private boolean mSendEmsCodePending = false;

	// 用户当前输入的邮箱
	private String mEmail;
	// 用户之前填入的邮箱
	private String mOldEmail = "";

	// 拉取验证码的临时对象
	private CaptchaData mCaptcha = null;

	// 是否等待请求验证码返回，防止用户连点
	private boolean mCaptchaPending = false;

	// 是否仍处于验证原邮箱的阶段
	private boolean mIsVerify = true;

	// 可信设备标识
	private String mVt = null;

	// 保存参数
	private String mHeadType;
	private String mUserInfoFields;
	/**
	 * Session values from the bundle; mQ and mT go with every send, check and modify request.
	 */
	private String mQ;
	private String mT;
	private String mQid;

	/**
	 * Shared by the check and modify listeners: each onStart replaces it, and their callbacks and
	 * onDestroy close it.
	 */
	private AccountCustomDialog mLoadingDialog;

	/**
	 * Operation and verification-type values passed to checkByType during the verify stage.
	 */
	private static final String sensop = "modifyLoginEmail";

	private static final String mVType = "loginEmail";

	/**
	 * Rebuilt on every send so each request gets the current listener, method and stage condition.
	 */
	private SendEmsCode mSendEmsCode;

	private AccountCustomDialog mSendEmsCodeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bundle is read directly, so onCreate needs a non-null bundle carrying these keys.
		Bundle bundle = savedInstanceState;
		mEmail = bundle.getString("qihoo_account_verify_email");
		mQ = bundle.getString("qihoo_account_q");
		mT = bundle.getString("qihoo_account_t");
		mQid = bundle.getString("qihoo_account_qid");
		mHeadType = bundle.getString("user_head_icon_size");
		if (TextUtils.isEmpty(mHeadType)) {
			mHeadType = "s";
		}
		mUserInfoFields = bundle.getString("user_info_fields");
		if (TextUtils.isEmpty(mUserInfoFields)) {
			mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
		}
		// In the verify stage the view shows the existing address that the first code goes to.
		mView.setEmail(mEmail);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 视图绑定回调
		mView.setSendEmailSmsListener(new UserActionCallback() {
			@Override
			public void call() {
				doCommandSendSmsCode();
			}
		});
		mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.backView();
			}
		});
		// 设置视图提交处理
		mView.setResetEmailListener(new View.OnClickListener() {
			public void onClick(View v) {
				doResetEmail();
			}
		});
	}

	/**
	 * 修改操作
	 */
	private final void doResetEmail() {
		// The keyboard is hidden before the view null check, so it closes even when the method
		// returns early.
		KeyboardUtil.hideSoftInput(mActivity);
		if (mView == null) {
			return;
		}
		// 验证码
		String captcha = "";
		// The captcha is checked only when the view shows the field and one was fetched; a visible
		// field with mCaptcha still null skips the check.
		if (mView.isCaptchaVisiable()) {
			if (mCaptcha != null) {
				captcha = mView.getCaptcha();
			}
			if (mCaptcha != null) {
				if (!CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
					return;
				}
			}
		}

		// The email code is validated in both stages before any request is built.
		String emscode = mView.getEmailSmsCode();
		if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, emscode)) {
			return;
		}
		// Verify stage: the code is checked against the current address, and the stage advances
		// only when mCheckSecWayListener reports success.
		if (mIsVerify) {
			SettingCheckSecWay.Builder checkSecWayBuilder = new SettingCheckSecWay.Builder(mActivity)
					.listener(mCheckSecWayListener);
			SettingCheckSecWay settingCheckSecWay = checkSecWayBuilder.build();
			// 验证验证码
			settingCheckSecWay.checkByType(mQ, mT, sensop, mVType, emscode);
			return;

		} else {
			// 检查邮箱
			String currentEmail = mView.getCurrentEmail();
			if (!AccountCheckUtil.isEmailValid(mActivity, currentEmail)) {
				return;
			}
			// 修改邮箱
			SettingModifyEmail.Builder builder = new SettingModifyEmail.Builder(mActivity)
					.listener(mModifyEmailListener);
			SettingModifyEmail settingModifyEmail = builder.build();
			settingModifyEmail.modifyEmail(mQ, mT, currentEmail, emscode);
		}
	}

	/**
	 * 发送邮箱验证码操作
	 */
	private void doCommandSendSmsCode() {
		KeyboardUtil.hideSoftInput(mActivity);

		// Ignores taps while a send is in flight; each send listener callback and the send dialog
		// timeout clear the flag.
		if (mSendEmsCodePending) {
			return;
		}

		String sc = "";

		// 是否可信设备临时标识
		String vt = null;
		if (!mIsVerify) {
			// 检查新邮箱
			mEmail = mView.getCurrentEmail();
			if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
				return;
			}
			if (!mEmail.equalsIgnoreCase(mOldEmail)) {
				mOldEmail = mEmail;
				mVt = null;
			}
		}
		// 验证码
		String captcha = "";
		// sc goes out only when a captcha was fetched and the user typed text; otherwise sc and
		// captcha stay empty.
		if (mCaptcha != null) {
			captcha = mView.getCaptcha();
		}
		if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
			sc = mCaptcha.sc;
		}

		// The flag is set before the dialog shows, so a second tap during the 5-unit wait returns
		// at the top.
		mSendEmsCodePending = true;
		mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
				5, mSendEmsCodeTimeOutListener);

		SendEmsCode.Builder sendEmsCodeBuilder = new SendEmsCode.Builder(mActivity)
				.clientAuthKey(ClientAuthKey.getInstance()).listener(mSendEmsCodeListener)
				.method("CommonAccount.sendCodeByEmail").condition(mIsVerify ? "1" : "2");
		mSendEmsCode = sendEmsCodeBuilder.build();

		// A vt from an earlier successful send replaces the captcha values, which are sent as
		// null.
		if (mVt != null) {
			// 提交临时可信设备标识
			vt = mVt;
			mSendEmsCode.send(mIsVerify ? null : mEmail, mQ, mT, null, null, vt);
		} else {
			mSendEmsCode.send(mIsVerify ? null : mEmail, mQ, mT, sc, captcha, vt);
		}
	}

	/**
	 * 发送异步请求，获取图片验证码
	 */
	private final void doCommandCaptcha() {
		// Blocks overlapping captcha fetches; both mCaptchaListener callbacks that have bodies
		// clear it.
		if (mCaptchaPending) {
			return;
		}
		mCaptchaPending = true;
		Captcha captcha = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
		captcha.getCaptcha();
	}

	/**
	 * 成功获取到验证码，显示图片
	 */
	private final void handleCaptchaSuccess(CaptchaData capData) {
		// mCaptcha is stored before decoding, so its sc is kept even if decoding or display throws
		// and the catch swallows it.
		mCaptcha = capData;
		byte[] buffer = mCaptcha.bytes;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inSampleSize = 1;
			Bitmap bitmap = null;
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);
			bitmap.setDensity(240);
			// Tapping the image calls doCommandCaptcha again for a fresh captcha.
			mView.showCaptcha(bitmap, new UserActionCallback() {
				@Override
				public void call() {
					doCommandCaptcha();
				}
			});
		} catch (Throwable e) {

		}
	}

	/**
	 * 获取验证码失败的回调处理
	 */
	private final void handleCaptchaError(int errorCode) {
		// Shows a message for the failed fetch; ErrorMessageManager maps the fixed type and the
		// errorCode to the text.
		ToastManager.getInstance().showToast(
				mActivity,
				ErrorMessageManager.getErrorMessage(mActivity, 10002, errorCode,
						""));
	}

	/**
	 * 关闭发送邮箱验证码的等待弹窗
	 *
	 */
	private void closeSendSmsCodeDialog() {
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
	}

	/**
	 * 获取验证码响应
	 */
	private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
		@Override
		public void onCaptchaSuccess(CaptchaData captchaData) {
			// The pending flag is cleared before handling, so the user can request another captcha
			// right away.
			mCaptchaPending = false;
			handleCaptchaSuccess(captchaData);
		}

		@Override
		public void onCaptchaError(int errorCode) {
			mCaptchaPending = false;
			handleCaptchaError(errorCode);
		}

		@Override
		public void onCaptchaError(int errorType, int errorCode, String detailMessage) {
		}
	};

	/**
	 * 验证验证码response回调
	 */
	private SettingCheckSecWay.ICheckSecWayListener mCheckSecWayListener = new SettingCheckSecWay.ICheckSecWayListener() {
		@Override
		public void onStart() {
			// Shows a loading dialog with timeout 14 and disables the submit button until a
			// callback re-enables it.
			mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
					14, mLoadingTimeOutListener);
			mView.setBtnEnable(false);
		}

		@Override
		public void onSuccess(RpcResponseInfo responseInfo) {
			CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
			// Clears the countdown started by the first send and resets the UI so a code can be
			// requested at once for the new address.
			SmsObserverUtil.clearCountDownTimer();
			mView.resetUI();
			mView.setBtnEnable(true);

			// From here both doResetEmail and doCommandSendSmsCode take the new-address path.
			mIsVerify = false;// 验证吗验证通过，则开始设置新邮箱
		}

		@Override
		public void onError(int errorType, int errorCode, String detailMessage,
				RpcResponseInfo rpcResponseInfo) {
			CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
			// 服务返回错误属性
			ToastManager.getInstance().showToast(mActivity, detailMessage);
			mView.setBtnEnable(true);
		}
	};

	/**
	 * 修改邮箱回调操作
	 */
	private SettingModifyEmail.IModifyEmailListener mModifyEmailListener = new SettingModifyEmail.IModifyEmailListener() {
		@Override
		public void onStart() {
			// Same loading and button handling as the check stage, using the shared
			// mLoadingDialog.
			mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
					14, mLoadingTimeOutListener);
			mView.setBtnEnable(false);
		}

		@Override
		public void onSuccess(String q, String t) {
			CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
			SmsObserverUtil.clearCountDownTimer();
			mView.setBtnEnable(true);
			// 修改成功 后续操作
			ToastManager.getInstance().showToast(
					mActivity,
					ResourceReadUtils.getString(mActivity,
							R.string.qihoo_accounts_setting_toast_modify_success));

			// The new q and t come from the modify response; mEmail holds the address last sent a
			// code in the second stage.
			Intent intent = new Intent();
			intent.putExtra("qihoo_accounts_setting_q", q);
			intent.putExtra("qihoo_accounts_setting_t", t);
			intent.putExtra("qihoo_account_setting_loginemail", mEmail);
			mActivity.exitForBack(Activity.RESULT_OK, intent);
		}

		@Override
		public void onError(int errorType, int errorCode, String detailMessage,
				RpcResponseInfo rpcResponseInfo) {
			CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
			// 服务返回错误属性
			ToastManager.getInstance().showToast(mActivity, detailMessage);
			mView.setBtnEnable(true);
		}
	};

	/**
	 * Only dismisses the dialog; the submit button stays disabled until the request's own callback
	 * arrives.
	 */
	private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
		@Override
		public void onTimeout(Dialog dialog) {
			dialog.dismiss();
		}
	};

	/**
	 * Also clears the send flag, so after a timeout the user can send again without waiting for
	 * the response.
	 */
	private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
		@Override
		public void onTimeout(Dialog dialog) {
			mSendEmsCodePending = false;
			dialog.dismiss();
		}
	};

	/**
	 * 发送邮箱验证码成功或失败的回调接口类
	 */
	private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
		@Override
		public void onEmsCodeError(int errorType, int errorCode, String detailMessage) {
			// Each outcome clears the send flag and closes the send dialog before its own
			// follow-up.
			mSendEmsCodePending = false;
			ToastManager.getInstance().showToast(
					mActivity,
					ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode,
							detailMessage));
			closeSendSmsCodeDialog();
		}

		@Override
		public void onEmsCodeSuccess(EmsResultInfo emsResultInfo) {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();
			ToastManager.getInstance().showToast(
					mActivity,
					ResourceReadUtils.getString(mActivity,
							R.string.qihoo_accounts_toast_ems_send_success));
			// Starts the 120-second resend countdown and keeps the returned vt for later sends.
			mView.showSendSmsCountDown120s();
			mVt = emsResultInfo.vt;
		}

		@Override
		public void onEmsCodeNeedCaptcha() {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();
			ToastManager.getInstance().showToast(
					mActivity,
					ResourceReadUtils.getString(mActivity,
							R.string.qihoo_accounts_toast_captcha_prompt));
			// The server wants a captcha, so one is fetched; the user types it and taps send
			// again.
			doCommandCaptcha();
		}

		@Override
		public void onEmsCodeWrongCaptcha() {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();
			// A wrong captcha means the old image is spent, so a new one is fetched.
			doCommandCaptcha();
			ToastManager.getInstance().showToast(
					mActivity,
					ResourceReadUtils.getString(mActivity,
							R.string.qihoo_accounts_login_error_captcha));
		}
	};

	@Override
	public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// For request 241 with result code 1, the same result and data are passed back after a 200
		// ms delay on a new Handler.
		if (requestCode == REQUEST_MODIFY_PWD) {
			if (resultCode == 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mActivity.exitForBack(resultCode, data);
					}
				}, 200);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Closes both dialogs and the countdown timer before the base class tears down.
		CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
		CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
		SmsObserverUtil.clearCountDownTimer();
		super.onDestroy();
	}
}

/*
 * Confirms a scanned QR code by calling CommonAccount.scanQrcodeOK with qid and code under the
 * caller's cookie, and reports through an IScanQRCodeOKListener that has separate error callbacks
 * for specific server outcomes. request validates its input and the network first, reporting
 * failures through onOthersError. It then posts the RPC on AsyncThreadPoolExecutor. dataArrival
 * sends errno 0 to onSuccess, four known errno values to their own callbacks, and every other
 * result, including an unparsable reply, to onOthersError.
 */
package com.qihoo360.accounts.api.auth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IScanQRCodeOKListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

/**
 * 确认二维码
 */
public class ScanQRCodeOK {

	/**
	 * Lets the anonymous wrapper inside request reach this instance's listener.
	 */
	public static IScanQRCodeOKListener getListener(ScanQRCodeOK ins) {
		return ins.listener;
	}

	private final Context context;
	private final ClientAuthKey authKey;
	private final IScanQRCodeOKListener listener;

	/**
	 * Form parameter names for qid and code.
	 */
	private final String qidKey = "qid";
	private final String codeKey = "code";

	/** 二维码失效 */
	private final int qrExpiredCode = 1020202;
	/** 二维码被扫描过 */
	private final int qrUsedCode = 1020203;
	/** 用户未登录 */
	private final int notLoginCode = 1042;
	/** 账户缺少用户信息 */
	private final int lackUserInfoCode = 1020205;

	public ScanQRCodeOK(Context ctx, ClientAuthKey authKey, IScanQRCodeOKListener listener) {
		this.context = ctx;
		this.authKey = authKey;
		this.listener = listener;
	}

	/**
	 * @param cookieKey 必填
	 * @param cookieValue 必填
	 * @param qid 必填
	 * @param code 必填
	 */
	//@formatter:off
	@SuppressLint("StaticFieldLeak")
	public final void request( 
			final String cookieKey, 
			final String cookieValue,
			final String qid, 
			final String code) {
		//@formatter:on
		if (cookieKey == null || cookieValue == null || qid == null || code == null) {
			// Pre-check failures go to onOthersError, with the same code pairs the other request
			// classes in this package pass to onError.
			listener.onOthersError(
					10002, 
					20015, 
					"\u65e0\u6548\u7684\u53c2\u6570");
			return;
		}

		if (!NetCheckUtil.isNetworkAvailable(context)) {
			listener.onOthersError(
					10001, 
					20100, 
					"\u7f51\u7edc\u5f02\u5e38\uff0c\u8fde\u63a5\u670d\u52a1\u5668\u65f6\u51fa\u9519");
			return;
		}

		// The cookie authenticates the account that confirms the code; qid and code are sent as
		// form parameters.
		UserCenterRpc rpc = new UserCenterRpc(context, authKey, "CommonAccount.scanQrcodeOK");

		rpc.cookie(cookieKey, cookieValue);
		rpc.params(qidKey, qid);
		rpc.params(codeKey, code);

		new AsyncStringPostRequestWrapper(context, rpc) {

			@Override
			public void dataArrival(String response) {
				RpcResponseInfo ri = new RpcResponseInfo(CoreConstant.ResponseDataType.RESPONSE_STRING);

				// With no listener the reply is dropped before parsing, so none of the branches
				// below need their own null check.
				if (ScanQRCodeOK.getListener(ScanQRCodeOK.this) == null)
					return;

				if (ri.from(response)) {
					// errno is tested against the constants in order, e.g. errno 1020203 fails the
					// first two tests and reaches onErrorQRUsed, while errno 1043 matches none and
					// reaches onOthersError.
					if (ri.errno == 0)
						ScanQRCodeOK.getListener(ScanQRCodeOK.this).onSuccess(ri);
					else if (ri.errno == qrExpiredCode)
						ScanQRCodeOK.getListener(ScanQRCodeOK.this).onErrorQRExpire(
								10000, 
								ri.errno, 
								ri.errmsg);
					else if (ri.errno == qrUsedCode)
						ScanQRCodeOK.getListener(ScanQRCodeOK.this).onErrorQRUsed(
								10000, 
								ri.errno, 
								ri.errmsg);
					else if (ri.errno == notLoginCode)
						ScanQRCodeOK.getListener(ScanQRCodeOK.this).onErrorNotLogin(
								10000, 
								ri.errno, 
								ri.errmsg);
					else if (ri.errno == lackUserInfoCode)
						ScanQRCodeOK.getListener(ScanQRCodeOK.this).onErrorLackUserInfo(
								10000, 
								ri.errno, 
								ri.errmsg);
					else
						ScanQRCodeOK.getListener(ScanQRCodeOK.this).onOthersError(
								10000, 
								ri.errno, 
								ri.errmsg);
				}
				else
					ScanQRCodeOK.getListener(ScanQRCodeOK.this).onOthersError(
							10000, 
							ri.errno, 
							ri.errmsg);
			}

			@Override
			public void exceptionCaught(Exception e) {
				// The default code applies unless the exception is an HttpRequestException
				// carrying its own code.
				int errcode = 20107;
				if (e instanceof HttpRequestException) {
					errcode = ((HttpRequestException) e).getErrorCode();
				}
				ScanQRCodeOK.getListener(ScanQRCodeOK.this).onOthersError(
						10001, 
						errcode, 
						e.getMessage());
			}
		}.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
	}
}

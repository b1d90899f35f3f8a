/*
 * Asks the user-center service to send an email verification code through two entry points that
 * share the listener and the reporting logic. request uses the caller's cookie and posts email and
 * vtype to CommonAccount.sendCodeByEmail. send posts account, condition, a fixed emailtype and
 * vtype, with no cookie, to the method held by the instance. It reads method, condition and
 * vtypeValue, which only the Builder path sets. Both run on AsyncThreadPoolExecutor, send errno 0
 * to onSuccess and other replies to onError, and pass transport exceptions to the listener and to
 * ClientAuthKey.reportException.
 */
package com.qihoo360.accounts.api.auth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

/**
 * 公共接口 发送邮箱验证码 <br>
 * 使用Builder构造:<br>
 * 1、SendEmsCode sendEmsCode = new
 * SendEmsCode.Builder(context).method(...).condition(...).vtype(...)
 * .listener(...).build();<br>
 * 2、sendEmsCode.send(...);
 */
public class SendEmsCode {

	/**
	 * Gives the anonymous wrappers in request and send access to this instance's listener.
	 */
	public static ICommonListener getListener(SendEmsCode ins) {
		return ins.listener;
	}

	/**
	 * The fields are not final because the two constructors fill different subsets: the public one
	 * sets only context, authKey and listener.
	 */
	private Context context;
	private ClientAuthKey authKey;
	private String method;
	private String condition;
	private String vtypeValue;
	private ICommonListener listener;

	public SendEmsCode(Context context, ClientAuthKey authKey, ICommonListener listener) {
		this.context = context;
		this.authKey = authKey;
		this.listener = listener;
	}

	/**
	 * Parameter names used by request; send writes its own literal names instead.
	 */
	private final String emailKey = "email";
	private final String vtypeKey = "vtype";

	/**
	 * @param cookieKey 必填
	 * @param cookieValue 必填
	 * @param email 邮箱
	 * @param vtype 必填
	 */
	//@formatter:off
	@SuppressLint("StaticFieldLeak")
	public void request( 
					final String cookieKey, 
					final String cookieValue, 
					final String email, 
					final String vtype) {
		//@formatter:on
		if (cookieKey == null || cookieValue == null || vtype == null) {
			// Only the cookie and vtype are required here; email is passed to rpc.params as given,
			// even when null.
			listener.onError(
					10002, 
					20015, 
					"\u65e0\u6548\u7684\u53c2\u6570");
			return;
		}

		if (!NetCheckUtil.isNetworkAvailable(context)) {
			listener.onError(
					10001, 
					20100, 
					"\u7f51\u7edc\u5f02\u5e38\uff0c\u8fde\u63a5\u670d\u52a1\u5668\u65f6\u51fa\u9519");
			return;
		}

		UserCenterRpc rpc = new UserCenterRpc(context, authKey, "CommonAccount.sendCodeByEmail");

		rpc.cookie(cookieKey, cookieValue);
		rpc.params(emailKey, email);
		rpc.params(vtypeKey, vtype);

		new AsyncStringPostRequestWrapper(context, rpc) {

			@Override
			public void dataArrival(String response) {

				RpcResponseInfo ri = new RpcResponseInfo();
				// An unparsable reply is reported with a null message, unlike the empty string
				// other classes here use.
				if (!ri.from(response)) {
					if (SendEmsCode.getListener(SendEmsCode.this) != null)
						SendEmsCode.getListener(SendEmsCode.this).onError(
								10002, 
								20001, 
								null);
					return;
				}

				if (ri.errno == 0) {
					if (SendEmsCode.getListener(SendEmsCode.this) != null)
						SendEmsCode.getListener(SendEmsCode.this).onSuccess(ri);
				}
				else {
					if (SendEmsCode.getListener(SendEmsCode.this) != null)
						SendEmsCode.getListener(SendEmsCode.this).onError(
								10000, 
								ri.errno, 
								ri.errmsg);
				}
			}

			@Override
			public void exceptionCaught(Exception e) {
				// With no listener, the whole exception path, including the report to
				// ClientAuthKey, is skipped.
				if (SendEmsCode.getListener(SendEmsCode.this) != null) {
					int errcode = 20107;
					if (e instanceof HttpRequestException) {
						errcode = ((HttpRequestException) e).getErrorCode();
					}
					// After the listener is notified, the same code and message go to
					// ClientAuthKey.reportException along with the exception.
					SendEmsCode.getListener(SendEmsCode.this).onError(
							10001, 
							errcode, 
							e.getMessage());

					/**
					 * 上报异常
					 * */
					ClientAuthKey.reportException(errcode, e.getMessage(), e);
				}
			}
		}.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
	}

	/**
	 * send does no argument check; the email, even null, is sent as the account parameter.
	 */
	public void send(String email) {
		if (!NetCheckUtil.isNetworkAvailable(context)) {
			if (listener != null)
				listener.onError(
						10001, 
						20100, 
						"\u7f51\u7edc\u5f02\u5e38\uff0c\u8fde\u63a5\u670d\u52a1\u5668\u65f6\u51fa\u9519");
			return;
		}

		// method defaults in Builder to CommonAccount.sendCodeByEmail, so by default send reaches
		// the same server method as request, with a different parameter set.
		UserCenterRpc rpc = new UserCenterRpc(context, authKey, method);

		rpc.params("account", email);
		rpc.params("condition", condition);
		// emailtype is fixed and cannot be changed through Builder.
		rpc.params("emailtype", "8");
		rpc.params("vtype", vtypeValue);

		new AsyncStringPostRequestWrapper(context, rpc) {

			@Override
			public void dataArrival(String response) {

				RpcResponseInfo ri = new RpcResponseInfo();
				if (!ri.from(response)) {
					if (SendEmsCode.getListener(SendEmsCode.this) != null)
						SendEmsCode.getListener(SendEmsCode.this).onError(
								10002, 
								20001, 
								null);
					return;
				}

				if (ri.errno == 0) {
					if (SendEmsCode.getListener(SendEmsCode.this) != null)
						SendEmsCode.getListener(SendEmsCode.this).onSuccess(ri);
				}
				else {
					if (SendEmsCode.getListener(SendEmsCode.this) != null)
						SendEmsCode.getListener(SendEmsCode.this).onError(
								10000, 
								ri.errno, 
								ri.errmsg);
				}
			}

			@Override
			public void exceptionCaught(Exception e) {
				if (SendEmsCode.getListener(SendEmsCode.this) != null) {

					int errcode = 20107;
					if (e instanceof HttpRequestException) {
						errcode = ((HttpRequestException) e).getErrorCode();
					}
					SendEmsCode.getListener(SendEmsCode.this).onError(
							10001, 
							errcode, 
							e.getMessage());

					/**
					 * 上报异常
					 * */
					ClientAuthKey.reportException(errcode, e.getMessage(), e);
				}
			}
		}.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Builder starts from defaults for authKey, method, condition and vtype; the listener stays
	 * null unless set, in which case send's callbacks are skipped.
	 */
	public static final class Builder {
		private Context context;
		/**
		 * ClientAuthKey.getInstance() runs each time a Builder is created, so clientAuthKey only
		 * needs to be called to replace that instance.
		 */
		private ClientAuthKey authKey = ClientAuthKey.getInstance();
		private String method = "CommonAccount.sendCodeByEmail";
		private String condition = "1";
		private String vtype = "loginEmail";
		private ICommonListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder clientAuthKey(ClientAuthKey authKey) {
			this.authKey = authKey;
			return this;
		}

		public Builder method(String method) {
			this.method = method;
			return this;
		}

		public Builder condition(String condition) {
			this.condition = condition;
			return this;
		}

		public Builder vtype(String vtype) {
			this.vtype = vtype;
			return this;
		}

		public Builder listener(ICommonListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Each build copies the current builder values into a new instance, so later setter calls
		 * do not affect instances already built.
		 */
		public SendEmsCode build() {
			return new SendEmsCode(this);
		}
	}

	private SendEmsCode(Builder builder) {
		this.context = builder.context;
		this.authKey = builder.authKey;
		this.method = builder.method;
		this.condition = builder.condition;
		// The builder's vtype is stored as vtypeValue, which is the value send passes as the vtype
		// parameter.
		this.vtypeValue = builder.vtype;
		this.listener = builder.listener;
	}

}

/*
 * Asks the user-center RPC method UserInfo.getThirdByApp about the account named by a cookie,
 * sending the bindapp value, and reports the outcome to an ICommonListener. check first validates
 * its arguments and the network, reporting either failure straight to the listener. Otherwise it
 * builds a UserCenterRpc and runs it in an anonymous AsyncStringPostRequestWrapper on the shared
 * AsyncThreadPoolExecutor. dataArrival parses the reply and sends errno 0 to onSuccess and any
 * other result to onError, while exceptionCaught turns transport exceptions into onError.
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
 * 公共接口：<br>
 * 根据 bindapp 查询 UserInfo.getThirdByApp
 */
public class GetThirdByApp {

	/**
	 * The anonymous wrapper inside check calls this with GetThirdByApp.this to reach the listener
	 * given to the constructor.
	 */
	public static ICommonListener getListener(GetThirdByApp ins) {
		return ins.listener;
	}

	private final Context context;
	private final ClientAuthKey authKey;
	private final ICommonListener listener;

	/**
	 * Form parameter name under which check sends its bindapp argument.
	 */
	private final String bindKey = "bindapp";

	public GetThirdByApp(Context ctx, ClientAuthKey authKey, ICommonListener listener) {
		this.context = ctx;
		this.authKey = authKey;
		this.listener = listener;
	}

	//@formatter:off
	@SuppressLint("StaticFieldLeak")
	public void check(
			final String cookieKey, 
			final String cookieValue, 
			final String bindapp) {
		//@formatter:on

		if (cookieKey == null || cookieValue == null || bindapp == null) {
			// A null argument ends the call before the network check or any RPC, with this fixed
			// code pair.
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

		UserCenterRpc rpc = new UserCenterRpc(context, authKey, "UserInfo.getThirdByApp");
		rpc.cookie(cookieKey, cookieValue);
		rpc.params(bindKey, bindapp);

		new AsyncStringPostRequestWrapper(context, rpc) {

			@Override
			public void dataArrival(String response) {

				RpcResponseInfo ri = new RpcResponseInfo();
				// A reply that RpcResponseInfo cannot parse is reported with an empty message, and
				// errno is never read.
				if (!ri.from(response)) {
					if (GetThirdByApp.getListener(GetThirdByApp.this) != null)
						GetThirdByApp.getListener(GetThirdByApp.this).onError(
								10002, 
								20001, 
								"");
					return;
				}

				// The server errno is passed through as the second code, e.g. errno 5 arrives as
				// onError(10000, 5, errmsg).
				if (ri.errno == 0) {
					if (GetThirdByApp.getListener(GetThirdByApp.this) != null)
						GetThirdByApp.getListener(GetThirdByApp.this).onSuccess(ri);
				}
				else {
					if (GetThirdByApp.getListener(GetThirdByApp.this) != null)
						GetThirdByApp.getListener(GetThirdByApp.this).onError(
								10000, 
								ri.errno, 
								ri.errmsg);
				}
			}

			@Override
			public void exceptionCaught(Exception e) {
				// Exceptions other than HttpRequestException keep this default code, while an
				// HttpRequestException supplies its own.
				int errcode = 20107;
				if (e instanceof HttpRequestException) {
					errcode = ((HttpRequestException) e).getErrorCode();
				}
				GetThirdByApp.getListener(GetThirdByApp.this).onError(
						10001, 
						errcode, 
						e.getMessage());
			}

		}.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
	}
}

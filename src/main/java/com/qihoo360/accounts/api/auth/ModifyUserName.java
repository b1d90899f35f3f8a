/*
 * Changes the account's username through the user-center RPC method UserIntf.modifyUserName,
 * authenticated by a caller-supplied cookie, and reports to an ICommonListener. request rejects
 * null arguments and an unavailable network by calling onError immediately. Otherwise it posts the
 * username in an AsyncStringPostRequestWrapper on AsyncThreadPoolExecutor. The reply becomes a
 * string-typed RpcResponseInfo with the response cookies attached, and only a parsed reply with
 * errno 0 goes to onSuccess.
 */
package com.qihoo360.accounts.api.auth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

/**
 * 公共接口 修改用户名
 */
public class ModifyUserName {

	/**
	 * Gives the anonymous wrapper in request access to this instance's listener.
	 */
	public static ICommonListener getListener(ModifyUserName ins) {
		return ins.listener;
	}

	private final Context context;
	private final ClientAuthKey authKey;
	private final ICommonListener listener;

	/**
	 * Form parameter name for the new username.
	 */
	private final String usernameKey = "username";

	public ModifyUserName(Context ctx, ClientAuthKey authKey, ICommonListener listener) {
		this.context = ctx;
		this.authKey = authKey;
		this.listener = listener;
	}

	/**
	 * @param cookieKey 必填
	 * @param cookieValue 必填
	 * @param username 必填
	 */
	//@formatter:off
	@SuppressLint("StaticFieldLeak")
	public final void request( 
					final String cookieKey, 
					final String cookieValue,
					final String username) {
		//@formatter:on
		if (cookieKey == null || cookieValue == null || username == null) {
			// Any null argument stops the call before the network check.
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

		UserCenterRpc rpc = new UserCenterRpc(context, authKey, "UserIntf.modifyUserName");

		rpc.cookie(cookieKey, cookieValue);
		rpc.params(usernameKey, username);

		new AsyncStringPostRequestWrapper(context, rpc) {

			@Override
			public void dataArrival(String response) {

				// The cookies returned with the reply are stored on ri, so a success callback sees
				// both the parsed data and the cookies.
				RpcResponseInfo ri = new RpcResponseInfo(CoreConstant.ResponseDataType.RESPONSE_STRING);
				ri.setCookies(getCookie());

				// An unparsable reply falls into the else branch along with server errors, and
				// ri's errno and errmsg are reported as they stand.
				if (ri.from(response) && ri.errno == 0)
					ModifyUserName.getListener(ModifyUserName.this).onSuccess(ri);
				else {
					ModifyUserName.getListener(ModifyUserName.this).onError(
							10000, 
							ri.errno, 
							ri.errmsg);
				}
			}

			@Override
			public void exceptionCaught(Exception e) {
				// The default code applies unless the exception is an HttpRequestException
				// carrying its own code.
				int errcode = 20107;
				if (e instanceof HttpRequestException) {
					errcode = ((HttpRequestException) e).getErrorCode();
				}
				ModifyUserName.getListener(ModifyUserName.this).onError(
						10001, 
						errcode, 
						e.getMessage());
			}
		}.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
	}
}

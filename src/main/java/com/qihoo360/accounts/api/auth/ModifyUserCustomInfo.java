/*
 * Sends a user's custom field data to the user-center RPC method
 * CommonAccount.modifyUserCustomInfo, authenticated by a caller-supplied cookie, and reports the
 * result to an ICommonListener. request rejects null arguments and an unavailable network by
 * calling onError at once. Otherwise it posts qid and fields_data through an
 * AsyncStringPostRequestWrapper on AsyncThreadPoolExecutor. The reply is parsed as a string-typed
 * RpcResponseInfo that also carries the response cookies, and only a parsed reply with errno 0
 * reaches onSuccess.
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
 * 更新用户自定义信息
 */
public class ModifyUserCustomInfo {

	/**
	 * Lets the anonymous wrapper inside request reach this instance's listener.
	 */
	public static ICommonListener getListener(ModifyUserCustomInfo ins) {
		return ins.listener;
	}

	private final Context context;
	private final ClientAuthKey authKey;
	private final ICommonListener listener;

	/**
	 * Form parameter names under which request sends qid and fields_data.
	 */
	private final String qidKey = "qid";
	private final String fields_dataKey = "fields_data";

	public ModifyUserCustomInfo(Context ctx, ClientAuthKey authKey, ICommonListener listener) {
		this.context = ctx;
		this.authKey = authKey;
		this.listener = listener;
	}

	/**
	 * @param cookieKey 必填
	 * @param cookieValue 必填
	 * @param qid 必填
	 * @param fields_data 必填
	 */
	//@formatter:off
	@SuppressLint("StaticFieldLeak")
	public final void request( 
					final String cookieKey, 
					final String cookieValue,
					final String qid, 
					final String fields_data) {
		//@formatter:on
		if (cookieKey == null || cookieValue == null || qid == null || fields_data == null) {
			// All four arguments are required; any null ends the call here without touching the
			// network.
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

		UserCenterRpc rpc = new UserCenterRpc(context, authKey, "CommonAccount.modifyUserCustomInfo");

		rpc.cookie(cookieKey, cookieValue);
		rpc.params(qidKey, qid);
		rpc.params(fields_dataKey, fields_data);

		new AsyncStringPostRequestWrapper(context, rpc) {

			@Override
			public void dataArrival(String response) {

				// RESPONSE_STRING selects the string response type, and setCookies copies the
				// wrapper's received cookies into ri so onSuccess receivers can read them.
				RpcResponseInfo ri = new RpcResponseInfo(CoreConstant.ResponseDataType.RESPONSE_STRING);
				ri.setCookies(getCookie());

				// A parse failure and a nonzero errno share the else branch, so a failed parse is
				// reported with whatever errno and errmsg ri holds after from returns false.
				if (ri.from(response) && ri.errno == 0)
					ModifyUserCustomInfo.getListener(ModifyUserCustomInfo.this).onSuccess(ri);
				else {
					ModifyUserCustomInfo.getListener(ModifyUserCustomInfo.this).onError(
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
				ModifyUserCustomInfo.getListener(ModifyUserCustomInfo.this).onError(
						10001, 
						errcode, 
						e.getMessage());
			}
		}.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
	}
}

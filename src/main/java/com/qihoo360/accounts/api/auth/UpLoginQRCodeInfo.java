/*
 * Uploads login QR-code information by posting "CommonAccount.upLoginQrcodeInfo" with the caller's
 * cookie, a qid or account, and a login code. requestByQid and requestByAccount fill the unused
 * identifier with an empty string and delegate to request. request validates its arguments and the
 * network synchronously, then runs the post on the shared thread pool. A successful reply is
 * delivered with the HTTP response cookies attached.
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

public class UpLoginQRCodeInfo {

    private final Context context;
    private final ClientAuthKey authKey;
    private final ICommonListener listener;

    /**
     * Server parameter names; codeKey carries the loginQid argument.
     */
    private final String qidKey = "qid";
    private final String accountKey = "account";
    private final String codeKey = "code";
    private final String methodKey = "method";

    public UpLoginQRCodeInfo(Context context,
                             ClientAuthKey authKey,
                             ICommonListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    public final void requestByQid(String cookieName,
                                   String cookieValue,
                                   String qid,
                                   String loginQid) {
        // The account slot gets "" rather than null so it passes request's null check;
        // requestByAccount does the same for qid.
        request(cookieName, cookieValue, qid, "", loginQid);
    }

    public final void requestByAccount(String cookieName,
                                       String cookieValue,
                                       String account,
                                       String loginQid) {
        request(cookieName, cookieValue, "", account, loginQid);
    }

    @SuppressLint("StaticFieldLeak")
    public final void request(String cookieName,
                              String cookieValue,
                              String qid,
                              String account,
                              String loginQid) {

        // Only null is rejected, reported as 10002/20015; empty strings pass, which the two
        // wrapper methods rely on.
        if (cookieName == null || cookieValue == null || qid == null || account == null ||
                loginQid == null) {
            listener.onError(10002,
                    20015, "无效的参数");
            return;
        }

        if (!NetCheckUtil.isNetworkAvailable(context)) {
            listener.onError(
                    10001,
                    20100, "网络异常，连接服务器时出错");

            return;
        }

        // The RPC method name is also sent a second time as an explicit "method" parameter.
        UserCenterRpc rpc = new UserCenterRpc(context, authKey, "CommonAccount.upLoginQrcodeInfo")
                .cookie(cookieName, cookieValue)
                .params(qidKey, qid)
                .params(accountKey, account)
                .params(codeKey, loginQid)
                .params(methodKey, "CommonAccount.upLoginQrcodeInfo");

        AsyncStringPostRequestWrapper request = new AsyncStringPostRequestWrapper(context, rpc) {
            @Override
            public void dataArrival(String data) {
                // The response is parsed as the string response type, and the cookies returned by
                // the HTTP call are attached before parsing so onSuccess receives them.
                RpcResponseInfo rpcRespInfo = new RpcResponseInfo(
                        CoreConstant.ResponseDataType.RESPONSE_STRING);
                rpcRespInfo.setCookies(getCookie());

                // Parse failure and a non-zero errno share one branch: both report category 10000
                // with whatever errno and errmsg the parse left, with no separate 20001 case.
                if (rpcRespInfo.from(data) && rpcRespInfo.errno == 0) {
                    listener.onSuccess(rpcRespInfo);
                } else {
                    listener.onError(10000,
                            rpcRespInfo.errno, rpcRespInfo.errmsg);
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Error code comes from HttpRequestException, otherwise 20107, reported under
                // category 10001.
                int errorCode;
                if (e instanceof HttpRequestException) {
                    errorCode = ((HttpRequestException) e).getErrorCode();
                } else {
                    errorCode = 20107;
                }

                listener.onError(10001, errorCode, e.getMessage());

            }
        };
        // Executes asynchronously; request returns before any callback fires.
        request.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}

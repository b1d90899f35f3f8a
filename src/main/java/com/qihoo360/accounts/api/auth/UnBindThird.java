/*
 * Asks the user center to remove a third-party binding, posting "UserInfo.unbindThird" with the
 * caller's cookie plus bindapp and bindUid parameters. check validates its arguments and the
 * network synchronously, then runs the request on the shared thread pool and reports through the
 * ICommonListener: onSuccess for errno 0, onError for everything else.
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

public class UnBindThird {

    private final Context context;
    private final ClientAuthKey authKey;
    /**
     * The argument checks and exceptionCaught call this directly, without a null check, so it must
     * be non-null whenever those paths can run.
     */
    private final ICommonListener listener;

    /**
     * Server parameter names for the app and the bound uid.
     */
    private final String bindAppKey = "bindapp";
    private final String bindUidKey = "bindUid";

    public UnBindThird(Context context,
                       ClientAuthKey authKey,
                       ICommonListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    public void check(String cookieName,
                      String cookieValue,
                      String app,
                      String bindUid) {

        // Any null argument fails with 10002/20015 before the network check; empty strings pass
        // and are sent.
        if (cookieName == null || cookieValue == null || app == null || bindUid == null) {
            listener.onError(10002,
                    20015, "无效的参数");
            return;
        }

        // The offline case here uses category 10001, not the 10002 used by SendSmsCode.
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            listener.onError(
                    10001,
                    20100, "网络异常，连接服务器时出错");

            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(context, authKey, "UserInfo.unbindThird")
                .cookie(cookieName, cookieValue)
                .params(bindAppKey, app)
                .params(bindUidKey, bindUid);

        AsyncStringPostRequestWrapper request = new AsyncStringPostRequestWrapper(context, rpc) {
            @Override
            public void dataArrival(String data) {
                RpcResponseInfo rpcRespInfo = new RpcResponseInfo();
                // Parse success with errno 0 is success; a non-zero errno goes out as 10000 with
                // the server message; an unparseable reply becomes 10002/20001 with an empty
                // message.
                if (rpcRespInfo.from(data)) {
                    if (rpcRespInfo.errno == 0) {
                        if (listener != null) {
                            listener.onSuccess(rpcRespInfo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(10000,
                                    rpcRespInfo.errno, rpcRespInfo.errmsg);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(10002,
                                20001, "");
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // 20107 covers any exception that carries no HTTP error code of its own.
                int errorCode;
                if (e instanceof HttpRequestException) {
                    errorCode = ((HttpRequestException) e).getErrorCode();
                } else {
                    errorCode = 20107;
                }
                listener.onError(10001, errorCode, e.getMessage());
            }
        };
        request.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}

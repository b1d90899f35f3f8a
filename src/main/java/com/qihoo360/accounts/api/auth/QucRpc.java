/*
 * Runs one account-server method in four steps: check for a network, build a signed UserCenterRpc,
 * post it on a background pool, then, back on the main thread, turn the answer into an
 * RpcResponseInfo and report to the listener. The error type tells where a failure arose: 10001
 * for no network or a failed exchange, 10002 for an answer that could not be parsed, 10000 for a
 * nonzero server errno. Only the errno case also passes the parsed answer. The three shorter
 * request overloads all end in the one that takes a parser.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

import java.util.Map;

/**
 * A general account server call: any method with its parameters and Q/T cookies. The answer goes
 * to the listener on the main thread, parsed by the parser when one is given.
 */
public class QucRpc {

    /**
     * Replaces the default parsing when given; the data type is then ignored, and a null return is
     * reported like unparsable text.
     */
    public interface RpcParserListener {
        RpcResponseInfo parser(String response);
    }

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IQucRpcListener mListener;

    public QucRpc(Context context, ClientAuthKey authKey, IQucRpcListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies) {
        request(method, params, cookies, (CoreConstant.ResponseDataType) null, (RpcParserListener) null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        CoreConstant.ResponseDataType type) {
        request(method, params, cookies, type, (RpcParserListener) null);
    }

    /**
     * extraParams go out with params.
     */
    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> extraParams, CoreConstant.ResponseDataType type) {
        // params is copied, so it must not be null here; on a shared key the extraParams value
        // wins.
        java.util.HashMap<String, String> all = new java.util.HashMap<>(params);
        if (extraParams != null) {
            all.putAll(extraParams);
        }
        request(method, all, cookies, type, (RpcParserListener) null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        final CoreConstant.ResponseDataType type, final RpcParserListener parser) {
        // The check runs on the calling thread, so with no network the listener is called before
        // request returns and nothing is sent.
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onRpcError(10001, 20100, null, null);
            return;
        }
        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, method).params(params);
        new AsyncStringPostRequestWrapper(mContext, rpc, cookies) {

            @Override
            public void dataArrival(String data) {
                RpcResponseInfo info;
                if (parser != null) {
                    info = parser.parser(data);
                } else {
                    // Without a parser, a null type means data is read as a JSON object.
                    info = type == null ? new RpcResponseInfo() : new RpcResponseInfo(type);
                    if (!info.from(data)) {
                        info = null;
                    }
                }
                if (info == null) {
                    mListener.onRpcError(10002, 20001, null, null);
                    return;
                }
                // The cookies the answer set are attached before either callback, so both success
                // and errno errors can read them.
                info.setCookies(getCookie());
                if (info.errno == 0) {
                    mListener.onRpcSuccess(info);
                } else {
                    mListener.onRpcError(10000, info.errno, info.errmsg, info);
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Any other exception, such as a runtime one from the background step, is reported
                // with code 20107.
                int errorCode = 20107;
                if (e instanceof HttpRequestException) {
                    errorCode = ((HttpRequestException) e).getErrorCode();
                }
                mListener.onRpcError(10001, errorCode, e.getMessage(), null);
            }
        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}

/*
 * Asks the account server to send an email verification code and reports the outcome through
 * ISendEmsCodeListener. The public constructor sets only the context, key and listener. Builder
 * also sets the RPC method, condition and vtype, which send reads. request and send each check
 * their input and the network, build a UserCenterRpc, run it through an
 * AsyncStringPostRequestWrapper, parse the reply into EmsResultInfo and turn its errno into
 * exactly one listener callback. Only send gives the two captcha replies their own callbacks.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

public class SendEmsCode {
	public interface ISendEmsCodeListener {
        /**
         * 发送验证码成功
         */
        void onEmsCodeSuccess(EmsResultInfo info);

        /**
         * 发送验证码时出现各种异常
         *
         * @param type  异常类型
         * @param errno 服务器返回错误代码
         * @param msg   服务器返回错误信息
         */
        void onEmsCodeError(int type, int errno, String msg);

        /**
         * Called by send when the reply's errno is 5010.
         */
        void onEmsCodeNeedCaptcha();

        /**
         * Called by send when the reply's errno is 5011.
         */
        void onEmsCodeWrongCaptcha();
    }

    /**
     * Collects optional settings. Each setter returns the builder so calls can be chained, and any
     * field left unset keeps the default shown below, including the shared ClientAuthKey instance.
     */
    public static final class Builder {
        private Context mContext;
        private ClientAuthKey mAuthKey = ClientAuthKey.getInstance();
        private String mMethod = "CommonAccount.sendCodeByEmail";
        private String mCondition = "1";
        private String mVtype = "loginEmail";
        private SendEmsCode.ISendEmsCodeListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public SendEmsCode.Builder clientAuthKey(ClientAuthKey authKey) {
            mAuthKey = authKey;
            return this;
        }

        public SendEmsCode.Builder method(String method) {
            mMethod = method;
            return this;
        }

        public SendEmsCode.Builder condition(String condition) {
            mCondition = condition;
            return this;
        }

        public SendEmsCode.Builder vtype(String vtype) {
            mVtype = vtype;
            return this;
        }

        public SendEmsCode.Builder listener(SendEmsCode.ISendEmsCodeListener listener) {
            mListener = listener;
            return this;
        }

        public SendEmsCode build() {
            return new SendEmsCode(this);
        }
    }

    private Context mContext;
    private ClientAuthKey mAuthKey;
    private SendEmsCode.ISendEmsCodeListener mListener;

    private String mMethod;
    private String mCondition;
    private String mVtype;

    private final String PARAMS_EMAIL_KEY = "email";
    private final String PARAMS_V_TYPE_KEY = "vtype";

    /**
     * Only the Builder constructor sets the method, condition and vtype fields; this one leaves
     * them untouched.
     */
    public SendEmsCode(Context context, ClientAuthKey clientAuthKey, SendEmsCode.ISendEmsCodeListener listener) {
        mContext = context;
        mAuthKey = clientAuthKey;
        mListener = listener;
    }

    private SendEmsCode(SendEmsCode.Builder builder) {
        mContext = builder.mContext;
        mAuthKey = builder.mAuthKey;

        mMethod = builder.mMethod;
        mCondition = builder.mCondition;
        mVtype = builder.mVtype;

        mListener = builder.mListener;
    }

    /**
     * Rejects a null q, t or vtype with type 10002 and errno 20015 before any network work;
     * loginEmail is not checked. The method name here is fixed rather than taken from the fields.
     * There is no captcha branch, so any non-zero errno goes to onEmsCodeError with type 10000.
     */
    @SuppressLint("StaticFieldLeak")
    public void request(String q, String t, String loginEmail, String vtype) {
        if (q == null || t == null || vtype == null) {
            mListener.onEmsCodeError(10002, 20015, "无效的参数");
            return;
        }

        //如果此时无网络连接，不进行校验
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onEmsCodeError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc request = new UserCenterRpc(mContext, mAuthKey, "CommonAccount.sendCodeByEmail");
        // q and t are attached to the RPC as its cookie pair.
        request.cookie(q, t);

        request.params(PARAMS_EMAIL_KEY, loginEmail);
        request.params("vtype", vtype);
        AsyncStringPostRequestWrapper wrapper = new AsyncStringPostRequestWrapper(mContext, request) {
            @Override
            public void dataArrival(String data) {
                final EmsResultInfo info = new EmsResultInfo();
                // When from rejects the body, the failure is reported as type 10002, errno 20001,
                // with no message.
                if (!info.from(data)) {
                    if (mListener != null) {
                        mListener.onEmsCodeError(10002, 20001, null);
                    }
                    return;
                }

                if (info.errno == 0) {
                    if (mListener != null) {
                        mListener.onEmsCodeSuccess(info);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onEmsCodeError(10000, info.errno, info.errmsg);
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (mListener != null) {
                    // 20107 is the fallback errno; an HttpRequestException supplies its own code
                    // instead. Both the listener call and ClientAuthKey.reportException sit inside
                    // the null check, so nothing is reported when there is no listener.
                    int errno = 20107;
                    if (e instanceof HttpRequestException) {
                        errno = ((HttpRequestException) e).getErrorCode();
                    }
                    mListener.onEmsCodeError(10001, errno, e.getMessage());
                    ClientAuthKey.reportException(errno, e.getMessage(), e);
                }
            }
        };
        wrapper.execute();
    }

    /**
     * Here every argument is optional. account is added only when it is non-empty, and the cookie
     * only when both q and t are non-empty. sc, uc and vt are always set, even when null.
     * emailtype is always "8", and the method, condition and vtype come from the instance fields.
     */
    public void send(String account, String q, String t, String sc, String uc, String vt) {
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onEmsCodeError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc request = new UserCenterRpc(mContext, mAuthKey, mMethod)
                .params("condition", mCondition).params("emailtype", "8").params("vtype", mVtype);
        if (!TextUtils.isEmpty(account)) {
            request.params("account", account);
        }
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            request.cookie(q, t);
        }
        request.params("sc", sc);
        request.params("uc", uc);
        request.params("vt", vt);
        AsyncStringPostRequestWrapper wrapper = new AsyncStringPostRequestWrapper(mContext, request) {

            @Override
            public void dataArrival(String data) {
                final EmsResultInfo info = new EmsResultInfo();
                if (!info.from(data)) {
                    if (mListener != null) {
                        mListener.onEmsCodeError(10002, 20001, null);
                    }
                    return;
                }

                if (info.errno == 0) {
                    if (mListener != null) {
                        mListener.onEmsCodeSuccess(info);
                    }
                } else if (info.errno == 5010) {
                    // 需要图片验证码
                    if (mListener != null) {
                        mListener.onEmsCodeNeedCaptcha();
                    }
                } else if (info.errno == 5011) {
                    // 图片验证码错误
                    if (mListener != null) {
                        mListener.onEmsCodeWrongCaptcha();
                    }
                } else {
                    // Any other non-zero errno, for example 1234, becomes onEmsCodeError(10000,
                    // 1234, errmsg).
                    if (mListener != null) {
                        mListener.onEmsCodeError(10000, info.errno, info.errmsg);
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (mListener != null) {
                    int errno = 20107;
                    if (e instanceof HttpRequestException) {
                        errno = ((HttpRequestException) e).getErrorCode();
                    }
                    mListener.onEmsCodeError(10001, errno, e.getMessage());
                    ClientAuthKey.reportException(errno, e.getMessage(), e);
                }
            }
        };
        wrapper.execute();
    }
}

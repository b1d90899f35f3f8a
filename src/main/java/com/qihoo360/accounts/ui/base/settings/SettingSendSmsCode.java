/*
 * Sends an SMS or voice verification-code request through QucRpc and reports every outcome to a
 * single ISendSmsCodeListener. The Builder fixes the context, auth key, RPC method, condition and
 * scene, while setVoiceEnable can still change after construction and is read each time a request
 * is built. sendByQT first checks the Q/T pair and the sc/uc pair, then builds a parameter map and
 * a Q/T id map and issues the request. On success the raw response is parsed into
 * DownSmsResultInfo; errors 5010 and 5011 become captcha callbacks, and any other error is
 * forwarded.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

public class SettingSendSmsCode {

    private Context mContext;
    private ClientAuthKey mAuthKey;

    private ISendSmsCodeListener mListener;

    private String mMethod;             // 接口方法
    private String mCondition;          // 带账号发送时使用的 condition 参数
    private String mSmsScene;           // 场景标示

    private boolean mVoice = false;     // 是否使用语音验证

    public static final class Builder {

        private Context mContext;
        /**
         * Uses the shared ClientAuthKey instance unless clientAuthKey replaces it.
         */
        private ClientAuthKey mAuthKey = ClientAuthKey.getInstance();

        /**
         * These are defaults for fields the caller does not override. mCondition is sent only when
         * a request carries an account; otherwise "1" is sent instead.
         */
        private String mMethod = "CommonAccount.sendSmsCodeNew";
        private String mCondition = "2";
        private String mSmsScene;

        private ISendSmsCodeListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder clientAuthKey(ClientAuthKey val) {
            mAuthKey = val;
            return this;
        }

        public Builder method(String val) {
            mMethod = val;
            return this;
        }

        public Builder smsScene(String val) {
            mSmsScene = val;
            return this;
        }

        public Builder condition(String val) {
            mCondition = val;
            return this;
        }

        public Builder listener(ISendSmsCodeListener val) {
            mListener = val;
            return this;
        }

        public SettingSendSmsCode build() {
            return new SettingSendSmsCode(this);
        }
    }

    private SettingSendSmsCode(Builder builder) {
        mContext = builder.mContext;
        mAuthKey = builder.mAuthKey;
        mMethod = builder.mMethod;
        mCondition = builder.mCondition;
        mSmsScene = builder.mSmsScene;
        mListener = builder.mListener;
    }

    /**
     * Every later sendByQT call adds smstype=voice while this flag is true.
     */
    public void setVoiceEnable(boolean val) {
        mVoice = val;
    }

    /**
     * 通过ID发短信源码
     */
    public void sendByQT(final String Q, final String T, String vt, String account) {
        // This overload carries vt and passes null sc and uc, so the sc/uc check and those
        // parameters are skipped.
        sendByQT(Q, T, null, null, vt, account);
    }

    public void sendByQT(final String Q, final String T, String sc, String uc, String account) {
        // This overload carries the sc/uc pair and sends no vt.
        sendByQT(Q, T, sc, uc, null, account);
    }

    private void sendByQT(final String Q, final String T, String sc, String uc, String vt, String account) {
        // The request is rejected only when both Q and T are empty, and one of them alone is
        // enough to proceed. Failures go to the listener as error codes rather than exceptions,
        // and with no listener the call simply returns.
        if (TextUtils.isEmpty(Q) && TextUtils.isEmpty(T)) {
            ISendSmsCodeListener listener = mListener;
            if (listener != null) {
                listener.onSmsCodeError(10002, 20015, null);
            }
            return;
        }

        // A uc without an sc is an error. An sc without a uc passes this check, but neither value
        // is sent, because the parameter step below needs both.
        if (TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            ISendSmsCodeListener listener = mListener;
            if (listener != null) {
                listener.onSmsCodeError(10002, 20016, null);
            }
            return;
        }

        QucRpc rpc = new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo result) {
                DownSmsResultInfo smsResultInfo = new DownSmsResultInfo();

                // If DownSmsResultInfo cannot parse the raw data, the call is reported as error
                // 20001 even though the RPC itself succeeded.
                if (!smsResultInfo.from(result.getOriginalData())) {
                    ISendSmsCodeListener listener = mListener;
                    if (listener != null) {
                        listener.onSmsCodeError(
                                10002,
                                20001,
                                null);
                    }

                    return;
                }

                ISendSmsCodeListener listener = mListener;
                if (listener != null) {
                    listener.onSmsCodeSuccess(smsResultInfo);
                }
            }

            @Override
            public void onRpcError(int errorType, int errorCode, final String errorMessage, RpcResponseInfo result) {

                // 5010: 需要图片验证码；5011: 图片验证码错误
                if (errorCode == 5010) {
                    ISendSmsCodeListener listener = mListener;
                    if (listener != null) {
                        listener.onSmsCodeNeedCaptcha();
                    }

                    return;
                } else if (errorCode == 5011) {
                    ISendSmsCodeListener listener = mListener;
                    if (listener != null) {
                        listener.onSmsCodeWrongCaptcha();
                    }

                    return;
                }

                // Any other error code is forwarded with its type and message unchanged.
                ISendSmsCodeListener listener = mListener;
                if (listener != null) {
                    listener.onSmsCodeError(errorType, errorCode, errorMessage);
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();

        // The scene is sent only when it is non-empty, so a Builder without smsScene omits the
        // key.
        if (!TextUtils.isEmpty(mSmsScene)) {
            params.put("sms_scene", mSmsScene);
        }

        // With an account, the builder's condition (default "2") is sent. Without one, condition
        // is forced to "1": for example, an empty account gives {condition=1} whatever mCondition
        // holds.
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
            params.put("condition", mCondition);
        } else {
            params.put("condition", "1");
        }

        // sc and uc travel only as a pair.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            params.put("sc", sc);
            params.put("uc", uc);
        }

        if (!TextUtils.isEmpty(vt)) {
            params.put("vt", vt);
        }

        if (mVoice) {
            params.put("smstype", "voice");
        }

        // Double-brace initialisation creates an anonymous HashMap subclass that also holds a
        // reference to this object. Q and T are both put, even when one of them is empty or null.
        HashMap<String, String> ids = new HashMap<String, String>() {
            {
                put("Q", Q);
                put("T", T);
            }
        };

        // The outcome reaches the caller only through the listener callbacks defined above.
        rpc.request(
                mMethod,
                params,
                ids);

    }

    public void sendByAccount(String a, String p, String vt, String account) {

    }

}

/*
 * Requests a verification SMS, or a voice call when voice is enabled, for an account. It posts a
 * UserCenterRpc call on a shared thread pool and passes the reply to an ISendSmsCodeListener.
 * Instances come from the Builder or the deprecated constructors, and every send overload funnels
 * into the four-argument send. That method first checks the network, the account and the captcha
 * arguments synchronously, then adds the optional parameters and cookie. The voice flag and any
 * cookie stored by sendQT live in fields, so they stay in effect for later sends on the same
 * instance.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

/**
 * 获取短信验证码
 */
public class SendSmsCode {

    /**
     * RPC method name: "CommonAccount.sendSmsCodeNew" from the Builder and the four-argument
     * constructor, or any value passed to the five-argument constructor.
     */
    private String method;
    //登录场景标识
    private String condition;
    /**
     * Sent as sms_scene only when non-empty; only the Builder can set it, so instances made by the
     * deprecated constructors leave it null and never send it.
     */
    private String smsScene;
    private Context context;
    private ISendSmsCodeListener listener;
    private ClientAuthKey authKey;
    /**
     * When true, each request adds smstype=voice; nothing resets it after a send, so it applies to
     * every later call on this instance.
     */
    private boolean voiceEnabled = false;
    /**
     * Empty by default, so no cookie is attached; only sendQT overwrites these, and the cookie is
     * added only when both name and value are non-empty.
     */
    private String cookieName = "";
    private String cookieValue = "";

    /**
     * Defaults are the ClientAuthKey singleton, the sendSmsCodeNew method and condition "0";
     * smsScene and listener stay null unless set, and voice mode is set afterwards through
     * setVoiceEnable.
     */
    public static final class Builder {
        private Context context;
        private ClientAuthKey clientAuthKey;
        private String method;
        private String condition;
        private String smsScene;

        private ISendSmsCodeListener listener;

        public Builder(Context context) {
            clientAuthKey = ClientAuthKey.getInstance();
            method = "CommonAccount.sendSmsCodeNew";
            condition = "0";
            this.context = context;
        }

        public Builder clientAuthKey(ClientAuthKey clientAuthKey) {
            this.clientAuthKey = clientAuthKey;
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

        public Builder smsScene(String smsScene) {
            this.smsScene = smsScene;
            return this;
        }

        public Builder listener(ISendSmsCodeListener listener) {
            this.listener = listener;
            return this;
        }

        public SendSmsCode build() {
            return new SendSmsCode(this);
        }

    }

    /**
     * Cookie fields and voiceEnabled keep their field defaults (empty strings, false) for
     * builder-made instances.
     */
    private SendSmsCode(Builder builder) {
        this.context = builder.context;
        this.authKey = builder.clientAuthKey;
        this.method = builder.method;
        this.condition = builder.condition;
        this.smsScene = builder.smsScene;
        this.listener = builder.listener;
    }

    /**
     * @param context   上下文
     * @param authKey   AuthKey对象
     * @param condition 登录场景标识
     * @param listener  发送验证码监听器
     * @see SendSmsCode#SendSmsCode(Builder)
     */
    @Deprecated
    public SendSmsCode(
            Context context,
            ClientAuthKey authKey,
            String condition,
            ISendSmsCodeListener listener) {
        // Fixes the method name and delegates; smsScene stays null.
        this(context, authKey, condition, "CommonAccount.sendSmsCodeNew", listener);
    }

    /**
     * @param context   上下文
     * @param authKey   AuthKey对象
     * @param condition 登录场景标识
     * @param method    接口方法名（CommonAccount.sendSmsCodeNew）
     * @param listener  发送验证码监听器
     * @see SendSmsCode#SendSmsCode(Builder)
     */
    @Deprecated
    public SendSmsCode(
            Context context,
            ClientAuthKey authKey,
            String condition,
            String method,
            ISendSmsCodeListener listener) {
        // No Builder defaults are applied here, so a null authKey or condition is stored as given.
        this.context = context;
        this.authKey = authKey;
        this.condition = condition;
        this.method = method;
        this.listener = listener;
    }

    public void setVoiceEnable(boolean voiceEnable) {
        this.voiceEnabled = voiceEnable;
    }

    /**
     * 发送验证码
     *
     * @param account 账号
     */
    public void send(String account) {
        send(account, null, null);
    }

    /**
     * 发送验证码
     *
     * @param account 账号
     * @param sc      验证码id
     * @param uc      验证码
     */
    public void send(String account, String sc, String uc) {
        send(account, sc, uc, null);
    }

    /**
     * 发送带有cookie的验证码
     *
     * @param account     账号
     * @param sc          验证码id
     * @param uc          验证码
     * @param cookieName  cookie的name
     * @param cookieValue cookie的value
     */
    public void sendQT(String account, String sc, String uc, String cookieName, String cookieValue) {
        // Stored in fields rather than passed per call, so a later plain send on this instance
        // still carries this cookie.
        this.cookieName = cookieName;
        this.cookieValue = cookieValue;
        send(account, sc, uc, null);
    }

    /**
     * 除了sc uc 之外 添加一个 vt 的 验证参数
     * @param account 账号
     * @param vt 验证token
     */
    public void send(String account, String vt) {
        send(account, null, null, vt);
    }

    /**
     * 发送带有cookie的短信
     * @param account 账号
     * @param vt 验证token
     */
    public void sendQT(String account, String vt, String cookieName, String cookieValue) {
        // Same cookie persistence as the other sendQT; the vt token is passed through to the final
        // send.
        this.cookieName = cookieName;
        this.cookieValue = cookieValue;
        send(account, null, null, vt);
    }

    /**
     * 实际调用接口
     *
     * @param account 账号
     * @param sc      验证码id
     * @param uc      验证码
     * @param vt      验证token
     */
    public void send(String account, String sc, String uc, String vt) {
        // Checks run in order: network, empty account, then uc without sc. Each failure reports
        // category 10002 with its own code and returns before any request is built; with a null
        // listener the failure is silent.
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onSmsCodeError(
                        10002,
                        20100,
                        null);
            }
            return;
        }
        if (TextUtils.isEmpty(account)) {
            if (listener != null) {
                listener.onSmsCodeError(
                        10002,
                        20015,
                        null);
            }
            return;
        }
        // Only uc-without-sc is rejected here; sc without uc passes, and then neither is sent
        // because both must be non-empty further down. Example: sc="abc", uc="" sends no sc or uc.
        if (TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            if (listener != null) {
                listener.onSmsCodeError(
                        10002,
                        20016,
                        null);
            }
            return;
        }
        // Trimming happens after the emptiness check. Example: " 13800 " is sent as "13800".
        account = account.trim();
        // account and condition are always included; the remaining parameters are added only when
        // present.
        UserCenterRpc rpc = new UserCenterRpc(context, authKey, method)
                .params("account", account)
                .params("condition", condition);
        if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
            rpc.cookie(cookieName, cookieValue);
        }
        if (!TextUtils.isEmpty(smsScene)) {
            rpc.params("sms_scene", smsScene);
        }
        // sc and uc travel as a pair; both must be non-empty for either to be sent.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            rpc.params("sc", sc);
            rpc.params("uc", uc);
        }
        if (!TextUtils.isEmpty(vt)) {
            rpc.params("vt", vt);
        }
        if (voiceEnabled) {
            rpc.params("smstype", "voice");
        }
        // The callbacks below run when the asynchronous post completes, after send has already
        // returned.
        AsyncStringPostRequestWrapper smsRequest =
                new AsyncStringPostRequestWrapper(context, rpc, null) {

                    @Override
                    public void dataArrival(String data) {
                        // If the reply cannot be parsed, the listener gets 10002/20001 and the
                        // failure is reported; both steps happen only when a listener exists.
                        DownSmsResultInfo resultInfo = new DownSmsResultInfo();
                        if (!resultInfo.from(data)) {
                            if (listener != null) {
                                listener.onSmsCodeError(
                                        10002,
                                        20001,
                                        null);
                                ClientAuthKey.reportException(
                                        20001,
                                        resultInfo.errmsg,
                                        new Exception());
                            }
                            return;
                        }
                        // The server errno decides the callback: 0 means success, 5010 asks for a
                        // captcha, 5011 means the captcha was wrong, and anything else is a
                        // general error.
                        switch (resultInfo.errno) {
                            case 0:
                                if (listener != null) {
                                    listener.onSmsCodeSuccess(resultInfo);
                                }
                                break;
                            // 5010 is not passed to reportException, unlike 5011 and the default
                            // case.
                            case 5010:
                                if (listener != null) {
                                    listener.onSmsCodeNeedCaptcha();
                                }
                                break;
                            case 5011:
                                if (listener != null) {
                                    listener.onSmsCodeWrongCaptcha();
                                }
                                ClientAuthKey.reportException(
                                        resultInfo.errno, resultInfo.errmsg, new Exception());
                                break;
                            // The server's own errno and errmsg are forwarded under category
                            // 10000.
                            default:
                                if (listener != null) {
                                    listener.onSmsCodeError(
                                            10000,
                                            resultInfo.errno,
                                            resultInfo.errmsg);
                                    ClientAuthKey.reportException(
                                            resultInfo.errno,
                                            resultInfo.errmsg,
                                            new Exception());
                                }
                                break;
                        }
                    }

                    // Transport failures use category 10001, with the HttpRequestException's code
                    // or 20107 for any other exception; nothing is reported when the listener is
                    // null.
                    @Override
                    public void exceptionCaught(Exception e) {
                        if (listener != null) {
                            int errorCode = 20107;
                            if (e instanceof HttpRequestException) {
                                errorCode = ((HttpRequestException) e).getErrorCode();
                            }
                            listener.onSmsCodeError(
                                    10001, errorCode, e.getMessage());
                            ClientAuthKey.reportException(errorCode, e.getMessage(), e);
                        }
                    }
                };
        // Runs on the shared pool, so send returns immediately and all server outcomes arrive
        // through the callbacks above.
        smsRequest.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}

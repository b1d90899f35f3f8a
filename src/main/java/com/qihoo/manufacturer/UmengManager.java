/*
 * Drives the Umeng push SDK entirely through reflection, so any missing class, missing method or
 * exception thrown by the SDK ends up in a catch block that reports it to QDasManager. register
 * checks a stored switch, gets the PushAgent singleton and passes it a dynamic proxy for the
 * registration callback. On success that proxy calls enable and then hands the device token to the
 * caller's Callback. enable and disable share umengAble, which passes a second proxy to the agent
 * method of the same name; a successful disable then calls unregister.
 */
package com.qihoo.manufacturer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class UmengManager {
    private final static String TAG = UmengManager.class.getSimpleName();

    public static void register(final Context context, final Callback callback){
        // When the stored Umeng switch is off, registration is skipped and the callback gets
        // neither onSuccess nor onFailure.
        if ( !SharePreferenceUtils.getInstance(context).getUmengOpenStatus() ) {
            return;
        }
        try {
            Class<?> PushAgent = Class.forName("com.umeng.message.PushAgent");
            Method getInstance = PushAgent.getMethod("getInstance", Context.class);
            // getInstance is static, so null is passed as the receiver.
            Object pushAgent = getInstance.invoke(null, context);

           // Loading the interface by name gives the one Class object used both to build the proxy
           // and as the parameter type when looking up register.
           Class<?> OpenUDIDCallback = Class.forName("com.umeng.message.IUmengRegisterCallback");

           // The Umeng callback interface is implemented through a dynamic proxy
           Object openUDIDCallback = Proxy.newProxyInstance(context.getApplicationContext().getClassLoader(), new Class[]{OpenUDIDCallback}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Only onSuccess and onFailure are acted on, and every call returns null;
                    // exceptions from the casts or from the caller's callback are swallowed here
                    // and never reach the SDK.
                    try {
                        if (TextUtils.equals(method.getName(), "onSuccess")) {
                            // Enabling is requested before the token is handed on, so the caller
                            // is notified after the enable call has been issued.
                            enable(context);
                            // A first argument that is not a String throws ClassCastException,
                            // which is swallowed, so the caller is not notified.
                            String deviceToken = (String) args[0];
                            if (callback != null) {
                                callback.onSuccess(deviceToken);
                            }
                        }
                        if (TextUtils.equals(method.getName(), "onFailure")) {
                            // onFailure is expected to carry two String arguments, an error code
                            // and a message.
                            String code = (String) args[0];
                            String errorMsg = (String) args[1];
                            if (callback != null) {
                                callback.onFailure(code, errorMsg);
                            }
                        }
                    } catch (Throwable e) {

                    }

                    return null;
                }
            });

            // register is resolved with the callback interface as its exact parameter type; a
            // mismatch throws NoSuchMethodException and lands in the catch below.
            Method registerMethod = PushAgent.getMethod("register", OpenUDIDCallback);
            registerMethod.invoke(pushAgent, openUDIDCallback);
        } catch (Throwable throwable) {
            // Failures here are reported with the tag "error_qihoo" and logged, but the caller's
            // callback is not told.
            QDasManager.onError(context, throwable, "error_qihoo");
            LogUtils.i(TAG, "Throwable :" + throwable.toString());
        }
    }

    /**
     * Calls the no-argument unregister on the agent, without the stored-switch check that register
     * makes; it also runs after a successful disable.
     */
    public static void unregister(final Context context){
        try {
            Class<?> PushAgentClazz = Class.forName("com.umeng.message.PushAgent");
            Method getInstance = PushAgentClazz.getMethod("getInstance", Context.class);
            Object pushAgent = getInstance.invoke(null, context);
            Method unregisterMethod = PushAgentClazz.getMethod("unregister");
            unregisterMethod.invoke(pushAgent);
        } catch (Throwable throwable) {
            QDasManager.onError(context, throwable, "error_qihoo");
            LogUtils.i(TAG, "Throwable :" + throwable.toString());
        }
    }

    public static void enable(final Context context){
        umengAble(context, "enable");
    }

    public static void disable(final Context context){
        umengAble(context, "disable");
    }

    /**
     * name serves both as the reflected PushAgent method name and as the branch test inside the
     * handler; only "enable" and "disable" are passed in.
     */
    private static void umengAble(final Context context, final String name){
        try {
            Class<?> PushAgentClazz = Class.forName("com.umeng.message.PushAgent");
            Method getInstance = PushAgentClazz.getMethod("getInstance", Context.class);
            Object pushAgent = getInstance.invoke(null, context);

            Class<?> UmengCallback = Class.forName("com.umeng.message.IUmengCallback");

            Object umengCallback = Proxy.newProxyInstance(context.getApplicationContext().getClassLoader(), new Class[]{UmengCallback}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        if (method != null) {
                            if (TextUtils.equals(method.getName(), "onSuccess")) {
                                // A successful disable is followed by unregistering
                                if(TextUtils.equals(name, "disable")){
                                    unregister(context);
                                }
                            }
                            // A reported failure is matched but leads to no action, for either
                            // name.
                            if (TextUtils.equals(method.getName(), "onFailure")) {

                            }
                        }
                    } catch (Throwable e) {

                    }

                    return null;
                }
            });
            // Despite the variable name, this resolves whichever method name was passed, taking
            // the IUmengCallback type.
            Method disableMethod = PushAgentClazz.getMethod(name, UmengCallback);
            disableMethod.invoke(pushAgent, umengCallback);
        } catch (Throwable throwable) {
            // Unlike register and unregister, failures here are only reported and not logged.
            QDasManager.onError(context, throwable, "error_qihoo");
        }
    }

    /**
     * Receives the result of register from inside the proxy handler; exceptions it throws are
     * swallowed there.
     */
    public interface Callback {
        void onSuccess(String deviceToken);

        void onFailure(String code, String errorMsg);
    }
}

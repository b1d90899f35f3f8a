/*
 * Main-thread facade over MqttClient. connect stores the derived client id, device key and user
 * name in MqttSettings and starts the connection, while publish and subscribe append a request id
 * and signature to the topic before handing it over. The internal MqttCallback receives client
 * events, keeps the requested subscriptions in mTopics, renews them after an automatic reconnect
 * and reposts events to the app's IIoTMessageListener on the main looper. Exceptions thrown by
 * client calls are routed back through the registered callback, so the app sees them like
 * asynchronous failures. connect and setMqttListener register that internal callback.
 */
package com.qihoo.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.mqtt.internal.client.mqtt.core.errors.ClientException;
import com.qihoo.mqtt.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IoTMqttManager {
    private static final String TAG = IoTMqttManager.class.getSimpleName();

    private static IoTMqttManager    sMqttManager;

    private Context                  mContext;

    private IIoTMessageListener mMessageListener;

    private Handler mHandler;

    /**
     * Subscriptions to renew after reconnect, keyed by the bare topic without the ?r=&s= suffix,
     * so subscribing the same topic again replaces the older qos, sign and request id.
     */
    private Map<String, TopicSubscription> mTopics = new ConcurrentHashMap<>();

    /**
     * Set on every connect completion and passed to the listener's subscribe callbacks, so they
     * can tell subscriptions renewed after an automatic reconnect from first ones.
     */
    private boolean mIsReconnect = false;

    private void clearPushConfigCache(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be empty");
        }
        // An exception while clearing is swallowed, so the caller continues.
        try {
            MqttClient.getInstance(context).clearConfigCache();
        } catch (Exception e) {
        }
    }

    /**
     * The first call's context fixes the instance; contexts passed later are ignored.
     */
    public static IoTMqttManager getInstance(Context context) {
        if (sMqttManager == null) {
            sMqttManager = new IoTMqttManager(context);
        }
        return sMqttManager;
    }

    private IoTMqttManager(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        // Only the application context is kept, so the singleton holds no Activity.
        this.mContext = context.getApplicationContext();
    }

    private void setAppKey(Context context, String appKey) {
        // The cached push configuration is dropped only when the key differs from the stored one;
        // TextUtils.equals treats two nulls as equal, so a null stored key with a real new key
        // does clear it.
        if (!TextUtils.equals(appKey, MqttSettings.getAppKey())) {
            clearPushConfigCache(context.getApplicationContext());
        }
        MqttSettings.setAppKey(appKey);
    }

    private void tryToReSubscribe() {
        try {
            // Each remembered topic is sent again with its original qos, sign and request id;
            // subscribe puts the same key back, so the map does not grow. Any throwable ends the
            // loop silently.
            for (Map.Entry<String, TopicSubscription> entry : mTopics.entrySet()) {
                if (entry == null) {
                    continue;
                }
                TopicSubscription topicSubscription = entry.getValue();
                subscribe(topicSubscription.topic, topicSubscription.qos, topicSubscription.sign, topicSubscription.reqId);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Most handlers copy mMessageListener into a local before posting, so the main-thread runnable
     * calls the listener that was set when the event arrived, even if it is replaced meanwhile.
     */
    private MqttCallback listener = new MqttCallback() {
        @Override public void onConnect(boolean success, Throwable throwable) {
            String msg = "";
            if (throwable != null) {
                msg = throwable.toString();
            }
            LogUtils.d(TAG, "onConnect:" + success + "-" + msg);
            // Only a failed connect reaches the listener here; a successful one is only logged.
            if (!success) {
                final IIoTMessageListener messageListener = mMessageListener;
                if (messageListener != null) {
                    final Throwable finalCause = throwable;
                    mHandler.post(new Runnable() {
                        @Override public void run() {
                            messageListener.onConnectFail(finalCause);
                        }
                    });
                }
            }
        }

        @Override public void onConnectComplete(boolean reconnect, final String serverUri) throws Exception {
            mIsReconnect = reconnect;
            // Renewal runs before the listener hears of the reconnect, and only while the client
            // reports a live connection; a first connect, with reconnect false, renews nothing.
            if (reconnect && isConnected()) {
                tryToReSubscribe();
            }
            final IIoTMessageListener messageListener = mMessageListener;
            if (messageListener != null) {
                final boolean finalReconnect = reconnect;
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        messageListener.onConnectComplete(finalReconnect, serverUri);
                    }
                });
            }
        }

        @Override public void onDeliveryComplete(final String topic, final String msgId) {
            final IIoTMessageListener messageListener = mMessageListener;
            if (messageListener != null) {
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        messageListener.onDeliveryComplete(topic, msgId);
                    }
                });
            }
        }

        @Override public void onDisconnect(boolean success, Throwable throwable) {
            String msg = "";
            if (throwable != null) {
                msg = throwable.toString();
            }
            LogUtils.d(TAG, "onDisconnect:" + success + "-" + msg);
            final IIoTMessageListener messageListener = mMessageListener;
            if (messageListener != null) {
                final Throwable finalThrowable = throwable;
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        messageListener.onDisconnect(success, finalThrowable);
                    }
                });
            }
        }

        @Override public void onMessageArrived(final String topic, final String msg) throws Exception {
            final IIoTMessageListener messageListener = mMessageListener;
            if (messageListener != null) {
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        messageListener.onMessageArrived(topic, msg);
                    }
                });
            }
        }

        @Override public void onSubscribe(final boolean succ, final String[] topics, final int[] qos, final Throwable throwable) {
            // A failed request (succ false) fails each topic; otherwise each topic's outcome comes
            // from its granted qos, where a value outside 0..2, such as 128, is a failure. A failure
            // drops the topic from mTopics so it is not renewed. This runs only while a listener is
            // set, and qos must be at least as long as topics; errors are swallowed.
            if (mMessageListener != null) {
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        try {
                            String msg = "";
                            if (throwable != null) {
                                msg = throwable.getMessage();
                            }
                            if (topics != null && topics.length > 0) {
                                for (int i = 0; i < topics.length; ++i) {
                                    if (succ && qos[i] >= 0 && qos[i] <= 2) {

                                        mMessageListener.onSubscribeSucc(mIsReconnect, topics[i], qos[i]);
                                    } else {
                                        mTopics.remove(topics[i]);
                                        mMessageListener.onSubscribeFail(mIsReconnect, topics[i], qos[i], msg);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        }

        @Override public void onUnsubscribe(final boolean succ, final String[] topic, final Throwable throwable) {
            if (succ) {// Removed it from the list once unsubscribing succeeded
                if (topic != null && topic.length > 0) {
                    for (int i = 0; i < topic.length; ++i) {
                        mTopics.remove(topic[i]);
                    }
                }
            }
            final IIoTMessageListener messageListener = mMessageListener;
            if (messageListener != null) {
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        String msg = "";
                        if (throwable != null) {
                            msg = throwable.getMessage();
                        }
                        messageListener.onUnsubscribe(succ, topic, msg);
                    }
                });
            }
        }

        @Override public void onPublish(boolean succ, String msgId, Throwable throwable) {
            String msg = "";
            if (throwable != null) {
                msg = throwable.toString();
            }
            // Publish results are only logged; the app listener gets no publish callback from
            // here.
            LogUtils.d(TAG, "onPublish:" + succ + "-" + msgId + "-" + msg);
        }

        @Override public void onConnectLost(final Throwable throwable) {
            final IIoTMessageListener messageListener = mMessageListener;
            if (messageListener != null) {
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        String msg = "";
                        if (throwable != null) {
                            msg = throwable.getMessage();
                        }
                        // The listener gets the cause's message, or an empty string when there is
                        // no cause.
                        messageListener.onConnectLost(msg);
                    }
                });
            }
        }
    };

    public boolean isConnected() {
        return MqttClient.getInstance(mContext).isConnected();
    }

    /**
     * Publishes with qos 1 and without the retained flag.
     */
    public void publish(String topic, String msg, String sign, String reqid) {
        publish(topic, 1, false, msg, sign, reqid);
    }

    public void publish(String topic, int qos, boolean retained, String msg, String sign, String reqid) {
        MqttCallback callback = MqttClient.getInstance(mContext).getCallback();
        // The sent topic carries the request id and signature as a suffix: topic "dev/1", reqid
        // "42" and sign "ab" give "dev/1?r=42&s=ab"; a null reqid or sign becomes the text "null".
        String fullTopic = topic + "?r=" + reqid + "&s=" + sign;
        try {
            MqttClient.getInstance(mContext).publish(mContext, msg, qos, retained, fullTopic);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (callback != null) {
                // Encoding and client errors go to the callback's onPublish with the bare topic in
                // the msgId position; other exceptions reach the caller.
                callback.onPublish(false, topic, e);
            }
        } catch (ClientException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onPublish(false, topic, e);
            }
        }

    }

    /**
     * Connect to the remote MQTT server
     *
     * @param appKey
     *            appKey
     * @param deviceId
     *            deviceId
     * @param deviceName
     *            deviceName
     * @param password
     *            password
     */
    public void connect(String appKey, String deviceId, String deviceName, String password) {
        if (mContext == null) {
            throw new IllegalArgumentException("context can not be empty");
        }

        if (listener != null) {
            MqttClient.getInstance(mContext).setCallback(listener);
        }

        // The app key is stored, and the cached config cleared if it changed, before the emptiness
        // check below, so an empty key still replaces the stored one when the exception is thrown.
        setAppKey(mContext, appKey);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceName)) {
            throw new IllegalArgumentException("appKey , deviceName, userSign can not be empty");
        }

        // With appKey "k", deviceId "d", deviceName "n" and password "p", client id and device key
        // are both "k/d" and the user name is "p/n"; password is not checked, so a null one yields
        // "null/n".
        String clientId = appKey + "/" + deviceId;
        String deviceKey = appKey + "/" + deviceId;
        String username = password + "/" + deviceName;

        MqttSettings.setClientId(clientId);
        MqttSettings.setDeviceKey(deviceKey);
        MqttSettings.setUsername(username);

        MqttClient.getInstance(mContext).connect();
    }

    public void disconnect() {
        if (mContext == null) {
            throw new IllegalArgumentException("context can not be empty");
        }
        try {
            MqttClient.getInstance(mContext).disconnect();
        } catch (ClientException e) {
            e.printStackTrace();
            // A ClientException becomes onDisconnect(false, e) on the registered callback, which,
            // when it is the internal callback, forwards it to the listener on the main thread.
            MqttCallback mqttCallback = MqttClient.getInstance(mContext).getCallback();
            if (mqttCallback != null) {
                mqttCallback.onDisconnect(false, e);
            }
        }
    }

    public void subscribe(String topic, String sign, String reqid) {
        subscribe(topic, 1, sign, reqid);
    }

    public void subscribe(String topic, int qos, String sign, String reqid) {
        if (mContext == null) {
            throw new IllegalArgumentException("context can not be empty");
        }
        String fullTopic = topic + "?r=" + reqid + "&s=" + sign;
        // Remembered before the attempt so it is renewed on reconnect; it leaves mTopics only
        // through a failed subscribe in onSubscribe or a successful unsubscribe.
        mTopics.put(topic, new TopicSubscription(topic, qos, sign, reqid));
        try {
            MqttClient.getInstance(mContext).subscribe(mContext, fullTopic, qos);
        } catch (ClientException e) {
            e.printStackTrace();
            MqttCallback mqttCallback = MqttClient.getInstance(mContext).getCallback();
            if (mqttCallback != null) {
                // A thrown ClientException is reported as a failed subscribe for this single
                // topic, so when a listener is set onSubscribe drops it from mTopics and notifies
                // the listener as for an asynchronous failure.
                mqttCallback.onSubscribe(false, new String[] { topic }, new int[] { qos }, e);
            }
        }
    }

    public void unSubscribe(String topic) {
        if (mContext == null) {
            throw new IllegalArgumentException("context can not be empty");
        }
        try {
            // Unlike subscribe, the bare topic is passed without the ?r=&s= suffix, and mTopics
            // stays unchanged until onUnsubscribe reports success.
            MqttClient.getInstance(mContext).unsubscribe(mContext, topic);
        } catch (ClientException e) {
            e.printStackTrace();
            MqttCallback mqttCallback = MqttClient.getInstance(mContext).getCallback();
            if (mqttCallback != null) {
                mqttCallback.onUnsubscribe(false, new String[] { topic }, e);
            }
        }
    }

    public void setMqttListener(IIoTMessageListener listener) {
        if (mContext == null)
            throw new IllegalArgumentException("context can not be empty");
        // A null listener stops later events from being posted at all.
        mMessageListener = listener;
        if (this.listener != null) {
            MqttClient.getInstance(mContext).setCallback(this.listener);
        }
    }

}

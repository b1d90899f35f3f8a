/*
 * Keeps one MQTT client per process: getInstance creates the single instance, connect resolves
 * broker addresses on a new thread and then open builds a fresh Paho async client, and publish,
 * subscribe, unsubscribe and disconnect act on that client through client(). Every outcome, from
 * Paho's action listeners or its callback, goes to the one MqttCallback in mCallback, so
 * setCallback must come before connect for the first results to be seen.
 */
package com.qihoo.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.mqtt.internal.client.mqtt.core.errors.ClientException;
import com.qihoo.mqtt.util.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The MQTT connection of the process, on the Paho client. The broker addresses come from
 * MqttSettings, else from the config cache, else from the dispatcher (MqttSettings.buildUrl, which
 * answers {"servers":["tcp://host:port",...]}); every client event goes to the MqttCallback.
 */
public class MqttClient {
    private static final String TAG = "MqttClient";
    /**
     * Created on the first getInstance call and kept for the life of the process; the Context
     * given to later calls is ignored.
     */
    private static MqttClient sInstance;

    private final Context mContext;
    private final SharedPreferences mConfigCache;
    /**
     * Replaced by each open; it stays non-null after disconnect, so later requests reach the old
     * Paho client instead of failing in client().
     */
    private MqttAsyncClient mClient;
    /**
     * Each forward checks this for null, so events that arrive while it is unset are dropped.
     */
    private MqttCallback mCallback;

    private MqttClient(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // long-lived singleton.
        mContext = context.getApplicationContext();
        // Private preferences file holding the dispatcher's server list under the key servers.
        mConfigCache = mContext.getSharedPreferences("qihoo_mqtt_config", Context.MODE_PRIVATE);
    }

    public static synchronized MqttClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MqttClient(context);
        }
        return sInstance;
    }

    public MqttCallback getCallback() {
        return mCallback;
    }

    public void setCallback(MqttCallback callback) {
        mCallback = callback;
    }

    public boolean isConnected() {
        // False before the first open; after that, Paho's own view of the current link.
        return mClient != null && mClient.isConnected();
    }

    public void clearConfigCache() {
        // Dropping the cached list makes the next connect ask the dispatcher again, but only while
        // MqttSettings has no server URIs set.
        mConfigCache.edit().clear().apply();
    }

    /**
     * Connects in the background; the outcome arrives through onConnect and onConnectComplete.
     */
    public void connect() {
        // A new thread is needed because the dispatcher request and certificate loading block; the
        // failure callback below therefore runs off the main thread.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // Addresses already in MqttSettings win; the cache and the dispatcher are
                    // tried only when none are set.
                    if (MqttSettings.getServerUris() == null) {
                        String servers = mConfigCache.getString("servers", null);
                        if (servers == null) {
                            servers = new JSONObject(get(MqttSettings.buildUrl(mContext))).getJSONArray("servers").toString();
                            mConfigCache.edit().putString("servers", servers).apply();
                        }
                        JSONArray array = new JSONArray(servers);
                        String[] uris = new String[array.length()];
                        for (int i = 0; i < uris.length; i++) {
                            uris[i] = array.getString(i);
                        }
                        // Saved in MqttSettings so later connects skip both the cache and the
                        // network.
                        MqttSettings.setServerUris(uris);
                    }
                    open();
                } catch (Exception e) {
                    LogUtils.d(TAG, "connect failed: " + e);
                    if (mCallback != null) {
                        mCallback.onConnect(false, e);
                    }
                }
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        // A status of 400 or more makes getInputStream throw, which connect reports as a failed
        // connect.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 and decodes only after all bytes are in, so a multi-byte
            // character split across reads stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Synchronized so two overlapping connects cannot tear down and replace mClient at the same
     * time.
     */
    private synchronized void open() throws Exception {
        // The old client is forcibly disconnected if still connected, then closed, so only one
        // Paho client holds a session at a time.
        if (mClient != null) {
            if (mClient.isConnected()) {
                mClient.disconnectForcibly();
            }
            mClient.close(true);
        }
        MqttConnectOptions options = new MqttConnectOptions();
        options.setServerURIs(MqttSettings.getServerUris());
        options.setUserName(MqttSettings.getUsername());
        // The password is set only when a device key exists; otherwise the connect carries the
        // user name alone.
        if (MqttSettings.getDeviceKey() != null) {
            options.setPassword(MqttSettings.getDeviceKey().toCharArray());
        }
        options.setKeepAliveInterval(MqttSettings.getKeepAliveInterval());
        options.setAutomaticReconnect(MqttSettings.isAutomaticReconnect());
        // Trust is customised only when the server is marked SSL and a root certificate path is
        // set; otherwise Paho picks its socket factory from the URI scheme.
        if (MqttSettings.isSslServer() && !TextUtils.isEmpty(MqttSettings.getRootCrt())) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty store, so the one root certificate added below is
            // the only trusted anchor.
            keyStore.load(null, null);
            try (InputStream in = new FileInputStream(MqttSettings.getRootCrt())) {
                keyStore.setCertificateEntry("root", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered.
            ssl.init(null, trust.getTrustManagers(), null);
            options.setSocketFactory(ssl.getSocketFactory());
        }
        // MemoryPersistence keeps in-flight QoS 1 and 2 state only in memory; it is lost when the
        // process ends.
        mClient = new MqttAsyncClient(MqttSettings.getPrimaryServerUri(), MqttSettings.getClientId(), new MemoryPersistence());
        // Set before connect so no event of the first connection is missed.
        mClient.setCallback(new MqttCallbackExtended() {
            @Override public void connectComplete(boolean reconnect, String serverURI) {
                // Exceptions from the callback are logged here rather than thrown into Paho's
                // callback thread.
                try {
                    if (mCallback != null) mCallback.onConnectComplete(reconnect, serverURI);
                } catch (Exception e) {
                    LogUtils.d(TAG, "onConnectComplete: " + e);
                }
            }

            @Override public void connectionLost(Throwable cause) {
                if (mCallback != null) mCallback.onConnectLost(cause);
            }

            @Override public void messageArrived(String topic, MqttMessage message) throws Exception {
                // Unlike connectComplete, an exception from onMessageArrived is not caught here
                // and goes back to Paho.
                if (mCallback != null) mCallback.onMessageArrived(topic, new String(message.getPayload(), "UTF-8"));
            }

            @Override public void deliveryComplete(IMqttDeliveryToken token) {
                // Only the first topic is passed on; a token without topics gives null.
                String[] topics = token.getTopics();
                if (mCallback != null) mCallback.onDeliveryComplete(topics == null ? null : topics[0], String.valueOf(token.getMessageId()));
            }
        });
        // Returns at once; success or failure arrives later on a Paho thread through onConnect.
        mClient.connect(options, null, new IMqttActionListener() {
            @Override public void onSuccess(IMqttToken token) {
                if (mCallback != null) mCallback.onConnect(true, null);
            }

            @Override public void onFailure(IMqttToken token, Throwable e) {
                if (mCallback != null) mCallback.onConnect(false, e);
            }
        });
    }

    /**
     * Throws only when open has never built a client.
     */
    private MqttAsyncClient client() throws ClientException {
        if (mClient == null) {
            throw new ClientException("not connected", null);
        }
        return mClient;
    }

    public void disconnect() throws ClientException {
        try {
            client().disconnect(null, new IMqttActionListener() {
                @Override public void onSuccess(IMqttToken token) {
                    if (mCallback != null) mCallback.onDisconnect(true, null);
                }

                @Override public void onFailure(IMqttToken token, Throwable e) {
                    if (mCallback != null) mCallback.onDisconnect(false, e);
                }
            });
        } catch (MqttException e) {
            throw new ClientException("disconnect failed", e);
        }
    }

    public void publish(Context context, String msg, int qos, boolean retained, String topic) throws UnsupportedEncodingException, ClientException {
        // Encoding runs before client(), so a null msg throws NullPointerException even when there
        // is no client.
        byte[] payload = msg.getBytes("UTF-8");
        try {
            // A synchronous refusal by Paho becomes ClientException; later outcomes go to
            // onPublish with the message id as text.
            client().publish(topic, payload, qos, retained, null, new IMqttActionListener() {
                @Override public void onSuccess(IMqttToken token) {
                    if (mCallback != null) mCallback.onPublish(true, String.valueOf(token.getMessageId()), null);
                }

                @Override public void onFailure(IMqttToken token, Throwable e) {
                    if (mCallback != null) mCallback.onPublish(false, String.valueOf(token.getMessageId()), e);
                }
            });
        } catch (MqttException e) {
            throw new ClientException("publish failed", e);
        }
    }

    /**
     * Granted qos values reach onSubscribe as the broker sent them (128 is a refusal); a failed
     * request reports 128 for the topic.
     */
    public void subscribe(Context context, final String topic, int qos) throws ClientException {
        try {
            client().subscribe(topic, qos, null, new IMqttActionListener() {
                @Override public void onSuccess(IMqttToken token) {
                    // Topics and granted qos are read from the token, one entry per subscribed
                    // topic.
                    if (mCallback != null) mCallback.onSubscribe(true, token.getTopics(), token.getGrantedQos(), null);
                }

                @Override public void onFailure(IMqttToken token, Throwable e) {
                    if (mCallback != null) mCallback.onSubscribe(false, new String[]{topic}, new int[]{128}, e);
                }
            });
        } catch (MqttException e) {
            throw new ClientException("subscribe failed", e);
        }
    }

    public void unsubscribe(Context context, final String topic) throws ClientException {
        try {
            // Both outcomes report the requested topic rather than topics read from the token.
            client().unsubscribe(topic, null, new IMqttActionListener() {
                @Override public void onSuccess(IMqttToken token) {
                    if (mCallback != null) mCallback.onUnsubscribe(true, new String[]{topic}, null);
                }

                @Override public void onFailure(IMqttToken token, Throwable e) {
                    if (mCallback != null) mCallback.onUnsubscribe(false, new String[]{topic}, e);
                }
            });
        } catch (MqttException e) {
            throw new ClientException("unsubscribe failed", e);
        }
    }
}

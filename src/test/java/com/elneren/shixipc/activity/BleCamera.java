/*
 * Simulates a camera in BLE pairing mode for tests: near advertises it to the shadow scanner, and
 * connecting to it posts accept, which publishes the pairing service and wraps the app's GATT
 * callback. Writes to the write characteristic are reassembled into one JSON request per command,
 * and answer replies on the notify characteristic in chunks of at most 18 payload bytes. QSVR must
 * come before active, since active decrypts the Wi-Fi settings with the key QSVR derives. On a
 * successful active the camera posts its pairing code to the cloud before telling the app it is
 * online.
 */
package com.elneren.shixipc.activity;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.q360.common.module.crypto.EcdhKeyExchange;
import com.qihoo.local.utils.AESUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A camera in BLE pairing mode, on Robolectric's Bluetooth shadows: the pairing GATT service
 * (write 36000002, notify 36000003), framed commands in and answers out, the key exchange, and
 * once it has the Wi-Fi settings it reports to the pairing cloud with the code it was given.
 */
public final class BleCamera {
    private final String cloud, pk, dn;
    private final KeyPair keys = EcdhKeyExchange.generateKeyPair();
    /**
     * Collects the payload bytes of a request's frames until its last frame arrives; reset after
     * each request.
     */
    private final ByteArrayOutputStream in = new ByteArrayOutputStream();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * AES key derived during QSVR; null until then.
     */
    private String shared;
    /**
     * Wi-Fi name from the latest active request, recorded even when refuse is set.
     */
    String ssid;
    /** Set: the camera can't join the Wi-Fi it is given and answers errcode 1. */
    boolean refuse;

    /** A camera of product pk near the phone (its Bluetooth adapter), its pairing name advertised; dn ends in its address. */
    public static BleCamera near(BluetoothAdapter adapter, String cloud, String pk, String dn) {
        // One advertising structure: a length byte counting the type byte plus the name, type 0x09
        // (complete local name), then the ASCII name; with a 12-character pk the name has 22
        // characters, so the record is 24 bytes and starts with 23.
        String name = "FC07-" + pk + "-A1B2";
        byte[] record = new byte[name.length() + 2];
        record[0] = (byte) (name.length() + 1);
        record[1] = 0x09;
        System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, record, 2, name.length());
        // dn needs at least 11 characters; with a 13-character dn its last two become the final
        // address byte, so 1000000000001 gives 00:11:22:33:44:01.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:" + dn.substring(11));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0));
        return new BleCamera(device, cloud, pk, dn);
    }

    private BleCamera(BluetoothDevice device, String cloud, String pk, String dn) {
        this.cloud = cloud;
        this.pk = pk;
        this.dn = dn;
        // The service setup is posted to the main looper, so it runs once the test idles the
        // looper after connecting.
        shadowOf(device).setGattConnectionInterceptor(gatt -> main.post(() -> accept(gatt)));
    }

    /**
     * n must be one digit so the first group keeps eight characters, e.g. 2 gives 36000002.
     */
    private static UUID uuid(int n) {
        return UUID.fromString("3600000" + n + "-0001-0002-0003-010203040506");
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(uuid(1), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid(2), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid(3), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor, through which
        // notifications are switched on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // Every callback is forwarded to the app's own; writes are also read here.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue();
                // Each frame has a two-byte header, byte 0 the request id with the top bit set on
                // the last frame and byte 1 the command; only the rest is payload.
                in.write(frame, 2, frame.length - 2);
                if ((frame[0] & 0x80) != 0) {
                    String request = new String(in.toByteArray(), StandardCharsets.UTF_8);
                    in.reset();
                    byte id = (byte) (frame[0] & 0x7f), cmd = frame[1];
                    // The answer is posted, so the app's write callback below runs before any
                    // notification arrives.
                    main.post(() -> answer(g, app, notify, id, cmd, request));
                }
                app.onCharacteristicWrite(g, c, status);
            }
        });
        shadow.notifyConnection(gatt.getDevice().getAddress());
    }

    private void answer(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify, byte id, byte cmd, String request) {
        try {
            JSONObject req = new JSONObject(request), data = req.optJSONObject("data"), reply = new JSONObject().put("errcode", 0);
            switch (req.getString("directive")) {
                case "get_dev_info":
                    // ble_len 20 matches the frames built below: two header bytes plus at most 18
                    // payload bytes.
                    reply.put("data", new JSONObject().put("sn", dn).put("fc_ver", data.optString("fc_ver")).put("ble_len", 20));
                    break;
                case "QSVR":
                    // code carries the app's public key and the reply returns the camera's, so
                    // both sides derive the same key.
                    shared = EcdhKeyExchange.deriveSharedKey(keys, data.getString("code"));
                    reply.put("data", new JSONObject().put("code", EcdhKeyExchange.encodePublicKey(keys.getPublic())));
                    break;
                case "active":
                    JSONObject wifi = new JSONObject(AESUtils.decrypt(data.getString("encrypt"), shared));
                    ssid = wifi.getString("wifi_ssid");
                    if (refuse) {
                        reply.put("errcode", 1);
                        break;
                    }
                    // The cloud hears of the device before the app sees online; a failed report
                    // throws, so no reply is sent.
                    report(wifi.getString("code"));
                    reply.put("data", new JSONObject().put("event", "online"));
                    break;
                default:
                    // Unknown directives get errcode 1 and no data.
                    reply.put("errcode", 1);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            // A 40-byte reply gives frames at 0, 18 and 36 holding 18, 18 and 4 bytes, and only
            // the third has the top bit set; an exact multiple such as 36 ends at 18, so no empty
            // frame is sent.
            for (int at = 0; at < out.length; at += 18) {
                boolean last = at + 18 >= out.length;
                byte[] frame = new byte[2 + Math.min(18, out.length - at)];
                frame[0] = (byte) (last ? id | 0x80 : id);
                frame[1] = cmd;
                System.arraycopy(out, at, frame, 2, frame.length - 2);
                notify.setValue(frame);
                app.onCharacteristicChanged(gatt, notify);
            }
        } catch (Exception e) {
            // A Runnable can't throw checked exceptions, so failures are rethrown unchecked on the
            // main looper.
            throw new IllegalStateException(e);
        }
    }

    /** Joined to Wi-Fi, the camera tells the pairing cloud who it is, under the code it was given. */
    private void report(String code) throws Exception {
        // setDoOutput makes this a POST; only the passthrough JSON is URL-encoded, so pk and dn go
        // into the body as they are.
        HttpURLConnection http = (HttpURLConnection) new URL(cloud + "/v3/fastconnect/passthrough").openConnection();
        http.setDoOutput(true);
        String body = "pk=" + pk + "&device_name=" + dn + "&passthrough="
                + URLEncoder.encode(new JSONObject().put("code", code).toString(), "UTF-8");
        try (OutputStream os = http.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 throws, which reaches answer's catch.
        if (http.getResponseCode() != 200) {
            throw new IllegalStateException("passthrough " + http.getResponseCode());
        }
        http.getInputStream().close();
    }
}

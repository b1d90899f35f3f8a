/*
 * Exercises BleManager, ScanController and BleExecutor against Robolectric's Bluetooth shadows:
 * scanning, the request to turn Bluetooth on, and a command exchange in frames over GATT. setUp
 * initialises the singleton BleManager with the application and turns the shadow adapter on, so
 * every test starts with Bluetooth enabled. connect builds a GATT with a write and a notify
 * characteristic and reports the connection. answer plays a notification from the device back
 * through the GATT callback. Callbacks log into events, so one list shows the order in which
 * things happened.
 */
package com.qihoo.ble.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
import android.os.Looper;
import com.qihoo.ble.scan.callback.GattCallback;
import com.qihoo.ble.scan.callback.NotifyCallback;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.data.BleMessage;
import com.qihoo.ble.scan.exception.BleFailure;
import com.qihoo.ble.scan.exception.BleTaskException;
import com.qihoo.ble.scan.scanner.ScanCallback;
import com.qihoo.ble.scan.scanner.ScanResult;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    /**
     * UUID of the primary service that connect offers; the write and notify characteristic UUIDs
     * differ from it only in their first group.
     */
    private static final String SERVICE = "36000001-0001-0002-0003-010203040506";

    private BluetoothAdapter adapter;
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty log.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
        adapter = BleManager.getInstance().getBluetoothAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * Builds a platform ScanResult with RSSI -50 and timestamp 0. Its record holds one advertising
     * structure: a length byte counting the type byte and the name, the type byte 0x09, then the
     * ASCII name. For "Watch" that is 7 bytes with a length byte of 6.
     */
    private android.bluetooth.le.ScanResult advertisement(String mac, String name) {
        byte[] record = new byte[name.length() + 2];
        record[0] = (byte) (name.length() + 1);
        record[1] = 0x09;
        System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, record, 2, name.length());
        return new android.bluetooth.le.ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -50, 0);
    }

    /** A scan reports each device that Robolectric's scanner sees, with its advertised name. */
    @Test
    public void scanFindsAdvertisedDevices() {
        // Results are queued on the scanner's shadow before the scan starts.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advertisement("00:11:22:33:44:55", "IPC_C46"));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advertisement("00:11:22:33:44:66", "Watch"));
        List<String> found = new ArrayList<>();
        ScanCallback callback = new ScanCallback() {
            @Override public void onScanResult(int type, ScanResult result) {
                BleDevice device = BleDevice.convert(result);
                found.add(device.getName() + " " + device.getDevice().getAddress());
            }
        };
        ScanController.getInstance().startScan(callback);
        assertTrue(ScanController.getInstance().isScanning());
        ScanController.getInstance().stopScan(callback);
        assertFalse(ScanController.getInstance().isScanning());
        // The list is complete after stopScan with no looper idle, so both results arrived while
        // scanning; sorting keeps the check independent of their order.
        Collections.sort(found);
        assertEquals(Arrays.asList("IPC_C46 00:11:22:33:44:55", "Watch 00:11:22:33:44:66"), found);
    }

    /** With Bluetooth off the user is asked through the system's screen; the answer is whether it is on now. */
    @Test
    public void bluetoothOffAsksUser() {
        shadowOf(adapter).setEnabled(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanController.getInstance().enableBluetoothIfNeeded(activity, result -> events.add("bluetooth " + result));
        // The looper is idled first, so any posted work of the request has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // Bluetooth is turned on before the result comes back, because the callback reports
        // whether it is on now; this gives "bluetooth true".
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("bluetooth true"), events);
    }

    /**
     * Connects to a fixed address. It builds a service with a write characteristic and the given
     * notify one, lets the shadow expose the service and allow notifications on it, then reports
     * the connection. This makes onStartConnect and onConnectSuccess log "start" and "connected".
     */
    private BleDevice connect(BluetoothGattCharacteristic notify) {
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:77");
        BleDevice bleDevice = new BleDevice(device, "IPC_C46");
        BluetoothGatt gatt = BleManager.getInstance().connect(bleDevice, new GattCallback() {
            @Override public void onStartConnect() { events.add("start"); }
            @Override public void onConnectFail(BleDevice d, BleFailure e) { events.add("fail " + e.getMessage()); }
            @Override public void onConnectSuccess(BleDevice d, BluetoothGatt g, int status) { events.add("connected"); }
            @Override public void onDisConnected(boolean active, BleDevice d, BluetoothGatt g, int status) { events.add("disconnected"); }
        });
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("36000002-0001-0002-0003-010203040506"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The descriptor UUID is the standard client characteristic configuration descriptor, the
        // one written to turn notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        shadowGatt.notifyConnection(device.getAddress());
        return bleDevice;
    }

    /**
     * Sets the frame as the characteristic's value and calls the GATT callback directly, as a
     * notification from the device would.
     */
    private void answer(BleDevice device, BluetoothGattCharacteristic notify, byte... frame) {
        notify.setValue(frame);
        BluetoothGatt gatt = BleManager.getInstance().getGatt(device);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    /**
     * A command longer than one packet goes out in frames; the device's answer, split in two
     * frames, reaches the message's callback joined.
     */
    @Test
    public void commandIsFramedAndAnswerJoined() {
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("36000003-0001-0002-0003-010203040506"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BleDevice device = connect(notify);
        assertEquals(Arrays.asList("start", "connected"), events);

        BleExecutor executor = new BleExecutor();
        // registerNotify must come before execute so the answer frames have a listener; "notify"
        // is logged before "sent".
        executor.registerNotify(device, new NotifyCallback() {
            @Override public void onEnabled() { events.add("notify"); }
            @Override public void onFailure(BleFailure failure) { events.add("notify fail"); }
            @Override public void onData(byte[] data) { }
        });
        BleMessage message = new BleMessage();
        message.cmd = 1;
        message.data = "{\"cmd\":\"version\",\"t\":1}".getBytes(StandardCharsets.US_ASCII);
        message.onRequestStart = () -> events.add("sent");
        message.responseCallback = new BleMessage.ResponseCallback() {
            @Override public void onResponse(String data) { events.add("response " + data); }
            @Override public void onFailure(BleFailure e) { events.add("failure " + e); }
        };
        executor.execute(device, message);

        // 23 data bytes: 18 in the first frame, the last 5 in the second, marked last
        byte[] last = shadowOf(BleManager.getInstance().getGatt(device)).getLatestWrittenBytes();
        // The latest write is the second and last frame. Byte 0 is msgId with the high bit set,
        // byte 1 is cmd 1, and the rest are the last 5 data bytes. So a frame carries 2 header
        // bytes and up to 18 data bytes.
        assertEquals((byte) (message.msgId | 0x80), last[0]);
        assertEquals(1, last[1]);
        assertEquals("t\":1}", new String(last, 2, last.length - 2, StandardCharsets.US_ASCII));

        // The answer is split the same way: the first frame carries msgId and {"e", the second
        // msgId with the high bit and :0}. The executor joins these into {"e":0}.
        answer(device, notify, message.msgId, (byte) 1, (byte) '{', (byte) '"', (byte) 'e', (byte) '"');
        answer(device, notify, (byte) (message.msgId | 0x80), (byte) 1, (byte) ':', (byte) '0', (byte) '}');
        // The response callback runs from posted work, so the looper is idled before the log is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "connected", "notify", "sent", "response {\"e\":0}"), events);
        // Disconnecting at the end keeps the shared BleManager from holding this GATT into the
        // next test.
        BleManager.getInstance().disconnect(device);
    }

    /** A command the device never answers fails with BleTaskException once its timeout passes. */
    @Test
    public void unansweredCommandTimesOut() {
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("36000003-0001-0002-0003-010203040506"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BleDevice device = connect(notify);
        BleMessage message = new BleMessage();
        message.data = "{}".getBytes(StandardCharsets.US_ASCII);
        // timeout is 1000 ms. Idling the looper for 1100 ms moves past it with no answer sent.
        message.timeout = 1000;
        List<BleFailure> failures = new ArrayList<>();
        message.responseCallback = new BleMessage.ResponseCallback() {
            @Override public void onResponse(String data) { }
            @Override public void onFailure(BleFailure e) { failures.add(e); }
        };
        new BleExecutor().execute(device, message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, failures.size());
        // The single failure is a BleTaskException, the type this executor gives a command that
        // times out.
        assertTrue(failures.get(0) instanceof BleTaskException);
        BleManager.getInstance().disconnect(device);
    }
}

/*
 * Base for one request-response exchange with a device: run starts a timeout, finds the device's
 * write characteristic and writes the message. onData then collects reply packets until the one
 * flagged as last arrives. Subclasses supply the hooks: onWriteComplete after the final written
 * piece, onResponse with the joined reply text, onError on write failure or a mismatched message
 * id, and taskOver when the timeout fires first. finish cancels the pending timeout and is called
 * on error and after the response.
 */
package com.qihoo.ble.scan;

import android.bluetooth.BluetoothGattCharacteristic;

import com.qihoo.ble.scan.exception.BleFailure;
import com.qihoo.ble.scan.exception.BleException;
import com.qihoo.ble.scan.log.BleLog;
import com.qihoo.ble.scan.callback.DataCallback;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.data.BleMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 功能描述:  任务基类
 */
public abstract class BleTask implements BleRunnable {

    public BleMessage message;
    public BleDevice bleDevice;
    /**
     * Accumulates reply text across packets and is never cleared, so one task object handles one
     * reply.
     */
    public StringBuilder responseBuffer;

    private long timeout;
    private TimeoutTimer timer;

    public BleTask(BleDevice bleDevice, BleMessage bleMessage) {
        this.message = bleMessage;
        this.bleDevice = bleDevice;
        this.responseBuffer = new StringBuilder();

        timeout = bleMessage.timeout;
        // A timeout of 0 means 120000 ms; any other value is used as given.
        if (timeout == 0) {
            timeout = 120000;
        }

        timer = new TimeoutTimer();
    }

    @Override
    public void run() {

        // After the timeout, taskOver is called with the same message unless finish() cancels it
        // first.
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                taskOver(message);
            }
        }, timeout);

        // The timer is posted before writing, so a write that never calls back still ends in
        // taskOver.
        writePacket(bleDevice, message, new DataCallback() {
            @Override
            public void onProgress(int allLength, int writeLength, byte[] writeItem) {
                BleLog.e("------发送设备端 封装后数据：" + Arrays.toString(writeItem));
                // Progress arrives per piece; only when the written count reaches the total does
                // the task move on to onWriteComplete.
                if (allLength == writeLength) {
                    onWriteComplete();
                }
            }

            @Override
            public void onError(BleFailure failure) {
                // Cancels the timeout first so taskOver does not also run after the failure is
                // reported.
                BleTask.this.finish();
                BleTask.this.onError(failure);
            }
        });
    }

    public abstract void taskOver(BleMessage bleMessage);

    public abstract void onWriteComplete();

    public abstract void onError(BleFailure bleFailure);

    public abstract void onResponse(String responseJson);

    public void finish() {
        timer.finish();
    }

    private void writePacket(final BleDevice bleDevice, final BleMessage bleMessage, final DataCallback dataCallback) {
        BleLog.e("---------发送设备端原始数据 ---------：" + new String(bleMessage.getData()));

        // 找到写特征
        BluetoothGattCharacteristic characteristic = BleGattUtils.findWriteCharacteristic(bleDevice);
        // With no write characteristic nothing is sent and no callback fires, so the task ends
        // only through the timeout.
        if (characteristic == null) // 未找到写特征
        {
            return;
        }

        // The split flag comes from the message, and BleManager.write also splits anything longer
        // than its split size.
        BleManager.getInstance().write(bleDevice,
                characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(),
                bleMessage,
                bleMessage.splitWrite,
                new DataCallback() {
                    @Override
                    public void onProgress(int allLength, int writtenDataLength, byte[] writeItemData) {
                        if (null != dataCallback) {
                            dataCallback.onProgress(allLength, writtenDataLength, writeItemData);
                        }
                    }

                    @Override
                    public void onError(BleFailure failure) {
                        if (null != dataCallback) {
                            dataCallback.onError(failure);
                        }
                    }
                });
    }

    /**
     * Packet layout: byte 0 is the message id with bit 0x80 marking the last packet, byte 1 is
     * skipped, and the rest is text appended to responseBuffer. data must hold at least two bytes,
     * or ByteBuffer.get throws BufferUnderflowException.
     */
    public void onData(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byte msgId = byteBuffer.get();
        // 第二个字节不使用
        byteBuffer.get();
        boolean isLast = (msgId & 0x80) != 0;
        if (isLast) {
            // Clears the flag bit in signed byte arithmetic: 0x85 is -123, and (byte)(-123 - 128)
            // wraps to 5.
            msgId = (byte) (msgId - 0x80);
        }
        // A packet whose id differs from the sent message ends the task with an error, and text
        // buffered so far is never delivered.
        if (msgId != message.msgId) {
            onError(new BleException("Device result msgId is invalid!!"));
            finish();
        } else {
            byte[] hexEncoding = new byte[data.length - 2];
            byteBuffer.get(hexEncoding);
            // new String decodes the payload with the platform default charset.
            responseBuffer.append(new String(hexEncoding));

            if (isLast) {
                String jsonResult = responseBuffer.toString();
                BleLog.e("------解析后JSON Data------:" + jsonResult);
                onResponse(jsonResult);
                finish();
            }
        }
    }
}

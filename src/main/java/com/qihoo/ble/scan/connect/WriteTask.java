/*
 * Sends a BleMessage in frames through a connection's request, one at a time: each frame is
 * written only from the previous frame's onProgress, so the next one starts after the device took
 * the last. The caller's callback gets progress per frame, with the message length and the data
 * bytes sent so far, and the error that stops the chain; after an error no further frame goes out.
 */
package com.qihoo.ble.scan.connect;

import com.qihoo.ble.scan.BleManager;
import com.qihoo.ble.scan.callback.DataCallback;
import com.qihoo.ble.scan.data.BleMessage;
import com.qihoo.ble.scan.exception.BleFailure;

/**
 * Writes a message as frames of at most BleManager's split size, each after the device took the
 * one before. Progress counts the message's data bytes.
 */
public class WriteTask {

    public void start(BleConnection connection, String serviceUuid, String characteristicUuid, BleMessage message, DataCallback callback) {
        write(connection, serviceUuid, characteristicUuid, message, callback, 0);
    }

    private void write(final BleConnection connection, final String serviceUuid, final String characteristicUuid,
                       final BleMessage message, final DataCallback callback, int from) {
        // Each frame carries at most split size minus 2 data bytes, leaving room for the msgId and
        // cmd header; the max with 1 keeps a split size of 2 or less from stalling. Example: 50
        // data bytes and a split size of 20 give frames over data 0-18, 18-36 and 36-50.
        final int to = Math.min(message.data.length, from + Math.max(1, BleManager.getInstance().getSplitSize() - 2));
        connection.getRequest()
                .setUuids(serviceUuid, characteristicUuid)
                .write(message.frame(from, to), new DataCallback() {
                    @Override
                    public void onProgress(int allLength, int writeLength, byte[] writeItem) {
                        if (callback != null) {
                            callback.onProgress(message.data.length, to, writeItem);
                        }
                        if (to < message.data.length) {
                            write(connection, serviceUuid, characteristicUuid, message, callback, to);
                        }
                    }

                    @Override
                    public void onError(BleFailure failure) {
                        if (callback != null) {
                            callback.onError(failure);
                        }
                    }
                }, characteristicUuid);
    }
}

package com.qihoo.ble.scan.data;

import com.qihoo.ble.scan.exception.BleFailure;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A command for the device. On the air it goes as frames: byte 0 the msgId (0x80 set on the last
 * frame), byte 1 the cmd, then data; the device answers in frames of the same layout.
 */
public class BleMessage {
    private static final AtomicInteger sLastId = new AtomicInteger();

    public byte msgId = (byte) (sLastId.incrementAndGet() & 0x7F);
    public byte cmd;
    public byte[] data;
    /**
     * Milliseconds to wait for the answer; 0 means BleTask's default.
     */
    public long timeout;
    public boolean needResponse;
    /**
     * Sends the data in frames of BleManager's split size even when it is shorter.
     */
    public boolean splitWrite;
    public ResponseCallback responseCallback;
    public OnRequestStart onRequestStart;

    public interface ResponseCallback {
        void onResponse(String data);

        void onFailure(BleFailure exception);
    }

    public interface OnRequestStart {
        void onStart();
    }

    /**
     * The whole message as one frame.
     */
    public byte[] getData() {
        return frame(0, data.length);
    }

    /**
     * The frame that carries data[from, to); it is the last one when to reaches the end.
     */
    public byte[] frame(int from, int to) {
        byte[] frame = new byte[to - from + 2];
        frame[0] = (byte) (to == data.length ? msgId | 0x80 : msgId);
        frame[1] = cmd;
        System.arraycopy(data, from, frame, 2, to - from);
        return frame;
    }
}

package com.qihoo.ble.scan.callback;

import com.qihoo.ble.scan.exception.BleFailure;

/**
 * Progress of a write: allLength bytes in all, writeLength of them written so far, writeItem the
 * packet just written.
 */
public interface DataCallback {
    void onProgress(int allLength, int writeLength, byte[] writeItem);

    void onError(BleFailure failure);
}

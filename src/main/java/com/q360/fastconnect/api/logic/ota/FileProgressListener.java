package com.q360.fastconnect.api.logic.ota;

/**
 * Progress of one upgrade file sent to the device.
 */
public interface FileProgressListener {
    void onProgress(UpdateFileInfo fileInfo, long totalSize, long transmittedSize);

    void onTransferSuccess(UpdateFileInfo fileInfo);

    void onTransferFailed(UpdateFileInfo fileInfo, int errCode);
}

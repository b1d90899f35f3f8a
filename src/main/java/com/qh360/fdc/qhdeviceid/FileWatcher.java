package com.qh360.fdc.qhdeviceid;

import android.content.Context;
import android.os.FileObserver;

/**
 * Watches the id files' directory; when a file there is deleted or moved away, the stored DM1 id
 * is written back to every place it is kept.
 */
public class FileWatcher extends FileObserver {

    private final Context context;

    public FileWatcher(Context context, String path) {
        super(path, DELETE | MOVED_FROM);
        this.context = context;
    }

    @Override
    public void onEvent(int event, String path) {
        try {
            QHDevice.flushDm1Store(context);
        } catch (Throwable e) {
            DeviceInfoUtils.logDebug("FileWatcher", "flush", e);
        }
    }
}

package com.qihoo.report.core.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * A lock on a file of the report store, so that only one process or thread reports at a time.
 */
public class ReportLock implements Closeable {

    private final RandomAccessFile file;
    private FileLock lock;

    private ReportLock(RandomAccessFile file) {
        this.file = file;
    }

    public static ReportLock acquire(Context context, String name) throws IOException {
        File f = PrefsUtil.getPrefs(context, name + ".lock");
        f.getParentFile().mkdirs();
        return new ReportLock(new RandomAccessFile(f, "rw"));
    }

    /**
     * True when this now holds the lock; false when another holder has it.
     */
    public boolean tryLock() throws IOException {
        try {
            lock = file.getChannel().tryLock();
        } catch (OverlappingFileLockException e) {
            lock = null;
        }
        return lock != null;
    }

    public void release() throws IOException {
        if (lock != null) {
            lock.release();
            lock = null;
        }
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}

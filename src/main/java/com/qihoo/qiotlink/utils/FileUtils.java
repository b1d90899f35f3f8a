/*
 * Small file helpers that answer with a default value instead of throwing when a path is missing
 * or is not a plain file or folder.
 */
package com.qihoo.qiotlink.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;

public class FileUtils {
    public static long getFileLen(String path) {
        File file = new File(path);
        // A missing path or a directory gives length 0.
        return file.isFile() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean makeDir(String path) {
        File dir = new File(path);
        // True when the folder already exists or was made, parents included.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The app's folder on external storage, made if missing.
     */
    public static String getIDFileSdcardPath() {
        // The package name is read from the context AppContext returns. The mkdirs result is not
        // checked, so the path comes back even when the folder could not be made.
        File dir = new File(Environment.getExternalStorageDirectory(), AppContext.getContext().getPackageName());
        makeDir(dir.getPath());
        return dir.getPath();
    }
}

/*
 * Small file helpers that either create a file together with its folders or delete a file if it is
 * present.
 */
package com.q360.voice.base.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Makes the parent folders and an empty file if none exists.
     */
    public static boolean prepareFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs isn't checked; if it fails, createNewFile throws and the
                // method returns false.
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, for a missing file or for a failed delete.
        return file != null && file.exists() && file.delete();
    }
}

package com.q360.voice.base.common.utils;

import java.io.File;

public class FileDeleteUtils {

    /**
     * Deletes the folder and everything in it; a plain file is deleted too.
     */
    public static boolean deleteDir(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}

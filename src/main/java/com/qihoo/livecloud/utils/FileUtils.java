/*
 * Returns true when path is already a directory or when mkdirs creates it together with any
 * missing parents.
 */
package com.qihoo.livecloud.utils;

import java.io.File;

public class FileUtils {
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}

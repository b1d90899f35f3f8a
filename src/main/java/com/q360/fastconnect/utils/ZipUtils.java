/*
 * Writes a zip archive of a single file or a whole directory tree at srcPath. Entry names are
 * relative to the source's parent directory, so a directory named logs gives entries such as
 * logs/a.txt. addToZip recurses through subdirectories and records each empty directory as an
 * entry ending in the separator.
 */
package com.q360.fastconnect.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static String TAG = "ZipUtils";

    /**
     * 压缩文件
     * @param srcPath 需要压缩的文件路径
     * @param destPath 压缩后文件路径
     */
    public static void zipFile(String srcPath, String destPath) throws Exception {

        FileOutputStream outZipFile = new FileOutputStream(destPath);
        ZipOutputStream outZip = new ZipOutputStream(outZipFile);
        try {
            File file = new File(srcPath);
            // Passing the parent plus separator as dir and only the name as fileName keeps the
            // parent path out of every entry name.
            addToZip(file.getParent() + File.separator, file.getName(), outZip);
            outZip.finish();
        } finally {
            // Closing the zip stream also closes the underlying FileOutputStream, and this runs
            // even when adding entries throws.
            outZip.close();
        }
    }

    /**
     * 添加到压缩文件中
     * @param dir 文件相对路径
     * @param fileName 文件名
     * @param outZip 压缩输出流
     */
    private static void addToZip(String dir, String fileName, ZipOutputStream outZip) throws Exception {

        if (outZip == null) return;
        File f = new File(dir + fileName);
        if (f.isFile()) {

            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream fInstream = new FileInputStream(f);
            try {
                outZip.putNextEntry(zipEntry);

                int len = -1;
                byte[] buffer = new byte[4096];
                while((len = fInstream.read(buffer)) != -1) {
                    outZip.write(buffer,0,len);
                }
            } finally {
                fInstream.close();
            }
            // Reached only after the copy loop completes. If reading throws, the exception
            // propagates to zipFile, which still closes the archive.
            outZip.closeEntry();
        } else {

            String listFiles[] = f.list();
            // An empty directory gets its own entry, since with no files under it nothing else
            // would put it into the archive.
            if(listFiles.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName+java.io.File.separator);
                outZip.putNextEntry(zipEntry);
                outZip.closeEntry();
            }
            for (int i = 0; i < listFiles.length; i++) {
                addToZip(dir, fileName+java.io.File.separator+listFiles[i] , outZip);
            }
        }
    }

}

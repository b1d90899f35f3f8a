/*
 * Helpers for file locations, downloading a URL into memory, and SHA-1 hashing. For hashing,
 * encode feeds MessageDigest and passes the digest to getFormattedText, which turns each byte into
 * two lowercase hex digits.
 */
package com.qihoo.qiotlink.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class Utils {

    private static final char[] HEX = { '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Builds a path under Environment.getDataDirectory that ends with a separator so callers can
     * append names, and calls createDir from a separate FileUtils class on it before returning.
     */
    public static String getCacheDir() {
        final String path = Environment.getDataDirectory().getAbsolutePath() + File.separator
            + "LiveCloud" + File.separator + "LocalServerCache" + File.separator;
        com.qihoo.livecloud.utils.FileUtils.createDir(path);
        return path;
    }

    /**
     * Reads the whole response body into memory in 1 KB chunks. Any connection or I/O error
     * propagates to the caller, the input stream is closed even if reading fails, and the
     * connection is disconnected in finally.
     */
    public static byte[] getUrlFileData(String ipStr) throws Exception {
        URL url = new URL(ipStr);
        //创建HTTP连接用于其他操作
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        try {
            con.connect();
            InputStream in = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                byte[] bf = new byte[1024];
                int len;
                while ((len = in.read(bf)) != -1) {
                    bos.write(bf, 0, len);
                }
            } finally {
                in.close();
            }
            byte[] data = bos.toByteArray();
            bos.close();

            return data;
        } finally {
            con.disconnect();
        }
    }

    /**
     * Creates the directory under the app's private files directory if it is missing, and returns
     * its absolute path with a trailing separator.
     */
    public static String getTestKeyLogPath(Context context) {
        File file = new File(context.getFilesDir(), "LiveCloud");
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = file.getAbsolutePath() + File.separator;
        return path;
    }

    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        for (int j = 0; j < len; j++) {
            // The high nibble comes first, then the low nibble; masking with 0x0f removes sign
            // extension, so byte -85 (0xAB) gives a, then b.
            buf.append(HEX[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        try {
            // A null input returns null rather than throwing. getBytes uses the default charset,
            // and the 20-byte SHA-1 digest yields 40 hex characters; a missing algorithm surfaces
            // as a RuntimeException.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(str.getBytes());
            return getFormattedText(messageDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

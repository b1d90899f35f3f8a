/*
 * Reads a whole asset into a String. Bytes are copied in 4096-byte chunks into memory and then
 * decoded as UTF-8. Any IOException, including a missing asset, gives an empty string.
 * Try-with-resources closes the stream in both cases.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * The asset as UTF-8 text; "" when it cannot be read.
     */
    public static String readJsonFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}

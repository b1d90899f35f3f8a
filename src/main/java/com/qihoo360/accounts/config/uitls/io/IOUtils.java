/*
 * Copies one stream into another through an 8192-byte buffer, closing both even when a read or
 * write throws.
 */
package com.qihoo360.accounts.config.uitls.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Copies the stream and closes both ends.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            // Stops at end of stream (-1) or on a 0 read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

package com.qihoo.udpscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class UdpScannerTest {

    /** A group address that is no multicast address fails each round; the last error is reported alone. */
    @Test
    public void nonMulticastAddressReportsErrorAndNoResults() throws Exception {
        // Released by onResults or onError, whichever ends the scan; onResult only marks that a
        // result arrived.
        CountDownLatch done = new CountDownLatch(1);
        int[] code = {0};
        boolean[] results = {false};
        MessageProtocol<String> protocol = new MessageProtocol<String>() {
            @Override public byte[] buildRequest() {
                return "{\"directive\":\"lan_get_dev\"}".getBytes(StandardCharsets.UTF_8);
            }
            @Override public String parseResponse(byte[] data, int length) {
                return new String(data, 0, length, StandardCharsets.UTF_8);
            }
        };
        new UdpScanner().scan(new ScanParams("127.0.0.1", 12360, 0), protocol, new ScanCallback<String>() {
            @Override public void onResult(ScanResult<String> result) { results[0] = true; }
            @Override public void onResults(ArrayList<ScanResult<String>> all) { results[0] = true; done.countDown(); }
            @Override public void onError(int errcode, String errmsg) { code[0] = errcode; done.countDown(); }
        });
        // Fails if neither final callback arrives within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(-1, code[0]);
        // Any onResult or onResults call would have set this.
        assertEquals(false, results[0]);
    }
}

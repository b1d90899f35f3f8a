/*
 * Checks LanPlugin.UdpScanHandler's LAN probe and how it parses camera answers. The answers are
 * framed by the helper below as an 8-byte header followed by the UTF-8 JSON body.
 */
package com.qihoo.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qihoo.lan.model.bean.LanGetDev;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LanPluginTest {

    /**
     * The first four bytes hold the total frame length, header included, big-endian as ByteBuffer
     * writes by default; the next four are fixed. A 10-byte body gives a length field of 18.
     */
    private static byte[] frame(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length).put(new byte[]{-14, 0, 0, 0}).put(body).array();
    }

    /** The LAN probe asks cameras for their ids; a camera's answer gives its product key and name, an error answer none. */
    @Test
    public void probeAndAnswers() throws Exception {
        LanPlugin.UdpScanHandler handler = new LanPlugin.UdpScanHandler();
        byte[] request = handler.buildRequest();
        // The probe's JSON is read from byte 8 onward, skipping the same 8-byte header that the
        // answers carry.
        JSONObject probe = new JSONObject(new String(Arrays.copyOfRange(request, 8, request.length), StandardCharsets.UTF_8));
        assertEquals("lan_get_dev", probe.getString("directive"));
        assertEquals("camera", probe.getJSONObject("data").getString("findmode"));

        byte[] answer = frame("{\"errcode\":0,\"data\":{\"event\":\"lan_get_dev\",\"pk\":\"pk1\",\"dn\":\"1234567890123\"}}");
        LanGetDev dev = handler.parseResponse(answer, answer.length);
        assertEquals("pk1", dev.getPk());
        assertEquals("1234567890123", dev.getDn());

        // The answer has a non-zero errcode and carries neither pk nor dn.
        byte[] refused = frame("{\"errcode\":5,\"data\":{\"event\":\"lan_get_dev\"}}");
        assertNull(handler.parseResponse(refused, refused.length));
    }
}

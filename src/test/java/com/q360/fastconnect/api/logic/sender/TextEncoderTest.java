package com.q360.fastconnect.api.logic.sender;

import static org.junit.Assert.assertEquals;

import com.q360.common.module.sender.bean.FCSendNetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextEncoderTest {

    private static FCSendNetInfo info(String ssid, String psk, String code, int tlsPort) {
        FCSendNetInfo info = new FCSendNetInfo();
        info.setWifi_ssid(ssid);
        info.setWifi_psk(psk);
        info.setCode(code);
        info.setIot_tls_port(tlsPort);
        return info;
    }

    /** The ssid length counts UTF-8 bytes; lengths of 10 and more are letters from 'A'. */
    @Test
    public void lengthsOfLongAndNonAsciiFields() throws Exception {
        // "家庭网络" is 12 UTF-8 bytes -> 'C'; a 10-char password -> 'A'
        String text = new TextEncoder().encode(info("家庭网络", "0123456789", "X", 0));
        assertEquals("1C家庭网络A01234567891X00", text);
    }

    /** Blank fields are written as length 0 with no value; port 443 is a lone 0, others carry their digit count. */
    @Test
    public void blankFieldsAndPorts() throws Exception {
        assertEquals("10000" + "0", new TextEncoder().encode(info(" ", null, "", 443)));
        assertEquals("1000046000", new TextEncoder().encode(info(null, null, null, 6000)));
    }
}

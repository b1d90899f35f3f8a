/*
 * Checks the signature and nonce in the common request parameters.
 */
package com.qihoo.qiotlink.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.qihoo.qiotlink.utils.MD5Util;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QilManagerConfigTest {
    @Test
    public void commonParametersAreSignedWithTheirOwnTimeAndNonce() {
        QilManagerConfig.setContext(RuntimeEnvironment.getApplication());
        QilManagerConfig.setAppKey("key");
        QilManagerConfig.setAppSecret("secret");
        Map<String, String> p = QilManagerConfig.getCommonParameters();
        // The sign is the MD5 of app key, m2, sign_ts, sign_no and app secret, concatenated in
        // that order.
        assertEquals(MD5Util.getMD5code("key" + p.get("m2") + p.get("sign_ts") + p.get("sign_no") + "secret"), p.get("sign"));
        // The nonce is 20 characters and the timestamp is 10, the length of current epoch seconds.
        assertEquals(20, p.get("sign_no").length());
        assertEquals(10, p.get("sign_ts").length());
        // A second call yields a different nonce.
        assertNotEquals(p.get("sign_no"), QilManagerConfig.getCommonParameters().get("sign_no"));
    }
}

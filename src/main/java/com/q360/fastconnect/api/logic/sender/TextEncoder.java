/*
 * Packs network-configuration data into one character string. It starts with a fixed 1, followed
 * by SSID, password, code and region, each as a one-character length and then the value. The TLS
 * port comes last. Blank fields appear as a zero length with no value.
 */
package com.q360.fastconnect.api.logic.sender;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.qihoo.middle.lib.util.StringUtils2;

import java.io.UnsupportedEncodingException;

/**
 * 将发送的对象数据转成text数据
 *
 */
public class TextEncoder implements NetInfoEncoder {

    @Override
    public String encode(FCSendNetInfo netInfo) throws UnsupportedEncodingException {

        // Only the SSID length counts UTF-8 bytes; the other lengths count Java chars. For ASCII
        // values the two counts agree.
        int wifi_ssid_len = StringUtils2.isBlank(netInfo.getWifi_ssid()) ? 0 : netInfo.getWifi_ssid().getBytes("UTF-8").length;
        int wifi_passwd_len = StringUtils2.isBlank(netInfo.getWifi_psk()) ? 0 : netInfo.getWifi_psk().length();
        int code_len = StringUtils2.isBlank(netInfo.getCode()) ? 0 : netInfo.getCode().length();
        int region_len = StringUtils2.isBlank(netInfo.getRegion()) ? 0 : netInfo.getRegion().length();
        StringBuilder encodeSb = new StringBuilder();
        encodeSb.append(toDigit(1));
        encodeSb.append(toDigit(wifi_ssid_len));
        encodeSb.append(getValue(netInfo.getWifi_ssid()));
        encodeSb.append(toDigit(wifi_passwd_len));
        encodeSb.append(getValue(netInfo.getWifi_psk()));
        encodeSb.append(toDigit(code_len));
        encodeSb.append(getValue(netInfo.getCode()));
        encodeSb.append(toDigit(region_len));
        encodeSb.append(getValue(netInfo.getRegion()));
        // Ports 443 and 0 are written as a single 0. Any other port is written as its digit count
        // followed by the digits, so 8883 becomes 48883.
        if (netInfo.getIot_tls_port() == 443 || netInfo.getIot_tls_port() == 0) {
            encodeSb.append(0);
        } else {
            encodeSb.append(String.valueOf(netInfo.getIot_tls_port()).length());
            encodeSb.append(netInfo.getIot_tls_port());
        }
        LogPrinter.d("FastConnect", "原数据长度：" + encodeSb.length());
        return encodeSb.toString();
    }

    private Object toDigit(int len) {
        Object encode = 0;
        // Lengths 0 to 9 stay digits, and 10 to 67 map to characters from 'A' upward (10 is A, 35
        // is Z). Anything larger falls back to 0.
        if (len < 10) {
            encode = len;
        } else if (len <= 67) {
            encode = (char) (len - 10 + 0x41);
        }
        return encode;
    }

    private String getValue(String value) {
        return StringUtils2.isBlank(value) ? "" : value;
    }
}

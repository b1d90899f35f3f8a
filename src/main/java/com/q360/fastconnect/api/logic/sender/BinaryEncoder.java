/*
 * Serializes network-configuration data into a compact tag-length-value byte sequence for sound
 * transmission. Each field is written as one tag byte, one length byte, then the value bytes.
 * Strings are encoded as UTF-8 and ports go through toBytes. The device time-zone index and the
 * mode are written as single bytes, and the total length is logged before the array is returned.
 */
package com.q360.fastconnect.api.logic.sender;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 将发送的对象数据转成二进制数据
 *
 */
public class BinaryEncoder implements NetInfoEncoder<byte[]> {
    @Override
    public byte[] encode(FCSendNetInfo netInfo) throws UnsupportedEncodingException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Tag 1 always carries the single value 1, so every output starts with the bytes 01 01 01.
        int wifiValue = 1;
        byte region = (byte) wifiValue;
        baos.write(1);
        baos.write(1);
        baos.write(region);
        // Region, SSID, password and code are read without null checks, so each must be non-null.
        // Their UTF-8 byte count goes into the length byte.
        byte[] regionBytes = netInfo.getRegion().getBytes("utf-8");
        byte regionValueLength = (byte) regionBytes.length;
        baos.write(2);
        baos.write(regionValueLength);
        baos.write(regionBytes, 0, regionValueLength);

        // Ports use one byte up to 255 and two little-endian bytes above it. For example, 8080
        // (0x1F90) is written as 03 02 90 1F, while 80 is written as 03 01 50.
        byte[] fcPortBytes = toBytes(netInfo.getFc_port());
        byte fcPortLength = (byte) fcPortBytes.length;
        baos.write(3);
        baos.write(fcPortLength);
        baos.write(fcPortBytes, 0, fcPortLength);


        byte[] iot_tls_portBytes = toBytes(netInfo.getIot_tls_port());
        byte iot_tls_portLength = (byte) iot_tls_portBytes.length;
        baos.write(4);
        baos.write(iot_tls_portLength);
        baos.write(iot_tls_portBytes, 0, iot_tls_portLength);


        byte[] iot_bytes = toBytes(netInfo.getIot_port());
        byte iot_portLength = (byte) iot_bytes.length;
        baos.write(5);
        baos.write(iot_portLength);
        baos.write(iot_bytes, 0, iot_portLength);

        byte[] ssidBytes = netInfo.getWifi_ssid().getBytes("utf-8");
        byte ssidLength = (byte) ssidBytes.length;
        baos.write(6);
        baos.write(ssidLength);
        baos.write(ssidBytes, 0, ssidLength);

        byte[] pskBytes = netInfo.getWifi_psk().getBytes("utf-8");
        byte pskLength = (byte) pskBytes.length;
        baos.write(7);
        baos.write(pskLength);
        baos.write(pskBytes, 0, pskLength);

        byte[] codeBytes = netInfo.getCode().getBytes("utf-8");
        byte codeLength = (byte) codeBytes.length;
        baos.write(8);
        baos.write(codeLength);
        baos.write(codeBytes, 0, codeLength);
        LogPrinter.i("SoundBirdTag", String.format("[FC] config send SOUND code:%s", netInfo.getCode()));
        // The time-zone index is derived from the current time zone through ConnectHelper and
        // narrowed to one byte under tag 10.
        int timeZoneIndex = ConnectHelper.getDeviceTimeZoneIndex(ConnectHelper.getTimeZone());
        byte timeZone = (byte) timeZoneIndex;
        baos.write(10);
        baos.write(1);
        baos.write(timeZone);

        // The mode integer keeps only its low byte under tag 11.
        byte modelType = (byte) netInfo.getMode();
        baos.write(11);
        baos.write(1);
        baos.write(modelType);

        byte[] resultByte = baos.toByteArray();
        ByteArrayInputStream bais = new ByteArrayInputStream(resultByte);
        StringBuilder sb = new StringBuilder();
        int data;
        while ((data = bais.read()) != -1) {
            sb.append(String.format("%02x", data));
            sb.append(",");
        }

        LogPrinter.d("HexConvert", "转换Hex 编码后长度：" + resultByte.length);
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultByte;

    }

    /**
     * Values above 255 keep only their low 16 bits, low byte first, so 256 yields 00 01. Values up
     * to 255 become a single byte.
     */
    private static byte[] toBytes(int value) {
        if (value > 255)
            return new byte[]{(byte) (value & 0xff), (byte) (value >> 8 & 0xff)};
        else
            return new byte[]{(byte) value};
    }
}

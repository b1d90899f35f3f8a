/*
 * Serializes the network-configuration object to JSON with the shared Gson helper and returns its
 * UTF-8 bytes, or an empty array when given null.
 */
package com.q360.fastconnect.api.logic.sender;

import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCSendNetInfo;

import java.io.UnsupportedEncodingException;

/**
 * 将发送的对象数据转成Json数据
 *
 */
public class JsonEncoder implements NetInfoEncoder<byte[]> {
    @Override
    public byte[] encode(FCSendNetInfo netInfo) throws UnsupportedEncodingException {
        if (netInfo != null) {
            return GsonHelper.getInstance().toJson(netInfo).getBytes("utf-8");
        }
        return new byte[0];
    }
}

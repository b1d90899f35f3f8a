/*
 * Builds the FCSendData envelopes sent to a device during network setup: a device-info request, a
 * public-key request carrying the key pair generated when the builder is created, and an encrypted
 * payload whose body is serialized to JSON and AES-encrypted with a caller-supplied code. One key
 * pair serves the whole builder, so every public-key request from one instance carries the same
 * key unless the field is replaced.
 */
package com.q360.common.module.sender;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.crypto.EcdhKeyExchange;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCGetDeviceInfo;
import com.q360.common.module.sender.bean.FCSendData;
import com.q360.common.module.sender.bean.FCSendNetEncrytInfo;
import com.q360.common.module.sender.bean.FCSendPublicKey;
import com.qihoo.local.utils.AESUtils;

import java.security.KeyPair;

/**
 * @Description 数据构建
 */

public class PayloadBuilder {
    /**
     * Public and mutable; buildPublicKeyRequest reads it at call time, so replacing or nulling it
     * changes what later requests carry.
     */
    public KeyPair keyPair;

    public PayloadBuilder() {
        keyPair = EcdhKeyExchange.generateKeyPair();
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * Only the ciphertext goes into data, and the directive sits in clear text beside it in the
     * envelope.
     */
    public FCSendData<FCSendNetEncrytInfo> buildEncryptedData(String directive, Object object, String code) {
        String apJson = GsonHelper.getInstance().toJson(object);
        String encrypt = AESUtils.encrypt(apJson, code);
        FCSendData<FCSendNetEncrytInfo> secure = new FCSendData<>();
        secure.directive = directive;
        FCSendNetEncrytInfo info = new FCSendNetEncrytInfo();
        info.encrypt = encrypt;
        secure.data = info;
        // the plain payload may hold the wifi password, so only the directive is logged
        LogPrinter.d("APConnectTag", "发送配网数据到设备端：" + directive);
        return secure;
    }

    public FCSendData<FCGetDeviceInfo> buildDeviceInfoRequest(String fcVer) {
        FCSendData<FCGetDeviceInfo> getDeviceInfo = new FCSendData<>();
        getDeviceInfo.directive = "get_dev_info";
        FCGetDeviceInfo data = new FCGetDeviceInfo();
        data.fc_ver = fcVer;
        getDeviceInfo.data = data;
        return getDeviceInfo;
    }

    /**
     * With no key pair the envelope is still returned, with directive and data left unset rather
     * than null.
     */
    public FCSendData<FCSendPublicKey> buildPublicKeyRequest() {
        FCSendData<FCSendPublicKey> key = new FCSendData<>();
        if (keyPair != null) {
            key.directive = "QSVR";
            FCSendPublicKey publicKey = new FCSendPublicKey();
            publicKey.code = EcdhKeyExchange.encodePublicKey(keyPair.getPublic());
            key.data = publicKey;
        }
        return key;
    }

}

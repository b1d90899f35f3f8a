/*
 * Builds the command envelopes sent to a device during access-point setup. Each builder fills an
 * FCSendData with a directive name ("active", "log", "ap", "ota") and a payload. Apart from the
 * device-info request, the payload is JSON made by Gson, AES-encrypted with the caller's key into
 * FCSendNetEncrytInfo.encrypt. The log, close and OTA builders check the inherited keyPair first
 * and return an envelope without data when it is null, while the active builder returns null when
 * cc is empty.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import android.text.TextUtils;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.PayloadBuilder;
import com.q360.common.module.sender.bean.FCCommand;
import com.q360.common.module.sender.bean.FCGetDeviceInfo;
import com.q360.common.module.sender.bean.FCSendData;
import com.q360.common.module.sender.bean.FCSendNetEncrytInfo;
import com.q360.common.module.sender.bean.FCSendNetLog;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.logic.ota.UpdateFileInfo;
import com.qihoo.local.utils.AESUtils;

import java.util.List;

public class ApCommandBuilder extends PayloadBuilder {
    /**
     * Returns null when cc is null or empty. Otherwise ConnectHelper builds the directive object
     * from the Wi-Fi credentials, cc and restartSwitch, and the inherited buildEncryptedData turns
     * it into an "active" envelope keyed by code.
     */
    public FCSendData<FCSendNetEncrytInfo> buildActiveCommand(
            String ssid,
            String psw,
            String code,
            String cc,
            int restartSwitch) {
        if (TextUtils.isEmpty(cc)) {
            return null;
        }

        Object oriJson = ConnectHelper.createFcConnectDirective(ssid, psw, cc, restartSwitch);
        return buildEncryptedData("active", oriJson, code);
    }

    public FCSendData<FCGetDeviceInfo> buildDeviceInfoCommand() {
        // The device-info request carries the version reported by the QHFastConnectManager
        // singleton.
        return buildDeviceInfoRequest(QHFastConnectManager.getInstance().getVersion());
    }

    public FCSendData<FCSendNetEncrytInfo> buildLogCommand(String key) {
        LogPrinter.e("开始构造获取Log日志的结构体");
        FCSendData<FCSendNetEncrytInfo> fcSendData = new FCSendData<>();
        // When keyPair is null the returned envelope has neither directive nor data, so callers
        // must expect an empty object rather than null.
        if (keyPair == null) {
            return fcSendData;
        }
        FCSendNetLog FcSendNetLog = new FCSendNetLog();
        // The request JSON fixes package_length at 10240; both the plain JSON and the encrypted
        // text are logged.
        FcSendNetLog.package_length = 10240;
        String oriJson = GsonHelper.getInstance().toJson(FcSendNetLog);
        LogPrinter.e("Log日志的结构体 FcSendNetLog oriJson:" + oriJson);

        String message = AESUtils.encrypt(oriJson, key);
        LogPrinter.e("Log日志的结构体 FcSendNetLog encryptMsg:" + message);
        FCSendNetEncrytInfo fcSendNetEncrytInfo = new FCSendNetEncrytInfo();
        fcSendNetEncrytInfo.encrypt = message;

        fcSendData.directive = "log";
        fcSendData.data = fcSendNetEncrytInfo;
        return fcSendData;
    }

    public FCSendData<FCSendNetEncrytInfo> buildCloseCommand(String key) {
        FCSendData<FCSendNetEncrytInfo> fcSendData = new FCSendData<>();
        // The directive is set before the keyPair check, so even the early return carries "ap",
        // unlike the log and OTA builders.
        fcSendData.directive = "ap";
        if (keyPair == null) {
            return fcSendData;
        }
        FCCommand fcBinderDeviceInfo = new FCCommand();
        // The close command is the JSON of an FCCommand whose cmd is "close".
        fcBinderDeviceInfo.cmd = "close";
        String oriJson = GsonHelper.getInstance().toJson(fcBinderDeviceInfo);
        String message = AESUtils.encrypt(oriJson, key);
        FCSendNetEncrytInfo fcSendNetEncrytInfo = new FCSendNetEncrytInfo();
        fcSendNetEncrytInfo.encrypt = message;
        fcSendData.data = fcSendNetEncrytInfo;
        return fcSendData;
    }

    public FCSendData<FCSendNetEncrytInfo> buildOtaCommand(String key, List<UpdateFileInfo> updateFileInfos) {
        FCSendData<FCSendNetEncrytInfo> fcSendData = new FCSendData<>();
        if (keyPair == null) {
            return fcSendData;
        }
        // The whole list is serialized as one JSON array, so an empty list still yields an
        // encrypted "[]".
        String oriJson = GsonHelper.getInstance().toJson(updateFileInfos);
        String message = AESUtils.encrypt(oriJson, key);
        FCSendNetEncrytInfo fcSendNetEncrytInfo = new FCSendNetEncrytInfo();
        fcSendNetEncrytInfo.encrypt = message;
        fcSendData.directive = "ota";
        fcSendData.data = fcSendNetEncrytInfo;
        return fcSendData;
    }
}

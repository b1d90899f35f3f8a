/*
 * Drives an over-the-air firmware upgrade of a device reached through an access-point connection,
 * and also forwards scanning, hotspot and observer calls to ApConnectModelImpl and FcApiImpl.
 * setUpdateFiles starts a chain of socket requests. First a public-key exchange derives aesKey,
 * then an encrypted upgrade command gets a reply that, once decrypted, says whether to upgrade.
 * For each group named in that reply it sends a header frame, sends the file data through
 * OtaTransferManager, and polls the status every five seconds. The steps share state: aesKey must
 * be set before any command is built or reply decrypted, transIndex points at the current group,
 * and pollCount counts status polls. Progress, results and errors reach observers only as ModelMsg
 * values dispatched through the model's live data.
 */
package com.q360.fastconnect.api.logic.ota;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.crypto.EcdhKeyExchange;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.parser.BinaryPacketParser;
import com.q360.common.module.parser.SocketParser;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResOTAEncrypt;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.common.module.socket.DeviceErrorCallback;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.upload.step.ConnectState;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.bean.FCResOTAInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.logic.accesspoint.ApCommandBuilder;
import com.q360.fastconnect.api.logic.accesspoint.ApConnectModelImpl;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.qihoo.local.utils.AESUtils;
import com.qihoo.middle.lib.packet.Packet;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaUpgradeManager implements OtaUpdateController {
    private static final String TAG = "DeviceUpgrade";
    private ApConnectModelImpl apConnectModel;
    private OtaTransferManager fileSender;
    /**
     * Shared key from the ECDH exchange in setUpdateFiles; it stays null until that exchange
     * succeeds, and both the upgrade command and decryptOtaInfo use it.
     */
    private String aesKey;
    /**
     * Holds the local key pair: deriveSharedKey takes the key pair from this same builder, so the
     * instance that built the public key request must be the one kept here.
     */
    private ApCommandBuilder messageBuilder;
    //内存缓存扫描设备信息
    private ScanDeviceInfo scanDeviceInfo;

    private FcApiImpl deviceScanner;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this manager; it runs only the five-second status polls, and destroy and both
     * transfer outcomes clear it.
     */
    private Handler mHandler = new Handler();
    //轮训查询固件升级间隔次数
    private int pollCount = 0;
    //轮训查询固件升级最大次数
    private static final int MAX_POLL_COUNT = 120;
    //升级文件组索引
    private int transIndex;


    public OtaUpgradeManager(ApConnectModelImpl model) {
        apConnectModel = model;
        // The transfer manager is given the same model that this class sends its commands through.
        fileSender = new OtaTransferManager(model);
        messageBuilder = new ApCommandBuilder();
        deviceScanner = FcApiImpl.getInstance();
    }

    @Override
    public void onNetworkResult(SocketParser socketParser) {
        if (apConnectModel != null) {
            // Ignores the passed parser and installs a fresh BinaryPacketParser on the model.
            apConnectModel.setApConnectListener(new BinaryPacketParser());
        }
    }

    @Override
    public void onDeviceFound(ScanDeviceInfo deviceInfo) {
        // Cached here as well because resumeUpgrade needs the device's scan name.
        scanDeviceInfo = deviceInfo;
        if (apConnectModel != null) {
            apConnectModel.setScanDeviceInfo(scanDeviceInfo);
        }
    }

    @Override
    public void onActivityReady(Activity activity) {
        if (apConnectModel != null) {
            apConnectModel.startHotspotChange(activity);
        }
    }

    @Override
    public void observe(LifecycleOwner lifecycleOwner, Observer observer) {
        if (apConnectModel != null) {
            apConnectModel.getLiveData().observe(lifecycleOwner, observer);
        }
    }

    @Override
    public void removeObservers(LifecycleOwner lifecycleOwner) {
        if (apConnectModel != null && apConnectModel.getLiveData() != null) {
            apConnectModel.getLiveData().removeObservers(lifecycleOwner);
        }
    }

    @Override
    public void destroy() {
        if (fileSender != null) {
            fileSender.release();
        }
        if (apConnectModel != null) {
            apConnectModel.destroy();
        }
        // Clears pending poll runnables so none fires after the model has been destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void startScanWithFilter(FragmentActivity fragmentActivity, String pk, String customScanName, FcScanDeviceCallBack fcScanDeviceCallBack) {
        if (deviceScanner != null) {
            // Both scans are restricted to SupportMode.AP, matching the hotspot connection this
            // manager works over.
            deviceScanner.scanDeviceByPk(fragmentActivity, pk, customScanName, SupportMode.AP, false, fcScanDeviceCallBack);
        }
    }

    @Override
    public void startScan(FragmentActivity fragmentActivity, String customScanName, FcScanDeviceCallBack fcScanDeviceCallBack) {
        if (deviceScanner != null) {
            deviceScanner.scanDeviceOfCustomScanName(fragmentActivity, customScanName, SupportMode.AP, fcScanDeviceCallBack);
        }
    }

    @Override
    public void stopScanTask() {
        if (deviceScanner != null) {
            deviceScanner.stopScanTask();
        }
    }

    @Override
    public void resumeUpgrade() {
        // Does nothing until onDeviceFound has supplied a device; the scan name is passed with two
        // empty strings.
        if (apConnectModel != null && scanDeviceInfo != null) {
            apConnectModel.releaseHotspot(scanDeviceInfo.getProductScanName(), "", "");
        }
    }

    @Override
    public void pauseUpgrade() {
        if (apConnectModel != null) {
            // Cancels the model's pending work only; transIndex, pollCount and aesKey are kept as
            // they are.
            apConnectModel.cancelPendingTasks();
        }
    }

    @Override
    public void setUpdateFiles(List<UpdateFileInfo> fileList) {
        // A null or empty list returns silently, so no error message is dispatched.
        if (apConnectModel == null || CollectionUtils2.isNullOrEmpty(fileList)) {
            return;
        }
        final List<UpdateFileInfo> updateFiles = fileList;
        LogPrinter.e(TAG, "step1 startUpgrade fileInfoListJson:" + GsonHelper.getInstance().toJson(fileList));
        //交换密钥
        String modelJson = GsonHelper.getInstance().toJson(messageBuilder.buildPublicKeyRequest());
        // Step one sends the public key request as plain JSON, because no shared key exists yet to
        // encrypt it.
        LogPrinter.e(TAG, "step1 交换密钥 SEND:" + modelJson);
        byte[] keyRequestData = modelJson.getBytes(Charset.defaultCharset());
        Packet keyRequestPacket = new Packet();
        // type, flag and code are all 0 for this request; the payload is the JSON bytes in the
        // platform default charset.
        keyRequestPacket.type = 0;
        keyRequestPacket.flag = 0;
        keyRequestPacket.code = 0;
        keyRequestPacket.data = keyRequestData;

        apConnectModel.sendSocketMessageTo("QSVA", null, keyRequestPacket, new DeviceErrorCallback() {
            @Override
            public void onError(int errNo, String appendErrorMsg) {
                sendMessage(10005, errNo);
            }

            @Override
            public void onResult(DeviceResult deviceResult) {
                if (deviceResult == null) {
                    return;
                }
                LogPrinter.e(TAG, "step1 交换密钥 RESULT:" + deviceResult.toString());
                if (DeviceResult.isOK(deviceResult)) {
                    // The anonymous TypeToken subclass keeps the generic argument so Gson can
                    // parse the nested FCResPublicKeyInfo.
                    final Type typeToken = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
                    }.getType();
                    FCResData<FCResPublicKeyInfo> pubKeyInfo = GsonHelper.getInstance().fromJson((String) deviceResult.data, typeToken);
                    // A reply that parses to null ends the flow with no message to observers.
                    if (pubKeyInfo != null) {
                        String serKey = pubKeyInfo.data.code;
                        // Combines the local key pair with the device's public key from data.code;
                        // the result is stored before sendUpgradeCommand, which builds its command
                        // from it.
                        aesKey = EcdhKeyExchange.deriveSharedKey(messageBuilder.getKeyPair(), serKey);
                        //1.发送升级指令
                        sendUpgradeCommand(updateFiles);
                    }
                } else {
                    LogPrinter.e(TAG, "固件升级 交换密钥失败");
                    // Errors go out as id 10005 with an error number, here -1 because the device
                    // answered but not with OK.
                    sendMessage(10005, -1);
                }
            }
        });
    }

    private FCResOTAInfo decryptOtaInfo(FCResOTAEncrypt otaInfo) {
        // Decrypts the base64 field with aesKey; a null result makes handleOtaInfoResult stop with
        // no message.
        byte[] info = AESUtils.base64DecryptByteArray(otaInfo.getEncrypt(), aesKey);
        if (info == null) {
            return null;
        }
        // The decrypted bytes become text with the platform default charset.
        String res = new String(info);
        FCResOTAInfo resOtaInfo = new FCResOTAInfo();
        try {
            JSONObject jsonObject = new JSONObject(res);
            //升级状态
            int status = jsonObject.optInt("status");
            //分包
            int package_length = jsonObject.optInt("package_length");
            JSONObject groupJson = jsonObject.optJSONObject("group");
            // Only the values are kept, in the iteration order of groupJson's keys; this list is
            // what transIndex indexes and what findUpdateFile matches against.
            Iterator keys = groupJson.keys();
            LinkedList<String> group = new LinkedList<>();
            while (keys.hasNext()) {
                group.add(groupJson.optString((String) keys.next()));
            }

            resOtaInfo.setStatus(status);
            resOtaInfo.setPackage_length(package_length);
            resOtaInfo.setGroup(group);
        } catch (JSONException e) {
            // The setters run only after all parsing, so on a parse error a non-null object with
            // none of the three fields set is returned.
            e.printStackTrace();
        }
        LogPrinter.e(TAG, "查询固件升级Result otaInfo:" + res);
        return resOtaInfo;
    }

    private void sendUpgradeCommand(final List<UpdateFileInfo> fileInfoList) {
        // Starts a new run: the group index and the poll count return to zero before the command
        // is sent.
        transIndex = 0;
        pollCount = 0;
        sendUpgradeRequest(fileInfoList, new DeviceErrorCallback() {
            @Override
            public void onError(int errNo, String appendErrorMsg) {
                sendMessage(10005, errNo);
            }

            @Override
            public void onResult(DeviceResult deviceResult) {
                if (deviceResult == null || deviceResult.data == null) {
                    return;
                }
                LogPrinter.e(TAG, "step2 发送OTA升级指令 RESULT:" + deviceResult.toString());
                if (DeviceResult.isOK(deviceResult)) {
                    // Passing this makes the same callback receive any repeated request that
                    // handleOtaInfoResult sends while the device reports status 2.
                    handleOtaInfoResult(deviceResult, fileInfoList, this);
                } else {
                    LogPrinter.e(TAG, "固件升级 发送升级包详情失败");
                    sendMessage(10005, deviceResult.errcode);
                }
            }
        });
    }

    private void handleOtaInfoResult(DeviceResult deviceResult, List<UpdateFileInfo> fileInfoList, DeviceErrorCallback callback) {
        // otaInfo是加密的数据,修正到解密字段
        final FCResOTAEncrypt otaEncrypt = (FCResOTAEncrypt) deviceResult.data;
        final FCResOTAInfo otaInfo = decryptOtaInfo(otaEncrypt);
        if (otaInfo == null) {
            return;
        }
        // Status 0 starts the transfer, 3 ends with id 10004, and 2 reports progress and sends the
        // command again at once, with no delay; any other value dispatches nothing.
        switch (otaInfo.getStatus()) {
            case 0:
                LogPrinter.e(TAG, "需要升级，准备开始升级");
                startFileTransfer(otaInfo, fileInfoList);
                break;
            case 3:
                LogPrinter.e(TAG, "不需要升级，交互结束");
                sendMessage(10004, null);
                break;
            case 2://轮询
                //继续更新
                sendTransferMessage(10006, ConnectState.ING, fileInfoList.get(transIndex));
                LogPrinter.e(TAG, "固件升级中，继续轮训");
                sendUpgradeRequest(fileInfoList, callback);
                break;
        }
    }

    private void startFileTransfer(FCResOTAInfo fcResOTAInfo, List<UpdateFileInfo> fileInfoList) {
        //状态为需要升级且给了升级包详情,开始发送固件升级包文件
        if (fcResOTAInfo == null || fileInfoList == null) {
            LogPrinter.e(TAG, "onNeedUpgrade OTAInfo or FileList NULL");
            return;
        }
        final FCResOTAInfo otaInfo = fcResOTAInfo;
        final int groupCount = otaInfo.getGroup().size();
        // An empty group list means there is nothing to send, and it is reported like the
        // no-upgrade case, id 10004.
        if (groupCount == 0) {
            sendMessage(10004, null);
            return;
        }
        // Observers receive the decrypted info as id 10007 before any file is sent.
        sendMessage(10007, otaInfo);
        //获取需要升级的文件组
        final List<UpdateFileInfo> updateFiles = fileInfoList;
        String fileGroup = otaInfo.getGroup().get(transIndex);
        //找到目标文件
        UpdateFileInfo targetFile = findUpdateFile(fileGroup, updateFiles);
        // A group with no matching file stops the flow without any message.
        if (targetFile == null) {
            return;
        }
        //发送包大小
        final int packageLength = otaInfo.getPackage_length();
        //发送固件升级包文件header数据
        sendFileHeader(targetFile, new DeviceErrorCallback() {
            @Override
            public void onError(int errNo, String appendErrorMsg) {
                sendMessage(10005, errNo);
            }

            @Override
            public void onResult(DeviceResult deviceResult) {
                if (DeviceResult.isOK(deviceResult)) {
                    handleHeaderAck(otaInfo, groupCount, packageLength, deviceResult, updateFiles, this);
                } else {
                    sendMessage(10005, null);
                }
            }
        });
    }

    //找到目标文件
    private UpdateFileInfo findUpdateFile(String group, List<UpdateFileInfo> fileList) {
        // Linear search returning the first file whose group equals the name; TextUtils.equals
        // treats two nulls as equal.
        for (int i = 0; i < fileList.size(); i++) {
            UpdateFileInfo updateFile = fileList.get(i);
            if (TextUtils.equals(group, updateFile.getGroup())) {
                return updateFile;
            }
        }
        return null;
    }

    private void handleHeaderAck(final FCResOTAInfo otaInfo, final int groupCount, final int packageLength, DeviceResult deviceResult, final List<UpdateFileInfo> fileList, final DeviceErrorCallback mErrorCallback) {
        //版本对比以后需要知道当前升级文件的详情,可以在header的ACK中拿出
        if (deviceResult != null && deviceResult.data instanceof UpdateFileInfo) {
            final UpdateFileInfo mCurrentFileInfo = (UpdateFileInfo) deviceResult.data;
            /**
             * 发送升级文件数据
             */
            uploadFileData(mCurrentFileInfo, packageLength, new FileProgressListener() {
                @Override
                public void onProgress(UpdateFileInfo fileInfo, long totalSize, long transmittedSize) {
                    // Example: 512 of 2048 bytes gives 0.25 × 100 = 25. With totalSize 0 the float
                    // division yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE
                    // or 0.
                    int percent = (int) (((float) transmittedSize / totalSize) * 100);
                    LogPrinter.e(TAG, "step4 onProgress filePath:" + fileInfo.getFilePath() + " percent :" + percent);
                    sendTransferMessage(10000, percent, fileInfo);
                }

                @Override
                public void onTransferSuccess(final UpdateFileInfo fileInfo) {
                    // Incremented before the status query, so from here on transIndex already
                    // points at the next group, and transIndex < groupCount means groups remain.
                    transIndex++;
                    LogPrinter.e(TAG, "step4 onSuccess filePath:" + fileInfo.getFilePath() + " current index:" + transIndex + " groupCount" + groupCount);
                    sendTransferMessage(10001, 100, fileInfo);
                    sendTransferMessage(10006, ConnectState.ING, fileInfo);
                    //每组升级包所有片发完之后发送升级状态查询
                    sendUpgradeStatus(new DeviceErrorCallback() {
                        @Override
                        public void onError(int errNo, String appendErrorMsg) {
                            // A failed status query counts as an error only while groups remain;
                            // after the last group it is taken as completion.
                            if (transIndex < groupCount) {
                                sendMessage(10005, errNo);
                            } else {
                                handleTransferSuccess(groupCount, otaInfo, fileInfo, fileList, mErrorCallback);
                            }
                        }

                        @Override
                        public void onResult(DeviceResult deviceResult) {
                            if (deviceResult == null) {
                                return;
                            }
                            LogPrinter.e(TAG, "step5 返回升级状态code:" + deviceResult.errcode);
                            // The status reply's data is unboxed as a single Byte code.
                            byte code = (Byte) deviceResult.data;
                            // Code 1 schedules another query, codes 2 and 4 finish the group as a
                            // success, and codes 0 and 3 as a failure; any other code stops
                            // polling with no message.
                            switch (code) {
                                //升级进入升级状态
                                case 1:
                                    // Keeping this reference lets each delayed query come back to
                                    // the same onResult, which forms the poll loop.
                                    final DeviceErrorCallback statusCallback = this;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pollCount++;
                                            //每5秒查询一次,若一直在升级状态,最多查询120次
                                            if (pollCount >= MAX_POLL_COUNT) {
                                                if (transIndex < groupCount) {
                                                    handleTransferFailure(fileInfo);
                                                } else {
                                                    handleTransferSuccess(groupCount, otaInfo, fileInfo, fileList, mErrorCallback);
                                                }
                                            } else {
                                                sendUpgradeStatus(statusCallback);
                                            }
                                        }
                                    }, 5 * 1000);
                                    return;
                                //升级成功
                                case 2:
                                case 4:
                                    handleTransferSuccess(groupCount, otaInfo, fileInfo, fileList, mErrorCallback);
                                    return;
                                //升级错误
                                case 0:
                                case 3:
                                    handleTransferFailure(fileInfo);
                                    return;
                                default:
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onTransferFailed(UpdateFileInfo fileInfo, int errCode) {
                    LogPrinter.e(TAG, "step4 onFailure errno:" + errCode);
                    // A data transfer failure reports id 10002 with 0 percent, but sends no 10005
                    // error and makes no retry.
                    sendTransferMessage(10002, 0, fileInfo);
                }
            });
        }
    }

    private void handleTransferFailure(UpdateFileInfo fileInfo) {
        // Removes every pending callback on mHandler, which stops any scheduled poll before the
        // failure state is sent.
        mHandler.removeCallbacksAndMessages(null);
        sendTransferMessage(10006, ConnectState.FAIL, fileInfo);
    }

    private void handleTransferSuccess(int groupCount, FCResOTAInfo otaInfo, UpdateFileInfo fileInfo, List<UpdateFileInfo> fileList, DeviceErrorCallback mErrorCallback) {
        LogPrinter.e(TAG, "onResultStateSuccess  mTransIndex：" + transIndex + " groupCount：" + groupCount);
        // Stops any scheduled poll so a late query cannot report on a group that has already
        // finished.
        mHandler.removeCallbacksAndMessages(null);
        sendTransferMessage(10006, ConnectState.SUCCESS, fileInfo);
        //全部组未升级完成,开始升级下一组
        if (transIndex < groupCount) {
            //根据当前升级组找到下一组升级组
            String nextGroup = otaInfo.getGroup().get(transIndex);
            UpdateFileInfo transFile = findUpdateFile(nextGroup, fileList);
            if (transFile != null) {
                // Sending the next header with the callback from startFileTransfer restarts the
                // header, data and status cycle; a group with no matching file stops it silently.
                sendFileHeader(transFile, mErrorCallback);
            }
        } else {
            sendMessage(10003, null);
        }
    }

    private void sendTransferMessage(int modelId, Object data, UpdateFileInfo fileInfo) {
        ModelMsg msg = ModelMsg.obtain();
        msg.id = modelId;
        msg.data = data;
        msg.putValue("trans_file", fileInfo);
        // Both helpers dispatch through the model's live data; this one also attaches the file
        // under trans_file.
        apConnectModel.getLiveData().dispatchDelayed(msg);
    }

    private void sendMessage(int modelId, Object data) {
        ModelMsg msg = ModelMsg.obtain();
        msg.id = modelId;
        msg.data = data;
        apConnectModel.getLiveData().dispatchDelayed(msg);
    }

    /**
     * Builds and sends the upgrade command and forwards both outcomes to errorCallback, which may
     * be null.
     */
    private void sendUpgradeRequest(List<UpdateFileInfo> fileInfoList, final DeviceErrorCallback errorCallback) {
        if (apConnectModel == null) {
            return;
        }
        // The command is built from aesKey and the file list, so it can only be sent after the key
        // exchange has set aesKey.
        String encryptModelJson = GsonHelper.getInstance().toJson(messageBuilder.buildOtaCommand(aesKey, fileInfoList));
        byte[] otaRequestData = encryptModelJson.getBytes(Charset.defaultCharset());
        LogPrinter.e(TAG, "step2 发送OTA升级指令 SEND:" + encryptModelJson);

        Packet otaRequestPacket = new Packet();
        otaRequestPacket.type = 0;
        otaRequestPacket.flag = 0;
        otaRequestPacket.code = 0;
        otaRequestPacket.data = otaRequestData;

        // Sent under numeric command 207, while the key request used a string command.
        apConnectModel.sendSocketMessageTo(207, null, otaRequestPacket, new DeviceErrorCallback() {
            @Override
            public void onError(int errNo, String appendErrorMsg) {
                if (null != errorCallback) {
                    errorCallback.onError(errNo, appendErrorMsg);
                }
            }

            @Override
            public void onResult(DeviceResult deviceResult) {
                if (null != errorCallback) {
                    errorCallback.onResult(deviceResult);
                }
            }
        });
    }

    private void sendFileHeader(final UpdateFileInfo fileInfo, final DeviceErrorCallback mErrorCallback) {
        OtaFrame header = new OtaFrame();
        // Frame type 1 is the header, and its payload is the group name's bytes in the platform
        // default charset.
        header.type = 1;
        header.data = fileInfo.getGroup().getBytes();
        LogPrinter.e(TAG, "step3 发送OTA文件HEAD SEND:" + fileInfo.getGroup());

        if (apConnectModel != null) {
            Packet dataPacket = new Packet();
            dataPacket.type = header.type;
            dataPacket.flag = 0;
            // code takes the frame's index field, which this method never sets.
            dataPacket.code = header.index;
            dataPacket.data = header.data;
            apConnectModel.sendSocketMessageTo(header.type, null, dataPacket, new DeviceErrorCallback() {
                @Override
                public void onError(int errNo, String appendErrorMsg) {
                    if (null != mErrorCallback) {
                        mErrorCallback.onError(errNo, appendErrorMsg);
                    }
                }

                @Override
                public void onResult(DeviceResult deviceResult) {
                    if (null != mErrorCallback && deviceResult != null) {
                        // Replaces the reply data with the file being sent so handleHeaderAck can
                        // upload it; a null reply is dropped and never reaches the callback.
                        deviceResult.data = fileInfo;
                        mErrorCallback.onResult(deviceResult);
                    }
                }
            });
        }
    }

    private void uploadFileData(final UpdateFileInfo updateFileInfo, int packageLength, final FileProgressListener listener) {
        if (fileSender == null) {
            return;
        }
        LogPrinter.e(TAG, "step4 发送OTA文件DATA SEND:" + updateFileInfo.getFilePath());
        // Reports 0 percent first, then hands the file and the device's package length to
        // OtaTransferManager, which calls the progress, success and failure methods of the
        // listener.
        sendTransferMessage(10000, 0, updateFileInfo);
        fileSender.startTransfer(updateFileInfo, packageLength, listener);
    }

    private void sendUpgradeStatus(final DeviceErrorCallback errorCallback) {
        OtaFrame header = new OtaFrame();
        // Frame type 3 with an empty payload asks for the upgrade status; handleHeaderAck reads
        // the reply's data as a Byte code.
        header.type = 3;
        header.data = new byte[0];
        LogPrinter.e(TAG, "step5 发送OTA文件升级状态");

        if (apConnectModel != null) {
            Packet dataPacket = new Packet();
            dataPacket.type = header.type;
            dataPacket.flag = 0;
            dataPacket.code = header.index;
            dataPacket.data = header.data;

            apConnectModel.sendSocketMessageTo(header.type, null, dataPacket, new DeviceErrorCallback() {
                @Override
                public void onError(int errNo, String appendErrorMsg) {
                    if (null != errorCallback) {
                        errorCallback.onError(errNo, appendErrorMsg);
                    }
                }

                @Override
                public void onResult(DeviceResult deviceResult) {
                    if (null != errorCallback) {
                        errorCallback.onResult(deviceResult);
                    }
                }
            });
        }
    }
}

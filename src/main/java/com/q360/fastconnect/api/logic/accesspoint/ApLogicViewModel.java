/*
 * Coordinates the access-point flow between its listener callbacks and ApConnectModelImpl, and
 * moves device logs from the device to a cloud logging service. requestLogs runs an ECDH key
 * exchange over the socket, then streams encrypted log chunks into a temp file through
 * FileTransferManager. uploadLog decrypts a log file off the main thread and hands the bytes to
 * uploadBytes, which uploads them through QCloudLogger and reschedules itself after a failure.
 * Every outcome is posted as a ModelMsg on the model's LiveData, which observers join through
 * observe. The shared key from the exchange is kept in aesKey and passed to both the log and close
 * command builders.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.crypto.EcdhKeyExchange;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.parser.JsonResponseParser;
import com.q360.common.module.parser.SocketParser;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResNetLog;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.ResultCallback;
import com.q360.fastconnect.api.FastConnectInitializer;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.interfaces.IParameterProvider;
import com.q360.fastconnect.api.logic.key.AesKeyHolder;
import com.q360.fastconnect.api.logic.transfer.EncryptedFileWriter;
import com.q360.fastconnect.api.logic.transfer.FileTransferManager;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.mvp.presenter.WifiListPresenter;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.utils.FileUtils;
import com.q360.voice.base.common.utils.IoUtils;
import com.qihoo.cloud.logger.Config2;
import com.qihoo.cloud.logger.IUploadListener;
import com.qihoo.cloud.logger.QCloudLogger;
import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.region.CLRegionInfo;
import com.qihoo.cloud.logger.utils.AndroidUtils;
import com.qihoo.local.utils.AESUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class ApLogicViewModel implements ApLogicController {

    /**
     * Writes the received log chunks to a file; created eagerly so it exists before any
     * requestLogs call and can be destroyed in destroy.
     */
    private FileTransferManager fileTransferManager = new FileTransferManager();

    /**
     * Last log chunk accepted from the device, kept only to drop an immediate repeat of the same
     * packet.
     */
    private FCResNetLog netLog;
    /**
     * Owns the socket and the LiveData that every ModelMsg of this class is dispatched on.
     */
    private ApConnectModelImpl apConnectModel;
    private ScanDeviceInfo scanDeviceInfo;

    /**
     * Running byte count of the current device log transfer, reset to 0 at the start of each
     * transfer and used for the 1000 progress percentage.
     */
    private int transferSize;

    /**
     * Builds the JSON commands and holds the local key pair used in the ECDH exchange.
     */
    private ApCommandBuilder mCommandBuilder;
    /**
     * Shared key derived in requestLogs; it stays null until a public key reply has been parsed,
     * and a reply without data leaves the previous value.
     */
    private String aesKey;

    public ApLogicViewModel() {
        apConnectModel = new ApConnectModelImpl();
        mCommandBuilder = new ApCommandBuilder();
    }

    /**
     * Stores the scanned device for releaseHotspot and passes it on to the model.
     */
    @Override
    public void onDeviceFound(ScanDeviceInfo infoSession) {
        this.scanDeviceInfo = infoSession;
        apConnectModel.setScanDeviceInfo(infoSession);
    }

    /**
     * Observers are attached to the model's LiveData, so they receive every message id posted here
     * (100, 1000 to 1002, 2000 to 2002).
     */
    @Override
    public void observe(LifecycleOwner owner, Observer listener) {
        if (apConnectModel != null) {
            apConnectModel.getLiveData().observe(owner, listener);
        }
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        if (apConnectModel != null) {
            apConnectModel.getLiveData().removeObservers(owner);
        }
    }


    /**
     * Tears down both the socket model and the file transfer manager.
     */
    @Override
    public void destroy() {
        if (apConnectModel != null) {
            apConnectModel.destroy();
        }
        if (fileTransferManager != null) {
            fileTransferManager.destroy();
        }
    }

    /**
     * Does nothing until onDeviceFound has supplied a device; the hotspot is released by the
     * device's product scan name, with two empty strings for the other arguments.
     */
    @Override
    public void releaseHotspot() {
        if (apConnectModel != null && scanDeviceInfo != null) {
            apConnectModel.releaseHotspot(scanDeviceInfo.getProductScanName(), "", "");
        }
    }

    /**
     * Failure count for one uploadLog call, shared across all its retries; only uploadLog resets
     * it.
     */
    private int mCount;
    /**
     * Most recent scheduled retry, kept so a later success can cancel it.
     */
    private RetryTask retryTask;

    /**
     * 上传日志
     */
    @Override
    public void uploadLog(final File info, final int retry) {
        // Resetting here, not in uploadBytes, lets the count carry across retries so that the
        // limit applies to the whole upload.
        mCount = 0;
        // A null file reports nothing to observers.
        if (info == null) {
            return;
        }
        //加过解密日志为空不上报
        if (info.exists() && info.length() == 0) {
            FileUtils.deleteFile(info);
            return;
        }
        // Reading and decryption run in doInBackground, off the main thread; onPostExecute then
        // starts the upload on the main thread.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] parameters) {
                byte[] decryptData = null;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(info);
                    byte[] fileData = IoUtils.readAllBytes(fileInputStream);
                    // Decrypts the whole file in one pass with the process-wide key from
                    // AesKeyHolder.
                    decryptData = AESUtils.decryptByteArray(fileData, AesKeyHolder.getInstance().getKey());
                    if (decryptData == null) {
                        LogPrinter.i("FileTest", "解密后 decryptData is null");
                    } else {
                        LogPrinter.i("FileTest", "解密后:" + decryptData.length);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Stays null when the file is missing, since the FileNotFoundException is caught,
                // or when decryption returns null.
                return decryptData;
            }

            @Override
            protected void onPostExecute(Object s) {
                byte[] data = (byte[]) s;
                // A null result stops here silently, so no 2002 failure message is posted for a
                // missing or undecryptable file.
                if (data == null) {
                    return;
                }
                uploadBytes(info, data, retry);
            }
        }.execute();
    }

    /**
     * Uploads the decrypted bytes under module "fc_device", reporting progress as 2001, success as
     * 2000 and final failure as 2002, and retrying every 4 seconds until mCount reaches retry.
     */
    public void uploadBytes(final File info, final byte[] data, final int retry) {
        final long totalSize = data.length;
        // Each call, including each retry, replaces retryTask, so onSuccess cancels only the
        // latest scheduled retry.
        retryTask = new RetryTask(info, data, retry);
        IUploadListener listener = new IUploadListener() {

            @Override
            public void onFailure(ErrorBundle errorBundle) {
                mCount++;

                // With retry 3, the first two failures schedule retries and the third posts 2002;
                // with retry 0 or 1 the first failure posts 2002 at once.
                if (mCount >= retry) {
                    LogPrinter.i("FetchDLog", "重试结束 返回上层结果 cur count " + mCount + " retry " + retry + " error " + errorBundle.msg);
                    ModelMsg msg = ModelMsg.obtain();
                    msg.id = 2002;
                    msg.data = errorBundle;
                    apConnectModel.getLiveData().dispatchDelayed(msg);

                } else {
                    LogPrinter.i("FetchDLog", "4s后开始重试 uploadLog errcode:" + errorBundle.error + " errmsg:" + errorBundle.msg);
                    // The retry reruns uploadBytes with the same file, bytes and retry limit after
                    // 4000 ms.
                    ServiceHub.getUtilService().postDelayed(retryTask, 4000);
                }


            }

            @Override
            public void onProgress(long currentOffset) {
                LogPrinter.i("FetchDLog", " 日志上传中... cur progress " + currentOffset + " total " + totalSize);
                // Percent of bytes sent, truncated toward zero: an offset of 512 of 2048 gives 25.
                int progression = (int) (((float) currentOffset / totalSize) * 100);
                ModelMsg msg = ModelMsg.obtain();
                msg.id = 2001;
                msg.data = progression;
                if (apConnectModel != null) {
                    apConnectModel.getLiveData().dispatchDelayed(msg);
                }
            }

            @Override
            public void onSuccess(CLogResponse str) {
                LogPrinter.i("FetchDLog", " 日志上传成功 code " + str.errcode + " uniqueId:" + str.reqid);
                // Cancels a retry that may still be queued, so a finished upload does not start
                // again.
                ServiceHub.getUtilService().removeCallbacks(retryTask);
                ModelMsg msg = ModelMsg.obtain();
                msg.id = 2000;
                msg.data = str;
                if (apConnectModel != null) {
                    apConnectModel.getLiveData().dispatchDelayed(msg);
                }
                // The local file is deleted only after a successful upload, so a failed one leaves
                // it on disk.
                deleteFile(info);
                // A successful upload also starts WifiListPresenter's background log upload.
                new WifiListPresenter().uploadLogsInBackground();
            }
        };
        FileRequest request = new FileRequest();
        // The request is tagged with a device identifier taken from the application context.
        request.setUniqid(AndroidUtils.getDeviceM2(AppHolder.getApplication()));
        request.setModule("fc_device");
        request.setFileData(data);

        Config2 config2 = new Config2();
        config2.setAppKey(FastConnectInitializer.config.getAppKey());
        config2.setAppSecret(FastConnectInitializer.config.getAppSecret());

        CLRegionInfo regionInfo = new CLRegionInfo();
        // Region port and name are set only when a parameter provider and its region info are both
        // present; otherwise an empty CLRegionInfo is sent.
        IParameterProvider provider = FastConnectInitializer.config.getUserInfoProvider();
        if (provider != null) {
            FCParameter fcParameter = provider.getParameter();
            if (fcParameter != null && fcParameter.getRegionInfo() != null) {
                regionInfo.setPort(fcParameter.getRegionInfo().getFc_port());
                regionInfo.setRegion(fcParameter.getRegionInfo().getRegion());
            }
        }
        config2.setRegionInfo(regionInfo);
        // The upload runs with this method's listener, which calls back into the retry logic
        // above.
        QCloudLogger.getInstance().getUploadService().upload(AppHolder.getApplication(), config2, request, listener);
    }

    /**
     * Runnable posted by onFailure; it holds the same arguments so the upload repeats unchanged.
     */
    public class RetryTask implements Runnable {

        private File file;
        private byte[] bytes;
        private int retryCount;

        public RetryTask(File file, byte[] bytes, int retry) {
            this.file = file;
            this.bytes = bytes;
            this.retryCount = retry;
        }

        @Override
        public void run() {
            uploadBytes(file, bytes, retryCount);
        }
    }


    private File getTempLogFile() {
        // The temp log file has a fixed path under the app root, so each requestLogs run reuses
        // and overwrites it.
        File file = AppUtils2.getRootFile(AppHolder.getApplication(), "fast_connect/device_log");
        File approximateContentFile = new File(file, "fc_device_log_temp.cipher");
        // The file is prepared here, and requestLogs then deletes it before a new transfer writes
        // to it.
        FileUtils.prepareFile(approximateContentFile);
        return approximateContentFile;
    }

    private void deleteFile(File file) {
        FileUtils.deleteFile(file);
    }

    @Override
    public void sendCloseCommand() {
        if (apConnectModel != null) {
            // Uses whatever key the last requestLogs exchange left in aesKey, or null if none has
            // completed.
            final String request = GsonHelper.getInstance().toJson(mCommandBuilder.buildCloseCommand(aesKey));
            apConnectModel.sendSocketText(206, null, request, new ResultCallback() {
                @Override
                public void onResult(DeviceResult deviceResult) {
                    // State 100 is posted for every result the callback receives, without looking
                    // at its contents.
                    postState(100);
                }
            });
        }
    }

    /**
     * Runs three steps in order: request the device public key, derive aesKey from it, then open
     * the writer and ask for the log with command 205, so the writer is ready before any chunk
     * arrives.
     */
    @Override
    public void requestLogs() {
        if (apConnectModel == null) {
            return;
        }
        final File file = getTempLogFile();
        // Removes the previous transfer's data so the new chunks do not mix with it.
        if (file.exists()) {
            file.delete();
        }
        String request = GsonHelper.getInstance().toJson(mCommandBuilder.buildPublicKeyRequest());
        apConnectModel.sendSocketText("QSVA", null, request, new ResultCallback() {
            @Override
            public void onResult(DeviceResult deviceResult) {
                Type type = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
                }.getType();
                // Parses the reply as FCResData wrapping FCResPublicKeyInfo; the device public key
                // is its code field.
                FCResData<FCResPublicKeyInfo> data = GsonHelper.getInstance().fromJson((String) deviceResult.data, type);
                if (data != null) {
                    FCResPublicKeyInfo publicKeyInfo = data.data;
                    String devicePublicKey = publicKeyInfo.code;
                    // Combines the builder's local key pair with the device key into the shared
                    // key used for the log command and chunk decryption.
                    aesKey = EcdhKeyExchange.deriveSharedKey(mCommandBuilder.getKeyPair(), devicePublicKey);
                }

                // Resets the per-transfer state so progress and duplicate checks start fresh.
                transferSize = 0;
                netLog = null;
                fileTransferManager.startWriting(file, new EncryptedFileWriter.WriteCallback() {
                    @Override
                    public void onProgress(int contentLen, int size) {
                        transferSize = transferSize + size;
                        LogPrinter.i("FetchDLog", " Desc 日志文件传输中...contentLen " + contentLen + " mTransferSize " + transferSize);
                        // Progress is the running total over contentLen as reported by the writer:
                        // with contentLen 4000 and chunks of 1000 it posts 25, 50, 75 and 100.
                        int progression = (int) (((float) transferSize / contentLen) * 100);
                        ModelMsg msg = ModelMsg.obtain();
                        msg.id = 1000;
                        msg.data = progression;
                        apConnectModel.getLiveData().dispatchDelayed(msg);
                    }

                    @Override
                    public void onSuccess() {
                        ModelMsg msg = ModelMsg.obtain();
                        msg.id = 1001;
                        msg.data = file;
                        apConnectModel.getLiveData().dispatchDelayed(msg);
                    }

                    @Override
                    public void onError() {
                        ModelMsg msg = ModelMsg.obtain();
                        msg.id = 1002;
                        msg.data = file;
                        apConnectModel.getLiveData().dispatchDelayed(msg);
                    }
                });

                // The log command is built with the newly derived key.
                String logRequest = GsonHelper.getInstance().toJson(mCommandBuilder.buildLogCommand(aesKey));

                apConnectModel.sendSocketText(205, null, logRequest, new ResultCallback() {
                    @Override
                    public void onResult(DeviceResult deviceResult) {
                        // Each callback carries one FCResNetLog chunk; only a chunk equal to the
                        // one just before it is dropped, not repeats that arrive later.
                        FCResNetLog data = (FCResNetLog) deviceResult.data;
                        //设备非常敏感 收到重复的数据包
                        if (netLog != null && netLog.equals(data)) {
                            return;
                        }
                        netLog = data;
                        // Chunks are base64 decoded and decrypted with aesKey; if that yields null
                        // the chunk is skipped, though netLog is still updated.
                        byte[] decryptDataByte = AESUtils.base64DecryptByteArray(data.getEncrypt(), aesKey);
                        if (decryptDataByte != null) {
                            // A chunk shorter than its declared seq_size is padded up to it:
                            // seq_size 1024 with 1000 decrypted bytes adds 24 bytes.
                            int padNum = data.getSeq_size() - decryptDataByte.length;
                            decryptDataByte = padBytes(padNum, decryptDataByte);

                            LogPrinter.e("FetchDLog", " FCResNetLog：" + data.toString());
                            int logSize = data.getLog_size();
                            // Each chunk is written with the log_size from its own packet.
                            fileTransferManager.writeChunk(logSize, decryptDataByte);
                            // Writing is finished only when the device marks a chunk as last with
                            // 1, which leads to the 1001 or 1002 callback.
                            if (data.getLast() == 1) {
                                fileTransferManager.finishWriting();

                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Returns the input unchanged for padNum zero or below; otherwise appends padNum bytes of the
     * ASCII character '0' (0x30), not zero bytes.
     */
    private byte[] padBytes(int padNum, byte[] decryptDataByte) {
        if (padNum <= 0) {
            return decryptDataByte;
        }
        // Each "0" is one byte in UTF-8, so the pad string's byte length equals padNum.
        String padString = "";
        for (int i = 0; i < padNum; i++) {
            padString += "0";
        }
        byte[] padByte = null;
        byte[] resultByte;
        try {
            padByte = padString.getBytes("UTF-8");
            resultByte = new byte[decryptDataByte.length + padByte.length];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the encoding is unavailable, padByte stays null and the original bytes are
            // returned unpadded.
            resultByte = decryptDataByte;
        }//补的位数
        if (padByte != null) {
            System.arraycopy(decryptDataByte, 0, resultByte, 0, decryptDataByte.length);
            System.arraycopy(padByte, 0, resultByte, decryptDataByte.length, padByte.length);
        }
        return resultByte;
    }

    @Override
    public void onNetworkResult(SocketParser parser) {
        if (apConnectModel != null) {
            // The parser argument is not used; the model always gets a new JsonResponseParser.
            apConnectModel.setApConnectListener(new JsonResponseParser());
        }
    }

    @Override
    public void onActivityReady(Activity activity) {
        if (apConnectModel != null) {
            apConnectModel.startHotspotChange(activity);
        }
    }

    /**
     * Posts a message that carries only an id and no data.
     */
    private void postState(int state) {
        if (apConnectModel != null) {
            ModelMsg msg = ModelMsg.obtain();
            msg.id = state;
            apConnectModel.getLiveData().dispatchDelayed(msg);
        }
    }

    @Override
    public void cancelPendingTasks() {
        if (apConnectModel != null) {
            apConnectModel.cancelPendingTasks();
        }

    }
}

/*
 * Turns a JSON socket response into a DeviceResult and routes it to a waiting task chosen by the
 * response's event field. parse can strip a 4-byte binary header, then decodes UTF-8 and reads the
 * common envelope through parseNetInfo. For log and ota events it re-reads the same text with a
 * more specific type. Tasks come from the TaskRegistry singleton, keyed by integers for log, ota
 * and ap and by the event string for every other event, and their callbacks run on the calling
 * thread.
 */
package com.q360.common.module.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResNetInfo;
import com.q360.common.module.sender.bean.FCResNetLog;
import com.q360.common.module.sender.bean.FCResOTAEncrypt;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.TaskInfo;
import com.q360.common.module.socket.TaskRegistry;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class JsonResponseParser implements SocketParser {

    /**
     * Set through setSkipHeader; BinaryPacketParser turns it on before passing in a whole packet
     * that still has its header.
     */
    private boolean skipHeader;

    public FCResData<FCResNetInfo> parseNetInfo(String data) {
        if (data == null)
            return null;
        // The anonymous TypeToken subclass keeps the generic argument FCResNetInfo, which a plain
        // class literal would lose to erasure.
        final Type type = new TypeToken<FCResData<FCResNetInfo>>() {
        }.getType();
        return GsonHelper.getInstance().fromJson(data, type);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public DeviceResult parse(byte[] data) {
        int length = data.length;
        if (skipHeader) {
            // drop the 4-byte packet header in front of the JSON payload
            ByteBuffer buffer = ByteBuffer.wrap(data);
            byte[] head = new byte[4];
            buffer.get(head);
            // A payload shorter than four bytes makes this size negative and throws
            // NegativeArraySizeException.
            byte[] newBytes = new byte[length - 4];
            buffer.get(newBytes);
            data = newBytes;
        }
        String msg = new String(data, Charset.forName("utf-8"));
        LogPrinter.d("APConnectTag", "onSocketReadResponse data:" + msg);

        if (TextUtils.isEmpty(msg)) {
            LogPrinter.e("onSocketReadResponse msg is null!!!!");
            return null;
        }
        // Only the envelope and its event are needed here; null input, a null parse or missing
        // data all end in a null return.
        FCResData<FCResNetInfo> result = parseNetInfo(msg);
        if (result == null || result.data == null) {
            LogPrinter.e("onSocketReadResponse parser result is null!!!!");
            return null;
        }
        DeviceResult deviceResult = new DeviceResult();
        // The raw text is the default payload, so it is what gets returned when no task matches.
        deviceResult.data = msg;

        String event = result.data.event;
        Object callbackKey = event;
        if (event.equalsIgnoreCase("log")) {
            final Type type = new TypeToken<FCResData<FCResNetLog>>() {
            }.getType();
            final FCResData<FCResNetLog> responseData = GsonHelper.getInstance().fromJson(msg, type);
            if (responseData != null && responseData.data != null) {
                TaskInfo taskInfo;
                final FCResNetLog log = responseData.data;
                // A last flag of 1 unregisters task 205 on the final chunk, while earlier chunks
                // fetch it with getTask, so the same callback receives every chunk.
                if (log.getLast() == 1) {
                    taskInfo = TaskRegistry.getInstance().unregister(205);
                } else {
                    taskInfo = TaskRegistry.getInstance().getTask(205);
                }
                if (taskInfo != null) {
                    deviceResult.errcode = result.errcode;
                    deviceResult.data = log;
                    taskInfo.callback.onResult(deviceResult);
                }
            }
        } else if (event.equalsIgnoreCase("ota")) {
            // The task is taken with unregister before the payload is re-parsed, so if the typed
            // parse returns null no callback fires.
            TaskInfo taskInfo = TaskRegistry.getInstance().unregister(207);
            if (taskInfo != null) {
                final Type type = new TypeToken<FCResData<FCResOTAEncrypt>>() {
                }.getType();
                final FCResData<FCResOTAEncrypt> responseData = GsonHelper.getInstance().fromJson(msg, type);
                if (responseData != null) {
                    deviceResult.errcode = result.errcode;
                    deviceResult.data = responseData.data;
                    taskInfo.callback.onResult(deviceResult);
                }
            }
        } else {
            // Example: event "AP" maps to the Integer key 206, while an event such as "scan" keeps
            // the string "scan" as its key.
            Object key = resolveTaskKey(event);
            if (key != null) {
                callbackKey = key;
            }
            TaskInfo taskInfo = TaskRegistry.getInstance().unregister(callbackKey);
            if (taskInfo != null) {
                deviceResult.errcode = result.errcode;
                deviceResult.data = msg;
                taskInfo.callback.onResult(deviceResult);
            } else {
                LogPrinter.e("onSocketReadResponse TaskInfo not found task id!!");
            }
        }
        return deviceResult;
    }

    @Override
    public void setSkipHeader(boolean skipHeader) {
        this.skipHeader = skipHeader;
    }

    @Override
    public void logWriteResponse(String data) {
        LogPrinter.d("APConnectTag", "-onSocketWriteResponse-->" + data);
    }

    /**
     * Matches without regard to case: returns 206 for "ap" and null otherwise, which tells parse
     * to fall back to the event string.
     */
    private Object resolveTaskKey(String event) {
        if (event.equalsIgnoreCase("ap")) {
            return 206;
        }
        return null;
    }
}

/*
 * Decodes a binary socket packet whose first four bytes are an opcode, a one-byte value and a
 * 16-bit length, and hands the result to the task registered for that opcode. Tasks are looked up
 * in the TaskRegistry singleton by byte key. Their callbacks fire synchronously on the calling
 * thread. Opcode 0 packets carry JSON after the header and are passed on to JsonResponseParser
 * with header skipping turned on.
 */
package com.q360.common.module.parser;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.TaskInfo;
import com.q360.common.module.socket.TaskRegistry;
import com.qihoo.local.utils.ByteUtil;

import java.nio.ByteBuffer;

public class BinaryPacketParser implements SocketParser {


    @SuppressWarnings("rawtypes")
    @Override
    public DeviceResult parse(byte[] data) {
        // header: opcode, value, 16-bit length
        ByteBuffer buffer = ByteBuffer.wrap(data);
        final byte[] head = new byte[4];
        // ByteBuffer.get throws BufferUnderflowException if data holds fewer than four bytes.
        buffer.get(head);
        byte opcode = head[0];
        byte value = head[1];
        short len = ByteUtil.getShort(head, 2);

        DeviceResult deviceResult = new DeviceResult();
        // The callback receives a fresh DeviceResult(0, value), while the returned deviceResult
        // keeps its defaults. Key 1 is the same key the opcode 1 branch unregisters.
        if (opcode == -14) {
            LogPrinter.e("LanActiveDevice", "SocketHeadPacketParser onParse");
            TaskInfo taskInfo = TaskRegistry.getInstance().unregister((byte) 0x01);
            if (taskInfo != null && taskInfo.callback != null)
                taskInfo.callback.onResult(new DeviceResult(0, value));
        } else if (opcode == 1) {
            LogPrinter.e("DeviceUpgrade", "SocketOTAParser onParse OTA_HEAD");
            TaskInfo taskInfo = TaskRegistry.getInstance().unregister((byte) 1);
            if (taskInfo != null && taskInfo.callback != null) {
                deviceResult.errcode = 0;
                deviceResult.data = value;
                taskInfo.callback.onResult(deviceResult);
            }
        } else if (opcode == 3) {
            LogPrinter.e("DeviceUpgrade", "SocketOTAParser onParse OTA_STATE status:" + value);
            TaskInfo taskInfo = TaskRegistry.getInstance().unregister((byte) 3);

            if (taskInfo != null && taskInfo.callback != null) {
                deviceResult.errcode = 0;
                deviceResult.data = value;
                taskInfo.callback.onResult(deviceResult);
            }
        } else if (opcode == 2) {
            LogPrinter.e("DeviceUpgrade", "SocketOTAParser onParse OTA_DATA");
            // Uses getTask rather than unregister, the same call JsonResponseParser uses for log
            // chunks that are not the last. The header value goes into errcode and the header
            // length into data.
            TaskInfo taskInfo = TaskRegistry.getInstance().getTask((byte) 2);
            if (taskInfo != null && taskInfo.callback != null) {
                deviceResult.errcode = value;
                deviceResult.data = len;
                taskInfo.callback.onResult(deviceResult);
            }
        } else if (opcode == 0x00) {
            LogPrinter.e("DeviceUpgrade", "SocketOTAParser onParse JSON");
            JsonResponseParser responseParser = new JsonResponseParser();
            responseParser.setSkipHeader(true);
            // The returned result replaces the local one and is null when the JSON parser finds an
            // empty or unparsable payload.
            deviceResult = responseParser.parse(data);
        }
        return deviceResult;
    }

    @Override
    public void setSkipHeader(boolean flag) {

    }

    @Override
    public void logWriteResponse(String data) {

    }

}

/*
 * Sends messages to a BLE device and routes the device's notify responses back to the request that
 * caused them, matched by a one-byte message id. A message with a response callback is wrapped in
 * a BleTask, stored in taskMap under its msgId and run. The listener installed by registerNotify
 * reads the id from each notification's first byte and feeds that task. The task's response, error
 * or task-over hook removes the entry and posts the result to the main thread. A message without a
 * callback is written once and not tracked. destroy finishes all pending tasks and nulls the map,
 * which stops tracked sends and notify routing.
 */
package com.qihoo.ble.scan;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.ble.scan.callback.NotifyCallback;
import com.qihoo.ble.scan.exception.BleFailure;
import com.qihoo.ble.scan.exception.BleTaskException;
import com.qihoo.ble.scan.log.BleLog;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.data.BleMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BleExecutor {
    /**
     * Pending tracked requests keyed by msgId; a second execute with the same id replaces the
     * earlier entry, so ids must be unique among requests in flight. Becomes null after destroy,
     * which every method checks for.
     */
    private Map<Byte, BleTask> taskMap = new HashMap<>();
    /**
     * Posts response and failure callbacks onto the main looper, so responseCallback code runs on
     * the UI thread whatever thread the BLE stack calls back on.
     */
    private MainThreadPoster mainHandler = new MainThreadPoster(new Handler(Looper.getMainLooper()));

    public void execute(BleDevice bleDevice, BleMessage bleMessage) {
        if (bleDevice == null || bleMessage == null) {
            return;
        }
        // Only messages that expect a reply are tracked; fire-and-forget messages never enter
        // taskMap, so no notification can be matched to them.
        if (bleMessage.responseCallback != null) {
            executeTracked(bleDevice, bleMessage);
        } else {
            writeDirect(bleDevice, bleMessage);
        }

    }

    /**
     * 直接发送请求，对结果不处理回调
     */
    private void writeDirect(BleDevice gattCmdDevice, BleMessage gattMessage) {

        // If the device has no write characteristic the message is dropped without any callback;
        // the null final argument means no write-result callback either.
        BluetoothGattCharacteristic writeCharacteristic = BleGattUtils.findWriteCharacteristic(gattCmdDevice);
        if (writeCharacteristic != null) {
            BleManager.getInstance().write(gattCmdDevice, writeCharacteristic.getService().getUuid().toString(),
                    writeCharacteristic.getUuid().toString(),
                    gattMessage, gattMessage.splitWrite, null);
        }

    }

    /**
     * 发送请求，并对结果进行处理
     *
     * @param bleDevice  BLE devices
     * @param bleMessage BLE message
     */

    private void executeTracked(final BleDevice bleDevice, final BleMessage bleMessage) {
        if (bleMessage == null || bleDevice == null) {
            return;
        }
        // The anonymous task reaches this executor's taskMap and mainHandler, so each hook can
        // remove its own entry and hop to the main thread.
        BleTask bleTask = new BleTask(bleDevice, bleMessage) {
            @Override
            public void onWriteComplete() {
                // Fires only the start hook; the reply arrives later through onResponse once the
                // device answers.
                if (bleMessage.onRequestStart != null) {
                    bleMessage.onRequestStart.onStart();
                }
            }


            @Override
            public void onResponse(final String json) {
                if (taskMap == null) {
                    return;
                }
                BleLog.e("BleExecutor success() id:" + bleMessage.msgId + "准备 success----json:" + json);
                // Among onResponse, onError and taskOver, only a hook that still finds the id in
                // taskMap delivers a callback, and it removes the id. A request therefore gets at
                // most one of response or failure, and a later hook for the same id does nothing.
                if (taskMap.containsKey(message.msgId)) {
                    BleLog.e("BleExecutor success() id:" + bleMessage.msgId + "已经执行了");
                    BleTask hadTask = taskMap.remove(message.msgId);
                    if (hadTask != null) {
                        BleLog.e("发送成功 removeTask 成功 " + "删除msgid:" + bleMessage.msgId);
                    } else {
                        BleLog.e("发送成功 removeTask 失败 " + "删除msgid:" + bleMessage.msgId);
                    }
                    mainHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {

                            if (bleMessage.responseCallback != null) {
                                bleMessage.responseCallback.onResponse(json);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final BleFailure failure) {
                if (taskMap == null || bleMessage == null) {
                    return;
                }
                BleLog.e("BleExecutor onWriteFailure() id:" + bleMessage.msgId + " 准备 onWriteFailure----:" + failure.toString());
                // Unlike onResponse, the membership check and removal run inside the posted
                // runnable on the main thread rather than on the calling thread.
                mainHandler.runOnMainThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        if (taskMap != null && taskMap.containsKey(message.msgId)) {
                            BleLog.e("BleExecutor onWriteFailure() id:" + bleMessage.msgId + " 已经执行了");
                            BleTask hadTask = taskMap.remove(message.msgId);
                            if (hadTask != null) {
                                BleLog.e("BleExecutor onWriteFailure() removeTask 成功 " + "删除msgid:" + message.msgId);
                            } else {
                                BleLog.e("BleExecutor onWriteFailure() removeTask 失败 " + "删除msgid:" + message.msgId);
                            }
                            if (bleMessage.responseCallback != null) {
                                bleMessage.responseCallback.onFailure(failure);
                            }
                        }
                    }
                });
            }

            /**
             * 发送已结束
             */
            @Override
            public void taskOver(BleMessage finishedMessage) {
                if (taskMap == null || bleMessage == null) {
                    return;
                }
                BleLog.e("BleExecutor taskOver() msgid " + bleMessage.msgId + " taskOver准备执行----");
                // The key comes from the message handed in, not this task's own message. The
                // result is reported as a failure carrying a BleTaskException.
                if (taskMap != null && taskMap.containsKey(finishedMessage.msgId)) {
                    BleLog.e("BleExecutor taskOver() msgid " + bleMessage.msgId + " taskOver已经执行----");
                    BleTask hadTask = taskMap.remove(finishedMessage.msgId);
                    if (hadTask != null) {
                        BleLog.e("BleExecutor taskOver() removeTask 成功 " + "删除msgid:" + finishedMessage.msgId);
                    } else {
                        BleLog.e("BleExecutor taskOver() removeTask 失败 " + "删除msgid:" + finishedMessage.msgId);
                    }
                    mainHandler.runOnMainThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            if (bleMessage.responseCallback != null) {
                                bleMessage.responseCallback.onFailure(new BleTaskException("task Over"));
                            }
                        }
                    });
                }

            }
        };
        // The task is registered before run so a response arriving during run can find it; after
        // destroy the map is null and the task is never run.
        if (taskMap != null) {
            taskMap.put(bleMessage.msgId, bleTask);
            bleTask.run();
        }

    }

    public void registerNotify(final BleDevice bleDevice, final NotifyCallback callback) {
        BluetoothGattCharacteristic notifyCharacteristic = BleGattUtils.findNotifyCharacteristic(bleDevice);
        if (notifyCharacteristic != null) {
            BleManager.getInstance().enableNotify(bleDevice,
                    notifyCharacteristic.getService().getUuid().toString(),
                    notifyCharacteristic.getUuid().toString(),
                    new NotifyCallback() {
                        @Override
                        public void onEnabled() {
                            if (callback != null) {
                                callback.onEnabled();
                            }
                        }

                        @Override
                        public void onFailure(BleFailure failure) {
                            if (callback != null) {
                                callback.onFailure(failure);
                            }
                        }

                        @Override
                        public void onData(byte[] responseData) {
                            BleLog.e("------设备端 response ------:" + Arrays.toString(responseData));
                            // The top bit of the first byte flags the last packet and the low
                            // seven bits hold the id. For example, byte 0x85 (-123 signed) gives
                            // isEnd true, and (byte)(-123 - 128) = (byte)(-251) = 5. Byte 0x05
                            // gives id 5 with isEnd false.
                            byte responseMsgID = responseData[0];
                            // 最高位为 1 表示结尾数据包
                            boolean isEnd = (responseMsgID & 0x80) != 0;
                            if (isEnd) {
                                responseMsgID = (byte) (responseData[0] - 0x80);
                            }
                            BleLog.e(String.format("msgId:%02x", responseMsgID));
                            // Notifications with no pending task are ignored. Intermediate packets
                            // are forwarded and keep the task registered; the end packet is
                            // forwarded first and then removes the entry.
                            if (taskMap != null && taskMap.containsKey(responseMsgID)) {
                                BleTask bleTask = taskMap.get(responseMsgID);
                                bleTask.onData(responseData);
                                if (isEnd) {
                                    BleTask hadTask = taskMap.remove(responseMsgID);
                                    if (hadTask != null) {
                                        BleLog.e("结尾数据包 removeTask 成功 " + "删除msgid:" + responseMsgID);
                                    } else {
                                        BleLog.e("结尾数据包 removeTask 失败 " + "删除msgid:" + responseMsgID);
                                    }
                                }
                            }
                        }
                    });
        } else {
            BleLog.e("请检查蓝牙设备，未找到NotifyCharacteristic!!!");
        }

    }

    /**
     * Every pending task is finished before the map is cleared and nulled, so no entry outlives
     * the executor.
     */
    public void destroy() {
        if (taskMap != null) {
            for (Map.Entry<Byte, BleTask> entry : taskMap.entrySet()) {
                entry.getValue().finish();
            }
            taskMap.clear();
            taskMap = null;
        }
    }
}

/*
 * Streams a firmware file to a device in fixed-size chunks, one frame in flight at a time.
 * FileSendTask reads a chunk, sends it with an acknowledgement callback, schedules a RetryTask,
 * then waits on mLock until the acknowledged index matches the sent index. The callback thread
 * updates receiveIndex, cancels the pending retry, reports progress or success, and wakes the
 * reader. The sender thread, the callback and the HandlerThread share the counters, the handler
 * and the listener. Call startTransfer to begin and release to stop.
 */
package com.q360.fastconnect.api.logic.ota;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.ResultCallback;
import com.q360.fastconnect.api.logic.accesspoint.ApConnectModel;
import com.qihoo.middle.lib.packet.Packet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OtaTransferManager {

    private UpdateFileInfo fileInfo;
    // 读取文件线程
    private AsyncTask sendTask;
    // 超时重发handler
    private Handler mHandler;
    /**
     * Channel that every frame and every retry goes through. When it is null, frames are counted
     * but nothing is sent.
     */
    private ApConnectModel deviceChannel;
    private HandlerThread writerThread;
    // 错误重试runnable
    private RetryTask currentFrame;
    /**
     * totalBytes is the file length, and sentBytes is the sum of the chunks read so far. Their
     * equality marks the last frame.
     */
    private long totalBytes;
    private long sentBytes;
    /**
     * sendIndex is the last frame number sent and receiveIndex is the last one the device
     * acknowledged. They are volatile because the reader thread and the callback thread both read
     * and write them. Both are shorts, so after 32767 frames they wrap to negative.
     */
    private volatile short sendIndex;
    private volatile short receiveIndex;

    private FileProgressListener listener;

    /**
     * Monitor for the send/acknowledge handshake. The reader waits on it and the success callback
     * notifies it.
     */
    private Object mLock = new Object();

    public OtaTransferManager(ApConnectModel deviceChannel) {
        this.deviceChannel = deviceChannel;

        writerThread = new HandlerThread("splitWriter");
        writerThread.start();

        // No messages are handled. The handler only runs delayed RetryTask runnables on the writer
        // thread.
        mHandler = new Handler(writerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * PACKAGLEN is the chunk size in bytes for each read. Counters are reset before each transfer,
     * so a new call restarts numbering from 1. A null file info does nothing.
     */
    public void startTransfer(UpdateFileInfo updateFileInfo, int PACKAGLEN, FileProgressListener l) {
        if (updateFileInfo == null)
            return;
        totalBytes = 0;
        sentBytes = 0;
        sendIndex = 0;
        receiveIndex = 0;
        this.fileInfo = updateFileInfo;
        this.listener = l;
        sendTask = new FileSendTask(fileInfo.getFilePath(), PACKAGLEN);
        sendTask.execute();
    }

    /**
     * Cancels the task with interruption, which breaks the reader out of mLock.wait. It then drops
     * queued retries and stops the writer thread. The handler is nulled last, and callbacks copy
     * it to a local and check it before use.
     */
    public void release() {
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (writerThread != null) {
            writerThread.quit();
        }
        writerThread = null;
        mHandler = null;
    }

    public class FileSendTask extends AsyncTask {
        private String filePath;
        private int chunkSize;

        public FileSendTask(String filePath, int chunkSize) {
            this.filePath = filePath;
            this.chunkSize = chunkSize;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            File sFile = new File(filePath);
            // A missing, non-regular or empty file is reported as failure code -2 and nothing is
            // sent.
            if (!sFile.exists() || !sFile.isFile() || sFile.length() == 0) {
                if (listener != null) {
                    listener.onTransferFailed(fileInfo, -2);
                }
                return null;
            }

            totalBytes = sFile.length();

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(sFile);
                byte[] sendBuf = new byte[chunkSize];
                int length;

                // Example: a 2500-byte file with 1024-byte chunks gives frames 1, 2 and 3 of 1024,
                // 1024 and 452 bytes, and only frame 3 has isEnd set to 1.
                while (!isCancelled() && (length = fis.read(sendBuf)) != -1) {
                    // The chunk is copied to its own array because sendBuf is reused by the next
                    // read while this frame may still be pending or retried.
                    byte[] fBuf = new byte[length];
                    System.arraycopy(sendBuf, 0, fBuf, 0, length);
                    OtaFrame frame = new OtaFrame();
                    //发送Packet
                    frame.index = ++sendIndex;
                    frame.type = 2;
                    frame.data = fBuf;
                    sentBytes += frame.data.length;
                    byte isEnd = (byte) (sentBytes == totalBytes ? 1 : 0);

                    LogPrinter.e("DeviceUpgrade", "固件数据 current send index " + frame.index + " isEnd " + isEnd);

                    Packet packet = new Packet();
                    packet.type = frame.type;
                    packet.flag = isEnd;
                    packet.code = frame.index;
                    packet.data = frame.data;
                    if (deviceChannel != null) {
                        deviceChannel.sendSocketMessageTo(
                                (byte) 2,
                                null,
                                packet,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(DeviceResult result) {
                                        // The device's acknowledged frame index comes back as a
                                        // Short in result.data.
                                        if (DeviceResult.isOK(result)) {
                                            Short res = (Short) result.data;
                                            receiveIndex = res;
                                            LogPrinter.e("DeviceUpgrade", "固件数据发送完成 ReceiveFrameIndex:" + receiveIndex);
                                            // A match means the in-flight frame is confirmed.
                                            // Removing all handler callbacks cancels its pending
                                            // retry before the reader is woken.
                                            if (receiveIndex == sendIndex) {
                                                Handler handler = mHandler;
                                                if (handler != null) {
                                                    handler.removeCallbacksAndMessages(null);
                                                }
                                                if (sentBytes == totalBytes) {
                                                    if (listener != null) {
                                                        listener.onTransferSuccess(fileInfo);
                                                    }
                                                }else{
                                                    if(listener != null){
                                                        listener.onProgress(fileInfo, totalBytes,sentBytes);
                                                    }
                                                }
                                                synchronized (mLock) {
                                                    mLock.notifyAll();//唤醒发送task
                                                }
                                            } else {
                                                // A mismatched acknowledgement leaves the retry
                                                // scheduled and the reader still waiting.
                                                LogPrinter.e("DeviceUpgrade", String.format("固件数据接收出错，继续等待 rec index:%d,send index:%d", receiveIndex, sendIndex));
                                            }
                                        } else {
                                            // An error result clears retries, reports -1 and
                                            // cancels the task. The interruption ends the wait,
                                            // and the loop then stops on isCancelled.
                                            LogPrinter.e("DeviceUpgrade", "固件出错 code:" + result.errcode);
                                            Handler handler = mHandler;
                                            if (handler != null) {
                                                handler.removeCallbacksAndMessages(null);
                                            }
                                            if (listener != null) {
                                                listener.onTransferFailed(fileInfo, -1);
                                            }
                                            FileSendTask.this.cancel(true);
                                        }
                                    }
                                });
                    }
                    // Scheduled after the send. The retry is removed when a matching
                    // acknowledgement arrives, and otherwise fires 10 seconds later.
                    currentFrame = new RetryTask(isEnd, frame);
                    mHandler.postDelayed(currentFrame, 10000);//10s延迟重发 单位ms

                    synchronized (mLock) {
                        try {
                            // Loops to tolerate spurious wakeups. After an interrupt, the outer
                            // loop's isCancelled check stops reading.
                            while (receiveIndex != sendIndex && !isCancelled()) {
                                mLock.wait();//分片发送中,等待设备分片完成
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            LogPrinter.e("DeviceUpgrade", "固件传输线程被打断了 isCancel:" + isCancelled());
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onTransferFailed(fileInfo, -1);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onTransferFailed(fileInfo, -1);
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Resends one unacknowledged frame every 10 seconds, up to three times. When the fourth run
     * finds no acknowledgement, about 40 seconds after the first send, it reports -1 and cancels
     * the sending task.
     */
    public class RetryTask implements Runnable {

        private int retryCount;//重试次数
        private byte isEnd;
        private OtaFrame frame;

        public RetryTask(byte isEnd, OtaFrame frame) {
            this.isEnd = isEnd;
            this.frame = frame;
        }

        @Override
        public void run() {
            if (retryCount < 3) {//最多重试3次
                LogPrinter.e("DeviceUpgrade", "发送的数据超时，准备开始重试");
                retryCount++;
                if (deviceChannel != null) {
                    Packet packet = new Packet();
                    packet.type = frame.type;
                    packet.flag = isEnd;
                    packet.code = frame.index;
                    packet.data = frame.data;
                    // Resends go out without a result callback, so the device's reply to them
                    // isn't read here.
                    deviceChannel.sendSocketMessage(packet);
                }
                mHandler.postDelayed(this, 10000);//10s延迟重发 单位ms
            } else {
                if(listener != null){
                    listener.onTransferFailed(fileInfo, -1);
                }
                AsyncTask task = sendTask;
                if (task != null) {
                    task.cancel(true);
                }
            }
        }
    }

}

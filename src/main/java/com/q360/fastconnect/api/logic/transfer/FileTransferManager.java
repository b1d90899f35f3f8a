/*
 * Moves file writing onto a dedicated background thread: each chunk and the finish signal are
 * posted as messages and handled by one EncryptedFileWriter. Call startWriting before any
 * writeChunk, then call finishWriting after the last chunk. One looper handles messages in the
 * order they were posted, so the finish runs after every chunk sent before it. destroy stops the
 * thread and drops pending messages.
 */
package com.q360.fastconnect.api.logic.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.q360.fastconnect.api.bean.TransferData;

import java.io.File;

public class FileTransferManager {
    private Handler workHandler;

    private HandlerThread handlerThread;
    private EncryptedFileWriter fileWriter;

    public FileTransferManager() {
        initHandler();
        fileWriter = new EncryptedFileWriter();
    }

    public void startWriting(File outputFile, EncryptedFileWriter.WriteCallback callback) {
        fileWriter.setOutputFile(outputFile);
        fileWriter.setCallback(callback);
    }

    private void initHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("UploadFileHandler");
            handlerThread.start();
        }
        if (workHandler == null) {
            // Message 1 carries a chunk to append, message 2 triggers encryption and the file
            // write, and other codes are ignored.
            workHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == 1) {
                        TransferData data = (TransferData) msg.obj;
                        getFileWriter(FileTransferManager.this).writeData(data);
                    } else if (msg.what == 2) {
                        getFileWriter(FileTransferManager.this).encryptAndFinish();
                    }
                }
            };
        }
    }

    /**
     * Returns the writer, which is null once destroy has run.
     */
    public static EncryptedFileWriter getFileWriter(FileTransferManager fileTransManager) {
        return fileTransManager.fileWriter;
    }

    public void writeChunk(int totalLen, byte[] content) {
        sendChunk(totalLen, content);
    }

    private  void sendChunk( int totalLen, byte[] content) {
        TransferData transferData = new TransferData();
        transferData.totalLen = totalLen;
        // The array reference is stored as is, so the caller must not change it before the worker
        // thread appends it.
        transferData.data = content;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = transferData;
        workHandler.sendMessage(msg);
    }

    private void sendFinishMessage() {
        Message msg = Message.obtain();
        msg.what = 2;
        workHandler.sendMessage(msg);
    }

    public void finishWriting() {
        sendFinishMessage();
    }

    public void destroy() {
        if (handlerThread != null) {
            // quit stops the looper without handling queued messages, so any chunks or finish
            // still pending are never written.
            handlerThread.quit();
            handlerThread = null;
        }

        if(workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }

        if(fileWriter != null) {
            fileWriter.destroy();
            fileWriter = null;
        }
    }

}

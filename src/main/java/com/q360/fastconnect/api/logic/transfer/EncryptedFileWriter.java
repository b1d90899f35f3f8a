/*
 * Collects incoming chunks in memory, then AES-encrypts everything in one pass and writes the
 * result to a file. writeData opens the streams lazily on its first call, then appends each chunk
 * and reports progress. encryptAndFinish encrypts and writes the data, closes and clears the
 * streams, then reports success. setOutputFile must come before the first writeData; a writeData
 * after finishing reopens and truncates the file and starts a new buffer.
 */
package com.q360.fastconnect.api.logic.transfer;

import com.q360.common.module.LogPrinter;
import com.q360.fastconnect.api.bean.TransferData;
import com.q360.fastconnect.api.logic.key.AesKeyHolder;
import com.qihoo.local.utils.AESUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncryptedFileWriter {
    private FileOutputStream fileStream = null;
    private BufferedOutputStream bufferedStream = null;
    private ByteArrayOutputStream byteBuffer = null;
    private File outputFile;
    private WriteCallback callback;

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setCallback(WriteCallback callback) {
        this.callback = callback;
    }

    private void openStreams() throws FileNotFoundException {
        // Streams open only when none are open, so repeated writeData calls share one set; with no
        // output file, all stay null.
        if (fileStream == null && outputFile != null) {
            fileStream = new FileOutputStream(outputFile);
            bufferedStream = new BufferedOutputStream(fileStream);
            byteBuffer = new ByteArrayOutputStream(10240);
        }
    }

    public void writeData(TransferData transferBean) {
        if (transferBean != null && transferBean.data != null) {
            try {
                openStreams();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A null buffer means nothing could be opened (no output file, or the
            // FileNotFoundException above), so the chunk is dropped and onError fires.
            if (byteBuffer == null) {
                if (callback != null) {
                    callback.onError();
                }
                return;
            }

            byte[] data = transferBean.data;
            int len = data.length;
            byteBuffer.write(data, 0, len);
            if (callback != null) {
                // Reports the overall expected length and this chunk's size, not a running total.
                callback.onProgress(transferBean.totalLen, len);

            }
        }
    }

    public void encryptAndFinish() {
        // If nothing was written there is nothing to finish, and no callback fires.
        if (byteBuffer == null || bufferedStream == null) return;
        byte[] fileData = byteBuffer.toByteArray();
        if (fileData == null) {
            LogPrinter.i("FileTest", "fileData is null ");
        } else {
            LogPrinter.i("FileTest", "fileData len " + fileData.length);
        }

        //进行加密
        byte[] encryptBytes = AESUtils.encryptByteArray(fileData, AesKeyHolder.getInstance().getKey());

        LogPrinter.i("FileTest", "encryptBytes len " + encryptBytes.length);
        try {
            bufferedStream.write(encryptBytes, 0, encryptBytes.length);
        } catch (Exception e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onError();
            }
            return;
        } finally {
            if (bufferedStream != null) {
                try {
                    // Closing the buffered stream flushes it and closes the underlying file
                    // stream.
                    bufferedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteBuffer != null) {
                try {
                    byteBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Clearing the fields lets a later writeData open a fresh file and buffer.
            fileStream = null;
            bufferedStream = null;
            byteBuffer = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Closes any open streams without encrypting, so chunks that were buffered but not finished
     * are never written.
     */
    public void destroy() {

        if (bufferedStream != null) {
            try {
                bufferedStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (byteBuffer != null) {
            try {
                byteBuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface WriteCallback {
        void onProgress(int totalLen, int transerred);
        void onSuccess();
        void onError();
    }

}

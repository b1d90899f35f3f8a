/*
 * Keeps an encrypted trace log on disk, split into one file per day, and reads it back as one JSON
 * array string. prepare sets the directory path and a single background HandlerThread. write2File
 * queues WriteRunnables on that thread; each one encrypts an entry and appends it, with a trailing
 * comma, to today's file. read2File prunes the directory to the newest seven names on the calling
 * thread, then queues a ReadRunnable behind any pending writes. The ReadRunnable joins and
 * decrypts the entries, trims them to the last 100, hands the result to the callback and deletes
 * the files it read.
 */
package com.qihoo360.accounts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.accounts.base.utils.DesUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class LogFileHelper {

    /**
     * Cap on entries handed to the callback; once the joined array reaches this size, ReadRunnable
     * keeps only the last 100.
     */
    private static int maxAmount = 100; // 最多上传100条
    /**
     * Number of daily files kept; read2File deletes the oldest names beyond this count and reads
     * at most this many.
     */
    private static int rangeDays = 7;   // 周期时间7天

    /**
     * Stays null until prepare gets a non-null Context; WriteRunnable skips writing while it is
     * empty.
     */
    private static String logFilePath;
    private static HandlerThread handlerThread;
    private static Handler writerHandler;
    private static String TAG = LogFileHelper.class.getName();

    private static final String mCryptKey = "CHANGEME";

    /**
     * Safe to call again: the thread is reused while it is alive, but a new Handler is always
     * bound to its looper. A null context keeps the earlier path.
     */
    public static void prepare(Context context) {
        if (context != null) {
            logFilePath = context.getCacheDir().getPath() + File.separator + "cachePic";
        }
        if (handlerThread == null || !handlerThread.isAlive()) {

            handlerThread = new HandlerThread(LogFileHelper.class.getSimpleName());
            handlerThread.start();
        }
        writerHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Queued writes and reads that have not started are dropped before the looper quits.
     */
    public static void quit() {
        if (writerHandler != null) {
            writerHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Does nothing before prepare; otherwise it returns at once and the write runs later on the
     * handler thread, in posting order.
     */
    public static void write2File(String content) {
        if (writerHandler != null) {
            writerHandler.post(new WriteRunnable(content));
        }
    }

    //向日志里实时写入数据
    public static class WriteRunnable implements Runnable {

        public String mContent;

        public WriteRunnable(String content) {
            mContent = content;
        }

        @Override
        public void run() {

            if (!TextUtils.isEmpty(logFilePath)) {
                if (TextUtils.isEmpty(mContent)) return;

                // Formatting the current day as yyMMdd puts all of a day's entries in one file,
                // and the names sort in day order.
                SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.getDefault());
                String fileName = format.format(new Date());

                File dirs = new File(logFilePath);
                File file = new File(logFilePath + File.separator + fileName);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                try {

                    if (!file.exists()) { // 创建新文件
                        file.createNewFile();
                    }
                    // 随机读写流
                    mContent = DesUtil.qucDesEncryptStr(mContent, mCryptKey);
                    // The comma is the separator that ReadRunnable splits on; it is appended after
                    // encryption, so it stays readable.
                    String str = mContent + ",";
                    byte[] bytes = str.getBytes();
                    RandomAccessFile raf = new RandomAccessFile(file, "rw");
                    int byteCount = bytes.length;
                    long start = raf.length();

                    // Mapping from the current length past the end of the file grows the file by
                    // byteCount, so put appends. Only the handler thread writes, so start stays
                    // valid.
                    MappedByteBuffer map = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, start, byteCount);
                    map.put(bytes);

                    raf.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "写log文件出错: ", e);
                }
            }
        }
    }

    public static void read2File(ReadFileCallback readFileCallback) {

        if (writerHandler != null) {

            // Needs logFilePath from prepare. A missing or empty directory sends one formatted
            // status event to the callback on the calling thread, and nothing is posted.
            File dirs = new File(logFilePath);
            File[] listFiles = dirs.listFiles();
            if (listFiles == null) {
                readFileCallback.fileContent(QHStatManager.formatEvent("The qdas files is null"));
                return;
            }
            List<File> list = Arrays.asList(listFiles);
            // Directories come first, then files by name, so yyMMdd files run oldest to newest.
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if ((o1.isDirectory()) && o2.isFile()) {
                        return -1;
                    }
                    if (o1.isFile() && o2.isDirectory()) {
                        return 1;
                    }
                    return o1.getName().compareTo(o2.getName());
                }
            });
            if (list.size() == 0) {
                readFileCallback.fileContent(QHStatManager.formatEvent("The qdas content is empty"));
                return;
            }
            if (list.size() > rangeDays) {
                // For 10 entries this deletes indices 0 to 2, leaving the 7 newest.
                for (int i = 0; i < list.size() - rangeDays; i++) {
                    list.get(i).delete();
                }
            }
            // Takes the same tail that survived deletion. For 10 entries, max(10,7)-7 = 3 selects
            // 3..10; for 3 entries, max(3,7)-7 = 0 selects all three.
            List<File> files = list.subList(Math.max(list.size(), rangeDays) - rangeDays, list.size());
            writerHandler.post(new ReadRunnable(files, readFileCallback));
        }
    }


    public static class ReadRunnable implements Runnable {

        public List<File> mFileList;
        public ReadFileCallback mReadFileCallback;

        public ReadRunnable(List<File> fileList, ReadFileCallback readFileCallback) {
            mFileList = fileList;
            mReadFileCallback = readFileCallback;
        }

        @Override
        public void run() {
            if (mReadFileCallback != null && mFileList != null) {

                // One array spans every file. Each file's part is closed with "]" so it can be
                // parsed and trimmed, then that "]" becomes "," unless the file is the last one.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[");
                for (File file: mFileList) {
                    // If reading, decrypting or parsing fails, the builder is cut back to this
                    // length, dropping only this file's partial output.
                    int mark = stringBuilder.length();
                    try {
                        RandomAccessFile raf = new RandomAccessFile(file, "r");
                        MappedByteBuffer map = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());

                        byte[] bytes = new byte[(int) file.length()];
                        for (int i = 0; i < file.length(); i++) {
                            bytes[i] = map.get(i);
                        }

                        raf.close();

                        String[] split = new String(bytes).split(",");
                        for (String str : split) {
                            stringBuilder.append(DesUtil.qucDesDecryptStr(str, mCryptKey) + ",");
                        }

                        if (stringBuilder.lastIndexOf(",") == stringBuilder.length() - 1) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }

                        stringBuilder.append("]");

                        JSONArray jsonArray =new JSONArray(stringBuilder.toString());
                        // The cap counts everything joined so far. With 60 earlier entries and 50
                        // here, 110 parse and only indices 10 to 109 are rewritten as a complete
                        // array.
                        if (jsonArray.length() >= maxAmount) {
                            JSONArray js = new JSONArray();
                            for (int i = jsonArray.length() - maxAmount; i < jsonArray.length(); i++) {
                                js.put(jsonArray.get(i));
                            }
                            stringBuilder.setLength(0);
                            stringBuilder.append(js.toString());
                        }

                        if (mFileList.indexOf(file) == mFileList.size() -1) {
                            break;
                        }
                        if (stringBuilder.lastIndexOf("]") == stringBuilder.length() - 1) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        stringBuilder.append(",");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "读log文件出错: ", e);
                        stringBuilder.setLength(mark);
                    }
                }
                // Closes the array when the loop ends on a failed file or an empty list; an empty
                // list yields "[]".
                if (stringBuilder.charAt(stringBuilder.length() - 1) != ']') {
                    if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    stringBuilder.append("]");
                }
                // Afterwards every listed file is deleted, including any that failed to read.
                mReadFileCallback.fileContent(stringBuilder.toString());
                for (File file: mFileList) {
                    file.delete();
                }
            }
        }
    }

    public interface ReadFileCallback {
        void fileContent(String content);
    }

}

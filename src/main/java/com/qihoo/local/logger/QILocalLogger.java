/*
 * Wires the Orhanobut Logger to a Config: init registers a pretty-formatted logcat adapter and a
 * chunked CSV disk adapter, then deletes old files from the log directory. Both adapters consult
 * the Config's strategies on every message. The static d, e, w, i and v methods just forward to
 * Logger, so they write nothing before init. Each init call adds another pair of adapters.
 */
package com.qihoo.local.logger;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.File;

@Keep public class QILocalLogger {
    public static QILocalLogger instance;
    public Config config;
    /**
     * The outer check skips the lock once the instance exists; the inner check stops a thread that
     * waited on the lock from creating a second one.
     */
    public static QILocalLogger getInstance(){
        if(instance == null){
            synchronized (QILocalLogger.class){
                if(instance == null){
                    instance = new QILocalLogger();
                }
            }
        }
        return instance;
    }

    public void init(Config config){
        this.config = config;

        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        builder.showThreadInfo(this.config.isShowThreadInfo());
        builder.methodCount(this.config.getMethodCount());
        builder.methodOffset(this.config.getMethodOffset());
        builder.tag(this.config.getTag());
        builder.logStrategy(new LogcatLogStrategy());
        PrettyFormatStrategy formatStrategy = builder.build();
        AndroidLogAdapter adapter = new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // config is read on each call rather than captured, so a later init with a new
                // Config also changes how earlier adapters filter.
                return QILocalLogger.this.config.getPrintStrategy().isLoggable(priority, tag);
            }
        };

        Logger.addLogAdapter(adapter);

        ChunkedCsvDiskLogAdapter adapter2 = new ChunkedCsvDiskLogAdapter(config.getDiskPath(),config.getChunkSize()){
            @Override
            public boolean isLoggable(int priority, String tag) {
                return QILocalLogger.this.config.getFileWriterStrategy().isLoggable(priority, tag);
            }
        };
        Logger.addLogAdapter(adapter2);

        // 删除过期日志
        removeExpireFile(config.getDiskPath(),config.getRemoveFrequency());
    }

    // 删除diskPath路径下过期的文件
    private void removeExpireFile(String diskPath,int removeFrequency){
        // The 60L literal makes the product long before it can overflow; 72 gives 259,200,000 ms.
        // With 0, every file whose timestamp is not in the future is deleted.
        long expiredTime = removeFrequency * 60L * 60 * 1000;
        long curTime = System.currentTimeMillis();
        if(!TextUtils.isEmpty(diskPath)){
            File file = new File(diskPath);
            if(file.exists() && file.isDirectory()){
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be read, and then nothing is
                // deleted.
                if(files != null){
                    for(File chile : files){
                        // Only plain files directly in diskPath are aged; subdirectories are left
                        // alone, and a failed delete is ignored.
                        if(chile.isFile()){
                            if(curTime - chile.lastModified() >= expiredTime){
                                chile.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    public static void d(String content) {
        Logger.d(Utils.toString(content));
    }

    public static void d(String tag,String content) {
        // Logger.t applies the tag to the next log call only.
        Logger.t(tag).d(Utils.toString(content));
    }

    public static void e(String content) {
        // With an empty argument array, Logger uses content as-is instead of passing it through
        // String.format.
        Logger.e(content, new Object[0]);
    }
    public static void e(String tag,String content) {
        Logger.t(tag).e(content);
    }

    public static void w(String content) {
        Logger.w(content, new Object[0]);
    }
    public static void w(String tag,String content) {
        Logger.t(tag).w(content);
    }

    public static void i(String content) {
        Logger.i(content, new Object[0]);
    }
    public static void i(String tag,String content) {
        Logger.t(tag).i(content);
    }

    public static void v(String tag,String content) {
        Logger.t(tag).v(content);
    }
}

package com.qihoo.local.logger;

import O000000o.O000000o.O000000o.O000000o.O00000Oo_2;
import O000000o.O000000o.O000000o.O000000o.O00000o;
import O000000o.O000000o.O000000o.O000000o.O0000OOo;
import O000000o.O000000o.O000000o.O000000o.O0000Oo;
import O000000o.O000000o.O000000o.O000000o.O0000o;
import O000000o.O000000o.O000000o.O000000o.O0000o0;
import O000000o.O000000o.O000000o.O000000o.O0000o00;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.File;

@Keep public class QILocalLogger {
    public static QILocalLogger instance;
    public Config config;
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

        O0000o.O000000o_2 builder = new O0000o.O000000o_2();
        builder.O0000o0 = this.config.isShowThreadInfo();
        builder.O0000o00 = this.config.getMethodCount();
        builder.O0000Oo0 = this.config.getMethodOffset();
        builder.O000000o = this.config.getTag();
        if(builder.O0000o0O == null) {
            builder.O0000o0O = new O0000o00();
        }
        O0000o formatStrategy = new O0000o(builder);
        O00000Oo_2 adapter = new O00000Oo_2(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return QILocalLogger.this.config.getPrintStrategy().isLoggable(priority, tag);
            }
        };

        O0000o0 dispatcher = O0000Oo.O0000Oo;
        O0000OOo printer = Utils.checkNotNull(adapter);
        dispatcher.O0000Ooo.add(Utils.checkNotNull(printer));

        O00000o adapter2 = new O00000o(config.getDiskPath(),config.getChunkSize()){
            @Override
            public boolean isLoggable(int priority, String tag) {
                return QILocalLogger.this.config.getFileWriterStrategy().isLoggable(priority, tag);
            }
        };
        dispatcher = O0000Oo.O0000Oo;
        printer = Utils.checkNotNull(adapter2);
        dispatcher.O0000Ooo.add(Utils.checkNotNull(printer));

        // 删除过期日志
        removeExpireFile(config.getDiskPath(),config.getRemoveFrequency());
    }

    // 删除diskPath路径下过期的文件
    private void removeExpireFile(String diskPath,int removeFrequency){
        long expiredTime = removeFrequency * 60L * 60 * 1000;
        long curTime = System.currentTimeMillis();
        if(!TextUtils.isEmpty(diskPath)){
            File file = new File(diskPath);
            if(file.exists() && file.isDirectory()){
                File[] files = file.listFiles();
                if(files != null){
                    for(File chile : files){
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
        O0000Oo.O0000Oo.O000000o(3, null, Utils.toString(content));
    }

    public static void d(String tag,String content) {
        O0000Oo.O00000Oo(tag).O000000o(3, null, Utils.toString(content));
    }

    public static void e(String content) {
        O0000Oo.O0000Oo.O000000o(6, null, content, new Object[0]);
    }
    public static void e(String tag,String content) {
        O0000Oo.O00000Oo(tag).O000000o(6, null, content);
    }

    public static void w(String content) {
        O0000Oo.O0000Oo.O000000o(5, null, content, new Object[0]);
    }
    public static void w(String tag,String content) {
        O0000Oo.O00000Oo(tag).O000000o(5, null, content);
    }

    public static void i(String content) {
        O0000Oo.O0000Oo.O000000o(4, null, content, new Object[0]);
    }
    public static void i(String tag,String content) {
        O0000Oo.O00000Oo(tag).O000000o(4, null, content);
    }

    public static void v(String tag,String content) {
        O0000Oo.O00000Oo(tag).O000000o(2, null, content);
    }
}

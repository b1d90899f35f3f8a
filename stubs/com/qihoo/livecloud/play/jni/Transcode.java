// Stand-in for the vendor's native transcoder (com.qihoo.livecloud.play.jni.Transcode), which is not
// served: "remuxing" copies what the source URL serves into outputPath/outputName, reporting
// progress, success or error as the native one does.
package com.qihoo.livecloud.play.jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Transcode {
    public static final long TranscodeTCommandProgress = 1;
    public static final long TranscodeTCommandSucess = 2;
    public static final long TranscodeTCommandError = 3;

    private volatile Thread worker;

    public void create() {
    }

    public void startRemux(String url, long startMs, long endMs, String outputPath, String outputName,
                           TranscodeMsgCallBack callBack) {
        worker = new Thread(() -> {
            try (InputStream in = new URL(url).openStream();
                 OutputStream out = new FileOutputStream(new File(outputPath, outputName))) {
                byte[] buf = new byte[8192];
                long total = 0;
                for (int n; (n = in.read(buf)) > 0 && !Thread.currentThread().isInterrupted(); ) {
                    out.write(buf, 0, n);
                    total += n;
                    callBack.onMsg(TranscodeTCommandProgress, total);
                }
                callBack.onMsg(TranscodeTCommandSucess, total);
            } catch (Exception e) {
                callBack.onMsg(TranscodeTCommandError, -1);
            }
        });
        worker.start();
    }

    public void stopRemux() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    public void destory() {
        worker = null;
    }

    public interface TranscodeMsgCallBack {
        void onMsg(long what, long arg1);
    }
}

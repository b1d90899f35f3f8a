// Stand-in for the vendor's FFmpeg plugin (native library fetched from the vendor's cloud).
package com.qihoo.livecloud.ffmpeg;

import com.qihoo.livecloud.plugin.ILiveCloudPlugin;

public class QHVCFFmpegPlugin extends ILiveCloudPlugin {
    private static final QHVCFFmpegPlugin INSTANCE = new QHVCFFmpegPlugin();
    private String type = "ffmpeg";

    private QHVCFFmpegPlugin() {
        super("ffmpeg", "1.0", "1.0", 0);
    }

    public static QHVCFFmpegPlugin getInstance() {
        return INSTANCE;
    }

    public void setCloudFFmpegPluginType(String type) {
        this.type = type;
    }

    @Override
    public int loadPlugin() {
        try {
            System.loadLibrary(type);
            return 0;
        } catch (Throwable e) {
            return ERROR_NOT_AVAILABLE;
        }
    }
}

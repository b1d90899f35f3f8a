// Stand-in for the vendor's FFmpeg plugin (native library fetched from the vendor's cloud): its work
// (remuxing) is done by the Transcode stand-in, so it loads whichever type is set.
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
        return 0;
    }
}

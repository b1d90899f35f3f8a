package com.qihoo.livecloud.sdk;

/**
 * Holds the video SDK's configuration, set once by init.
 */
public class QHVCSdk {
    private static final QHVCSdk INSTANCE = new QHVCSdk();
    private QHVCSdkConfig config;

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public void init(QHVCSdkConfig config) {
        this.config = config;
    }

    public QHVCSdkConfig getConfig() {
        return config;
    }
}

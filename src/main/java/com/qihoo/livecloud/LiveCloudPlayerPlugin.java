/*
 * Describes the "player" plugin as a lazily created shared instance whose dependency list holds
 * the FFmpeg and tools plugins. Building it also switches the shared FFmpeg plugin to the
 * "ffmpeg_dec_lite" type.
 */
package com.qihoo.livecloud;

import com.qihoo.livecloud.ffmpeg.QHVCFFmpegPlugin;
import com.qihoo.livecloud.plugin.ILiveCloudPlugin;
import com.qihoo.livecloud.plugin.ILiveCloudPluginEx;
import com.qihoo.livecloud.tools.QHVCToolsPlugin;

import java.util.ArrayList;
import java.util.List;

public class LiveCloudPlayerPlugin extends ILiveCloudPluginEx {
    private static LiveCloudPlayerPlugin sInstance;

    /**
     * Synchronized so concurrent first calls create just one shared instance; the constructor is
     * public, so other instances can still be built.
     */
    public static synchronized LiveCloudPlayerPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new LiveCloudPlayerPlugin();
        }
        return sInstance;
    }

    public LiveCloudPlayerPlugin() {
        super("player", LiveCloudPlayer.getVersion(), "2.0.2.0", 4459601L);
        super.setDependenciesPluginList(getDependenciesPlugins());
    }

    private List<ILiveCloudPlugin> getDependenciesPlugins() {
        // Runs in each constructor call, so every new player plugin reconfigures the shared FFmpeg
        // plugin before listing it as a dependency.
        QHVCFFmpegPlugin.getInstance().setCloudFFmpegPluginType("ffmpeg_dec_lite");

        List<ILiveCloudPlugin> plugins = new ArrayList<>();
        plugins.add(QHVCFFmpegPlugin.getInstance());
        plugins.add(QHVCToolsPlugin.getInstance());
        return plugins;
    }
}

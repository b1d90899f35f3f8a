// Stand-in for the vendor's plugin loader: a plugin that needs other plugins first.
package com.qihoo.livecloud.plugin;

import java.util.ArrayList;
import java.util.List;

public abstract class ILiveCloudPluginEx extends ILiveCloudPlugin {
    private List<ILiveCloudPlugin> dependencies = new ArrayList<>();

    public ILiveCloudPluginEx(String name, String version, String minVersion, long size) {
        super(name, version, minVersion, size);
    }

    public void setDependenciesPluginList(List<ILiveCloudPlugin> dependencies) {
        this.dependencies = dependencies;
    }

    /** The dependencies load first; the first failure is the result. The player itself is the stand-in LiveCloudPlayer. */
    @Override
    public int loadPlugin() {
        for (ILiveCloudPlugin plugin : dependencies) {
            int ret = plugin.loadPlugin();
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }
}

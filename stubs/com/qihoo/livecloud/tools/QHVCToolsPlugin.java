// Stand-in for the vendor's tools plugin (native library fetched from the vendor's cloud): its tools
// (Stats, SDKUtils) are stand-ins here, so it loads.
package com.qihoo.livecloud.tools;

import com.qihoo.livecloud.plugin.ILiveCloudPlugin;

public class QHVCToolsPlugin extends ILiveCloudPlugin {
    private static final QHVCToolsPlugin INSTANCE = new QHVCToolsPlugin();

    private QHVCToolsPlugin() {
        super("qhvctools", "1.0", "1.0", 0);
    }

    public static QHVCToolsPlugin getInstance() {
        return INSTANCE;
    }

    @Override
    public int loadPlugin() {
        return 0;
    }
}

// Stand-in for the vendor's native player core (LiveCloudPlayer): only its version.
package com.qihoo.livecloud;

public class LiveCloudPlayer {
    public static String getVersion() {
        return "2.0.2.0";
    }
}

// Stand-in for the vendor's native P2P cache: what a task has fetched.
package com.qihoo.videocloud.p2p;

public class TaskInfo {
    public String url;
    public int durationMs;
    public int rateKbps;
}

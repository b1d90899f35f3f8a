// Stand-in for the vendor's native P2P cache: told when a task has been cancelled.
package com.qihoo.videocloud.p2p;

public interface CancelTaskCallback {
    void onCancel(String url);
}

// Stand-in for the vendor's native P2P cache (com.qihoo.videocloud.p2p.core): the server's type.
package com.qihoo.videocloud.p2p.core;

public interface IP2PServer {
}

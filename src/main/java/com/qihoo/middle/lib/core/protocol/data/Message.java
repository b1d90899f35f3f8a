package com.qihoo.middle.lib.core.protocol.data;

/**
 * A frame the connection sends on its own account, such as a heartbeat.
 */
public interface Message extends Sendable {
}

package com.qihoo.middle.lib.core.protocol.data;

/**
 * Something a connection can write: the bytes of one whole frame.
 */
public interface Sendable {
    byte[] toBytes();
}

package com.qihoo.middle.lib.packet;

import com.qihoo.middle.lib.core.protocol.data.Sendable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text framed like EncodedPacket: a 4-byte big-endian length, then the text.
 */
public class TextPacket implements Sendable {

    private final String text;

    public TextPacket(String text) {
        this.text = text;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
    }
}

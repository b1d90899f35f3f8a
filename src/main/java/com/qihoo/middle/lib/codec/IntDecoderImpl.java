package com.qihoo.middle.lib.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.qihoo.middle.lib.binary.IntDecoder;

public class IntDecoderImpl implements IntDecoder {

    public IntDecoderImpl() {
    }

    /**
     * Reads an int from the start of the bytes
     *
     * @param binary    source bytes
     * @param byteOrder byte order
     * @return the decoded int, or 0 if the bytes are null or too short
     */
    @Override
    public int decode(byte[] binary, ByteOrder byteOrder) {
        if (binary == null || binary.length < byteSize()) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.wrap(binary);
        // Must be set before getInt because ByteBuffer defaults to big-endian. Bytes 00 00 01 00
        // give 256 big-endian and 65536 little-endian.
        buffer.order(byteOrder);
        return buffer.getInt();
    }

    @Override
    public int byteSize() {
        return 4;
    }
}

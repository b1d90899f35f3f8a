/*
 * Serializes a type byte, flag byte, short code and payload into one length-prefixed binary frame
 * for sending over the connection.
 */
package com.qihoo.middle.lib.packet;

import com.qihoo.local.utils.ByteUtil;
import com.qihoo.middle.lib.core.protocol.data.Sendable;

import java.nio.ByteBuffer;

public class EncodedPacket implements Sendable {

    private byte type;

    /**
     * Held by reference; a null array makes toBytes throw NullPointerException.
     */
    private byte[] data;

    private byte flag;

    private short code;

    public EncodedPacket(byte type, byte flag, short code, byte[] data) {
        this.data = data;
        this.type = type;
        this.flag = flag;
        this.code = code;
    }

    // Layout: 4-byte length (payload + 4), type, flag, 2-byte code, payload
    @Override
    public byte[] toBytes() {

        byte[] data = this.data;
        // The header is 8 bytes, so a 10-byte payload gives an 18-byte array whose big-endian
        // length field holds 14, counting the 4 header bytes after it plus the payload.
        int capacity = 8 + data.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.putInt(data.length + 4);
        buffer.put(type);
        buffer.put(flag);
        byte[] codeBuff = new byte[2];
        // The byte order of the code comes from ByteUtil.putShort, not from the buffer's own
        // order.
        ByteUtil.putShort(codeBuff,code,0);
        buffer.put(codeBuff);
        buffer.put(data);
        return buffer.array();
    }

}

/*
 * Decodes an int from raw bytes in a caller-chosen byte order, and byteSize says how many bytes
 * that takes.
 */
package com.qihoo.middle.lib.binary;

import java.nio.ByteOrder;

public interface IntDecoder {

    int decode(byte[] binary, ByteOrder byteOrder);

    int byteSize();
}

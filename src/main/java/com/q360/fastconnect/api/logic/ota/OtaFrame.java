/*
 * One firmware chunk, carrying its packet type, payload bytes and sequence index.
 */
package com.q360.fastconnect.api.logic.ota;

public class OtaFrame {
    public byte type;
    public byte[] data;
    public short index;
}

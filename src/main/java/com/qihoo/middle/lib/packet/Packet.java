/*
 * Mutable holder of frame fields that SocketClient.sendPacket copies into an EncodedPacket.
 */
package com.qihoo.middle.lib.packet;

public class Packet {
    public byte   type;
    public byte   flag;
    public short  code;
    public byte[] data;
}

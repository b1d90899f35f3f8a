package com.q360.fastconnect.api.bean;

/**
 * One chunk of a file sent to the device, with the file's total length.
 */
public class TransferData {
    public int totalLen;
    public byte[] data;
}

package com.q360.common.module.api.bean;

/**
 * The payload a device sent back by sound.
 */
public class SoundRecvInfo {
    public byte[] value;
}

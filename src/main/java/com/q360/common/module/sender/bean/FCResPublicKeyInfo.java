package com.q360.common.module.sender.bean;

/**
 * The device's public key (encoded) in its key-exchange reply.
 */
public class FCResPublicKeyInfo {
    public String code;
}

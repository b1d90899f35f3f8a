/*
 * Enumerates the cloud encryption modes: none, AES-128 and AES-256.
 */
package com.qihoo.qiotlink.bean;

/**
 * 云加密类
 */
public enum Encrypt {

    NOENCRYPT,

    AES128,

    AES256
}

package com.q360.common.module.api.bean;

/**
 * What a device reported after reading the phone's QR code.
 */
public class QCodeRecvInfo {
}

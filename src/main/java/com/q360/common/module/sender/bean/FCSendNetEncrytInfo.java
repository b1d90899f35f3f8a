/*
 * A body with one string field, encrypt, and no behaviour.
 */
package com.q360.common.module.sender.bean;

public class FCSendNetEncrytInfo {
    public String encrypt;
}

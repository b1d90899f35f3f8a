/*
 * A body with one string field, code, and no behaviour.
 */
package com.q360.common.module.sender.bean;

public class FCSendPublicKey {
    public String code;
}

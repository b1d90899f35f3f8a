/*
 * A body with one int field, package_length, which defaults to 0.
 */
package com.q360.common.module.sender.bean;

public class FCSendNetLog {
    public int package_length;
}

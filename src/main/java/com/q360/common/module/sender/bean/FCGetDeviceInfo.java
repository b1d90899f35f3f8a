/*
 * A body with one string field, fc_ver, and no behaviour.
 */
package com.q360.common.module.sender.bean;

public class FCGetDeviceInfo {
    public String fc_ver;
}

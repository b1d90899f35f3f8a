/*
 * A body with one string field, cmd, and no behaviour.
 */
package com.q360.common.module.sender.bean;

public class FCCommand {
    public String cmd;
}

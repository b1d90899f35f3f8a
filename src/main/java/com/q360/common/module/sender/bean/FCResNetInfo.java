package com.q360.common.module.sender.bean;

/**
 * Body of a device reply: the event it answers ("ap", "log", "ota", ...).
 */
public class FCResNetInfo {
    public String event;
}

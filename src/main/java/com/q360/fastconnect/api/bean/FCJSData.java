package com.q360.fastconnect.api.bean;

/**
 * A call from an H5 page through the JS bridge: the method asked for.
 */
public class FCJSData {
    public String method;
}

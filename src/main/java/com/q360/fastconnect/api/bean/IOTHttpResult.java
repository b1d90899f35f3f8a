package com.q360.fastconnect.api.bean;

/**
 * IoT cloud reply: errno (0 = success), errmsg and data.
 */
public class IOTHttpResult<T> {
    public int errno;
    public String errmsg;
    public T data;
}

package com.q360.common.module.sender.bean;

/**
 * A device reply: errcode (0 = success) and the reply body.
 */
public class FCResData<T> {
    public int errcode;
    public T data;
}

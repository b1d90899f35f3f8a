package com.q360.common.module.sender.bean;

/**
 * A message to the device: the directive and its data.
 */
public class FCSendData<T> {
    public String directive;
    public T data;
}

package com.q360.fastconnect.api.logic.sender;

import com.q360.common.module.sender.bean.FCSendNetInfo;

import java.io.UnsupportedEncodingException;

/**
 * Turns the network settings into the form a sender transmits.
 */
public interface NetInfoEncoder<T> {
    T encode(FCSendNetInfo netInfo) throws UnsupportedEncodingException;
}

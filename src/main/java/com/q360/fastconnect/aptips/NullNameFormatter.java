/*
 * Base formatter that returns null for any input, meaning no formatting.
 */
package com.q360.fastconnect.aptips;

/**
 * 空实现，代表不作处理
 */
public class NullNameFormatter implements NameFormatter {

    @Override
    public String format(String prefix) {
        return null;
    }
}

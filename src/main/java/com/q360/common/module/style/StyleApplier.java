/*
 * Contract for objects that push a style onto their views when apply is called.
 */
package com.q360.common.module.style;

public interface StyleApplier {
    void apply();
}

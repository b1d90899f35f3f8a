package com.q360.fastconnect.api.bean;

/**
 * Whether the SDK's own auto-scan pop-up may show.
 */
public enum PopWindowType {
    NONE, ALLOW
}

package com.q360.fastconnect.api.logic.scan;

/**
 * Tells whether a scanned name belongs to a device this host pairs.
 */
public interface IScanMatcher {
    boolean matcher(String input);
}

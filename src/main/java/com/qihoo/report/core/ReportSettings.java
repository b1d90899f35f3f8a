package com.qihoo.report.core;

/**
 * Names of the stored report settings.
 */
public class ReportSettings {

    public enum Key {
        /** Upload interval, in seconds. */
        L5
    }
}

package com.q360.fastconnect.api.bean;

/**
 * A scanned device the user chose not to be asked about: its scan id and until when (ms).
 */
public class IgnoreDevice {
    public long expireTime;
    public String id;

    /**
     * An expiry that is not a point in time (e.g. -1, "ignore for good").
     */
    public static boolean isInvalidTime(long expireTime) {
        return expireTime <= 0;
    }

    @Override
    public String toString() {
        return "IgnoreDevice{id=" + id + ", expireTime=" + expireTime + "}";
    }
}

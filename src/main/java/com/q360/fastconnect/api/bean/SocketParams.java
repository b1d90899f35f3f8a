/*
 * clone makes a shallow field copy, and since ip is an immutable String and port an int, changing
 * the copy leaves the original alone.
 */
package com.q360.fastconnect.api.bean;

/**
 * Where the device's pairing socket listens.
 */
public class SocketParams implements Cloneable {
    public String ip;
    public int port;

    @Override
    public SocketParams clone() {
        try {
            return (SocketParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

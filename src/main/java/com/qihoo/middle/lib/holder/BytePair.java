/*
 * Mutable serializable holder for two byte arrays that starts with both null. The setters store
 * the given array references and the getters return them, so holder and caller share the same
 * arrays.
 */
package com.qihoo.middle.lib.holder;

import java.io.Serializable;

public final class BytePair implements Serializable {

    private byte[] first;
    private byte[] second;

    public byte[] getFirst() {
        return first;
    }

    public void setFirst(byte[] first) {
        this.first = first;
    }

    public byte[] getSecond() {
        return second;
    }

    public void setSecond(byte[] second) {
        this.second = second;
    }

}

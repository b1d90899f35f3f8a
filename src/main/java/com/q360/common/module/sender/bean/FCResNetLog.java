/*
 * Carries one reply record from a device with an event name, the ints seq, seq_size, log_size and
 * last, and an encrypted string. Identity rests on seq and seq_size alone, so records with the
 * same pair collapse in hash sets and maps whatever their event, sizes or encrypted content.
 */
package com.q360.common.module.sender.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class FCResNetLog {
    private int seq_size;
    private int log_size;
    private String event;
    private int seq;
    private int last;
    private String encrypt;

    public int getSeq_size() {
        return seq_size;
    }

    public void setSeq_size(int seq_size) {
        this.seq_size = seq_size;
    }

    public int getLog_size() {
        return log_size;
    }

    public void setLog_size(int log_size) {
        this.log_size = log_size;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public String toString() {
        // Leaves out encrypt, so printing a record never dumps the encrypted body.
        return "FCResNetLog{" +
                "event='" + event + '\'' +
                ", seq=" + seq +
                ", last=" + last +
                ", log_size=" + log_size +
                ", seq_size=" + seq_size +
                '}';
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FCResNetLog)) {
            return false;
        }
        FCResNetLog other = (FCResNetLog) obj;
        if (this.seq == other.seq && this.seq_size == other.seq_size) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by mixing only seq and seq_size; for seq 2 and seq_size 5 the hash is
        // 31*2+5 = 67.
        return 31 * seq + seq_size;
    }
}

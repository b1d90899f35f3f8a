package com.q360.fastconnect.api.bean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A device's decrypted OTA reply: upgrade status, package length and the file groups in transfer
 * order.
 */
public class FCResOTAInfo implements Serializable {
    private int status;
    private int package_length;
    private LinkedList<String> group;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPackage_length() {
        return package_length;
    }

    public void setPackage_length(int package_length) {
        this.package_length = package_length;
    }

    public LinkedList<String> getGroup() {
        return group;
    }

    public void setGroup(LinkedList<String> group) {
        this.group = group;
    }
}

package com.elneren.shixipc.bean;

/**
 * A row of the message filter: a camera (empty pk/dn for all cameras) and whether it is chosen.
 */
public class CloudMsgScreeningDeviceBean {
    public String pk;
    public String dn;
    public String title;
    public boolean isCheck;

    public CloudMsgScreeningDeviceBean(String pk, String dn, String title, boolean isCheck) {
        this.pk = pk;
        this.dn = dn;
        this.title = title;
        this.isCheck = isCheck;
    }
}

/*
 * Holds the parameters for a version check: a device group identifier and an online-check flag,
 * both read and written through plain getters and setters.
 */
package com.qihoo.qiotlink.model;

public class CheckVersionParameter {
    //设备ID
    private String group_identifier;
    //是否检查设备在线，取值：0-不检查， 1-检查。默认不检查。
    private int check_online;

    public CheckVersionParameter() {
        // Starts at -1 instead of Java's default 0, so an unset flag stays distinct from 0 (do not
        // check) and 1 (check).
        check_online = -1;
    }

    public String getGroup_identifier() {
        return group_identifier;
    }

    public void setGroup_identifier(String group_identifier) {
        this.group_identifier = group_identifier;
    }

    public int getCheck_online() {
        return check_online;
    }

    public void setCheck_online(int check_online) {
        this.check_online = check_online;
    }
}

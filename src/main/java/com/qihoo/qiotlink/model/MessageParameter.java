/*
 * Ten string fields with getters and setters and no validation; every field starts null, so a
 * fresh instance applies no filter, and setting a field back to null removes that filter again.
 */
package com.qihoo.qiotlink.model;

/**
 * Filters of /v2/message/list; a null field is left out of the request.
 */
public class MessageParameter {
    private String nextid;
    private String date;
    private String level;
    private String product_category;
    private String product_key;
    private String device_name;
    private String event_type;
    /**
     * Held as text like every field here; a count must be given as a string such as "20", and it
     * is stored unchecked.
     */
    private String limit;
    private String is_rollover;
    private String extend;

    /**
     * Getters return exactly what was set, including null, with no defaults filled in.
     */
    public String getNextid() {
        return nextid;
    }

    /**
     * Setters replace the previous value, so one instance can be changed and reused between
     * requests.
     */
    public void setNextid(String nextid) {
        this.nextid = nextid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getProduct_category() {
        return product_category;
    }

    public void setProduct_category(String product_category) {
        this.product_category = product_category;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getIs_rollover() {
        return is_rollover;
    }

    public void setIs_rollover(String is_rollover) {
        this.is_rollover = is_rollover;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}

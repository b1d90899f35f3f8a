/*
 * Holds the parameters for a paged message-list query: previous and next ids, an event type, a
 * date and a limit, all read and written through getters and setters.
 */
package com.qihoo.qiotlink.model;

public class MessageListParameter {
    private String previd;
    private String cloud_event_type;
    private int limit;
    private String nextid;
    private String date;

    public MessageListParameter() {
        // Only the limit gets an explicit start value; -1 marks it as unset, while the four String
        // fields stay null until set.
        limit = -1;
    }

    public String getPrevid() {
        return previd;
    }

    public void setPrevid(String previd) {
        this.previd = previd;
    }

    public String getCloud_event_type() {
        return cloud_event_type;
    }

    public void setCloud_event_type(String cloud_event_type) {
        this.cloud_event_type = cloud_event_type;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getNextid() {
        return nextid;
    }

    public void setNextid(String nextid) {
        this.nextid = nextid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

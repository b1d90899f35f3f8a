/*
 * Holds the backend's reply to a cloud-storage order: code and msg give the outcome, and DataBean
 * carries the six WeChat app-pay values. The fields have getters only and are filled by reflection
 * from JSON, as NetRequestUtils does with Gson for the subclass FengChaoOrderBean.
 */
package com.elneren.shixipc.bean;

/**
 * An order made on the app backend: {"code":0,"msg":"","data":{WeChat pay parameters}}.
 */
public class CloudStorageOrderBean {
    /**
     * Defaults to 0 when the reply omits it, so a missing code reads the same as success.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each field name must match its reply key exactly, because Gson maps by name; a renamed field
     * quietly stays null.
     */
    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}

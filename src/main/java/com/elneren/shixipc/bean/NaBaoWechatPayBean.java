/*
 * Maps a top-up order reply whose WeChat pay values sit at the top level next to code and msg, not
 * inside a data object as in CloudStorageOrderBean. It therefore needs its own type even though it
 * carries the same six values.
 */
package com.elneren.shixipc.bean;

/**
 * A SIM top-up order: {"code":0,"msg":"", WeChat pay parameters}.
 */
public class NaBaoWechatPayBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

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

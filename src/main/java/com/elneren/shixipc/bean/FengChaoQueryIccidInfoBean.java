/*
 * Parses a SIM card's status reply and answers three questions: did the query work, has the
 * service date passed, and is any data left. isExpire and isLack read respBody without a null
 * check, so they need the non-null body that isSuccess confirms.
 */
package com.elneren.shixipc.bean;

import com.blankj.utilcode.util.TimeUtils;

/**
 * A Fengchao SIM card's state: {"respStatus":{"code":0,"msg":""},"respBody":{"cardStatus":"USING",
 * "serviceExpired":"yyyyMMdd","total":..,"used":..}}.
 */
public class FengChaoQueryIccidInfoBean {
    private RespStatus respStatus;
    private RespBodyBean respBody;

    public RespStatus getRespStatus() {
        return respStatus;
    }

    public RespBodyBean getRespBody() {
        return respBody;
    }

    public boolean isSuccess() {
        // Needs both code 0 and a body; code 0 with no respBody still counts as a failure.
        return respStatus != null && respStatus.getCode() == 0 && respBody != null;
    }

    /** The service ran out before now. */
    public boolean isExpire() {
        String expired = respBody.getServiceExpired();
        // yyyyMMdd parses to the start of the named day, so the card counts as expired from the
        // first moment of that day. A missing or empty date is never expired.
        return expired != null && !expired.isEmpty()
                && TimeUtils.string2Millis(expired, "yyyyMMdd") < TimeUtils.getNowMills();
    }

    /** No data left. */
    public boolean isLack() {
        // Compares as doubles: total 10 and used 10 give 0, which counts as lacking, and so does
        // any overuse.
        return respBody.getTotal() - respBody.getUsed() <= 0;
    }

    public static class RespStatus {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class RespBodyBean {
        private String cardStatus;
        private String serviceExpired;
        private double total;
        private double used;

        public String getCardStatus() {
            return cardStatus;
        }

        public String getServiceExpired() {
            return serviceExpired;
        }

        public double getTotal() {
            return total;
        }

        public double getUsed() {
            return used;
        }
    }
}

/*
 * Maps a SIM card's status reply: code and msg, then data with the card status, an operation type
 * and traffic figures. The traffic figures are total, used and an expiration in seconds.
 */
package com.elneren.shixipc.bean;

/**
 * A SIM card's state: {"code":0,"msg":"","data":{"status":2,"opType":1,"trafficInfo":{"total":..,"used":..,"expiration":seconds}}}.
 */
public class NaBaoQueryIccidInfoBean {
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

    public static class DataBean {
        private int status;
        private int opType;
        private TrafficInfo trafficInfo;

        public int getStatus() {
            return status;
        }

        public int getOpType() {
            return opType;
        }

        public TrafficInfo getTrafficInfo() {
            return trafficInfo;
        }
    }

    /**
     * Declared beside DataBean rather than inside it, yet it still fills DataBean's trafficInfo,
     * because Gson resolves the type from the field.
     */
    public static class TrafficInfo {
        private double total;
        private double used;
        /**
         * Seconds, unlike the milliseconds of RecordTime; multiply by 1000 before comparing with a
         * millisecond clock.
         */
        private long expiration;

        public double getTotal() {
            return total;
        }

        public double getUsed() {
            return used;
        }

        public long getExpiration() {
            return expiration;
        }
    }
}

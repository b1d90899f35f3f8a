/*
 * Holds a camera's cloud-storage orders as read from the reply. The outer code and msg sit beside
 * a data object, and that object wraps the list of orders. Field names mirror the JSON keys.
 */
package com.elneren.shixipc.bean;

import java.util.List;

/**
 * The cloud-storage orders of a camera: {"code":0,"msg":"","data":{"data":[{...}]}}; status 1 is in use.
 */
public class CloudStorageInfoBean {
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
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public static class Data {
            /**
             * Per the reply format, 1 marks the order in use.
             */
            private int status;
            private String commodity_name;
            private String commodity_id;
            /**
             * Kept as text exactly as the server sends it.
             */
            private String add_time;
            private String device_title;

            public int getStatus() {
                return status;
            }

            public String getCommodity_name() {
                return commodity_name;
            }

            public String getCommodity_id() {
                return commodity_id;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getDevice_title() {
                return device_title;
            }

            /**
             * The only setter in this class, so callers can put a camera title on an order after
             * it has been read.
             */
            public void setDevice_title(String device_title) {
                this.device_title = device_title;
            }
        }
    }
}

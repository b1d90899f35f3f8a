/*
 * Maps the share-list reply, which is a code plus data holding a list of shares. Each share has an
 * id, a numeric status and a phone number.
 */
package com.elneren.shixipc.bean;

import java.util.List;

/**
 * Shares of a camera, or shares offered to me: {"code":0,"data":{"shares":[{"id":..,"status":..,"mobile":..}]}}.
 */
public class DeviceShareListBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null, not an empty list, when the reply has no shares key.
         */
        private List<SharesBean> shares;

        public List<SharesBean> getShares() {
            return shares;
        }

        public static class SharesBean {
            private String id;
            /**
             * Reads 0 when an entry lacks status, the int default.
             */
            private int status;
            private String mobile;

            public String getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}

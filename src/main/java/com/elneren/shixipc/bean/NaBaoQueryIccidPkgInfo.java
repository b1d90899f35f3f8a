/*
 * Maps the package list for a SIM card. Here data is the list itself, not an object that holds it.
 * Each package has an id, a name, a description and a price kept as text.
 */
package com.elneren.shixipc.bean;

import java.util.List;

/**
 * The data packages for a SIM card: {"code":0,"msg":"","data":[{"id":..,"pkgName":..,"des":..,"sprice":..}]}.
 */
public class NaBaoQueryIccidPkgInfo {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * buildAppPayIdNaBao posts this value as package_id.
         */
        private String id;
        private String pkgName;
        private String des;
        /**
         * Kept as the text sent, so parse it before doing any arithmetic.
         */
        private String sprice;

        public String getId() {
            return id;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getDes() {
            return des;
        }

        public String getSprice() {
            return sprice;
        }
    }
}

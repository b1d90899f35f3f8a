package com.elneren.shixipc.bean;

/**
 * The playable address of a cloud message video: {"code":0,"data":{"url":"..."}}.
 */
public class RealVideoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

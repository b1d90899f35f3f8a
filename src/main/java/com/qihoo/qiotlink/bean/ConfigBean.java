/*
 * Gson fills the private fields by reflection, so the names must match the JSON keys code, data,
 * video_appid, fastnet, region, iot_tls_port, iot_port and fc_tls_port exactly; a block missing
 * from the reply leaves its getter returning null.
 */
package com.qihoo.qiotlink.bean;

/**
 * Reply of /v1/sdk/config, read by Gson in QilManager.init.
 */
public class ConfigBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String video_appid;
        private FastNet fastnet;

        public String getVideo_appid() {
            return video_appid;
        }

        public FastNet getFastnet() {
            return fastnet;
        }

        public static class FastNet {
            private String region;
            /**
             * Ports are held as strings; a caller that needs a number must parse them and handle
             * null.
             */
            private String iot_tls_port;
            private String iot_port;
            private String fc_tls_port;

            public String getRegion() {
                return region;
            }

            public String getIot_tls_port() {
                return iot_tls_port;
            }

            public String getIot_port() {
                return iot_port;
            }

            public String getFc_tls_port() {
                return fc_tls_port;
            }
        }
    }
}

/*
 * Plain holder for a cloud key response: an int code and a nested Data object. Data carries a list
 * of raw JSONObject secret keys, an int secret_interval and a License record of authorization
 * fields. Data and License are inner, not static, classes, so each instance is tied to an
 * enclosing one. Creating them by hand therefore needs outer.new Data() or data.new License().
 * Nothing here validates or converts values: every getter returns exactly what was last set, with
 * null and zero as the defaults.
 */
package com.qihoo.qiotlink.bean;

import java.util.List;

import org.json.JSONObject;

/**
 * 云密钥
 */
public class KeysBean {

    /**
     * Defaults to 0 until setCode is called; no method here interprets it.
     */
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        private License license;
        /**
         * Public as well as reachable through the accessors, so callers may assign it directly;
         * the JSONObject elements are kept unparsed.
         */
        public List<JSONObject> secret_keys;

        /**
         * Also public; stays 0 until it is assigned.
         */
        public int secret_interval;

        public License getLicense() {
            return license;
        }

        public List<JSONObject> getSecret_keys() {
            return secret_keys;
        }

        public void setSecret_keys(List<JSONObject> secret_keys) {
            this.secret_keys = secret_keys;
        }

        public int getSecret_interval() {
            return secret_interval;
        }

        public void setSecret_interval(int secret_interval) {
            this.secret_interval = secret_interval;
        }

        public void setLicense(License license) {
            this.license = license;
        }

        public class License {
            private long auth_time;
            private String authorization;
            private String product_id;
            private int expire;
            private int device_channel;
            private String sn;
            private int rand_num;

            public long getAuth_time() {
                return auth_time;
            }

            public void setAuth_time(long auth_time) {
                this.auth_time = auth_time;
            }

            public int getRand_num() {
                return rand_num;
            }

            public void setRand_num(int rand_num) {
                this.rand_num = rand_num;
            }

            public String getAuthorization() {
                return authorization;
            }

            public void setAuthorization(String authorization) {
                this.authorization = authorization;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public int getExpire() {
                return expire;
            }

            public void setExpire(int expire) {
                this.expire = expire;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            public int getDevice_channel() {
                return device_channel;
            }

            public void setDevice_channel(int device_channel) {
                this.device_channel = device_channel;
            }
        }
    }
}

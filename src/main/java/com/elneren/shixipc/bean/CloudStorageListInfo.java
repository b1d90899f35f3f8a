/*
 * Holds the list of cloud-storage packages on sale. Each has an id, a name, a price as text and
 * three whole-number fields. code has a getter, while msg is stored without one.
 */
package com.elneren.shixipc.bean;

import java.util.List;

/**
 * The cloud-storage packages on sale: {"code":0,"msg":"","data":{"data":[{...}]}}.
 */
public class CloudStorageListInfo {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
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
            private String id;
            private String name;
            /**
             * The price is text, so it is shown as sent rather than used in arithmetic.
             */
            private String price;
            private int start_record_type_id;
            /**
             * storage_day_num and service_day_num are taken as sent, with no check between them.
             */
            private int storage_day_num;
            private int service_day_num;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public int getStart_record_type_id() {
                return start_record_type_id;
            }

            public int getStorage_day_num() {
                return storage_day_num;
            }

            public int getService_day_num() {
                return service_day_num;
            }
        }
    }
}

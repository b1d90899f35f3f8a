/*
 * Plain holder for a product key, bind code and device name; each starts null and is set through
 * its own setter, with no checks on the values.
 */
package com.qihoo.qiotlink.model;

public class BindMessageParameter {
    private String product_key;
    private String bindcode;
    private String device_name;

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getBindcode() {
        return bindcode;
    }

    public void setBindcode(String bindcode) {
        this.bindcode = bindcode;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}

/*
 * Parcelable holder of a device's pairing method codes and its Wi-Fi band code. writeToParcel
 * writes the list and then the int, and CREATOR reads them back in the same order, so the two must
 * be changed together.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The wifi_config part of a product's extra config: the pairing methods the device takes and
 * its Wi-Fi band code (2 = 5 GHz too).
 */
public class WifiConfigBean implements Parcelable {
    /**
     * Stays null unless the bean is restored from a parcel. getMethod returns this list itself,
     * not a copy.
     */
    private List<Integer> method;
    private int freq;

    public List<Integer> getMethod() {
        return method;
    }

    public int getFreq() {
        return freq;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(method);
        dest.writeInt(freq);
    }

    public static final Creator<WifiConfigBean> CREATOR = new Creator<WifiConfigBean>() {
        @Override
        public WifiConfigBean createFromParcel(Parcel source) {
            WifiConfigBean bean = new WifiConfigBean();
            bean.method = new ArrayList<>();
            // The Integer class loader lets readList restore the boxed codes that writeList wrote.
            source.readList(bean.method, Integer.class.getClassLoader());
            bean.freq = source.readInt();
            return bean;
        }

        @Override
        public WifiConfigBean[] newArray(int size) {
            return new WifiConfigBean[size];
        }
    };
}

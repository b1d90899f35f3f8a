/*
 * Wraps a single WifiConfigBean so it can be nested inside DeviceConfInfo2's extra field and
 * carried through a Parcel or Java serialization.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ExtraBean implements Parcelable, Serializable {

    private WifiConfigBean wifi_config;

    @Override
    public int describeContents() {
        return 0;
    }

    public WifiConfigBean getWifi_config() {
        return wifi_config;
    }

    public void setWifi_config(WifiConfigBean wifi_config) {
        this.wifi_config = wifi_config;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only payload is wifi_config. Writing null stores a null marker, and both read paths
        // then return null for it.
        dest.writeParcelable(this.wifi_config, flags);
    }

    public void readFromParcel(Parcel source) {
        this.wifi_config = source.readParcelable(WifiConfigBean.class.getClassLoader());
    }

    public ExtraBean() {
    }

    public ExtraBean(Parcel in) {
        // Passing WifiConfigBean's class loader lets the Parcel find the nested type's CREATOR
        // when rebuilding it.
        this.wifi_config = in.readParcelable(WifiConfigBean.class.getClassLoader());
    }

    public static final Creator<ExtraBean> CREATOR = new Creator<ExtraBean>() {
        @Override
        public ExtraBean createFromParcel(Parcel source) {
            return new ExtraBean(source);
        }

        @Override
        public ExtraBean[] newArray(int size) {
            return new ExtraBean[size];
        }
    };
}

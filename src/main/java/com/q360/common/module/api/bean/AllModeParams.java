/*
 * Bundles a category string, a Wi-Fi frequency int and a nested NetConfParams so they can travel
 * together inside a Parcel, for example in an Intent or across a binder call. writeToParcel, the
 * Parcel constructor and readFromParcel all use the same field order, and CREATOR is how Android
 * rebuilds the object from that byte stream.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 配网参数
 *
 */
@Keep
public class AllModeParams implements Parcelable {

    private String category;
    private int wifi_freq;
    private NetConfParams netConfParams;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getWifi_freq() {
        return wifi_freq;
    }

    public void setWifi_freq(int wifi_freq) {
        this.wifi_freq = wifi_freq;
    }

    public NetConfParams getNetConfParams() {
        return netConfParams;
    }

    public void setNetConfParams(NetConfParams netConfParams) {
        this.netConfParams = netConfParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is category, wifi_freq, netConfParams, and both read paths depend on it. A new
        // field has to be appended here and read back at the same position in readFromParcel and
        // the Parcel constructor.
        dest.writeString(this.category);
        dest.writeInt(this.wifi_freq);
        dest.writeParcelable(this.netConfParams, flags);
    }

    public void readFromParcel(Parcel source) {
        this.category = source.readString();
        this.wifi_freq = source.readInt();
        this.netConfParams = source.readParcelable(NetConfParams.class.getClassLoader());
    }

    public AllModeParams() {
    }

    public AllModeParams(Parcel in) {
        this.category = in.readString();
        this.wifi_freq = in.readInt();
        this.netConfParams = in.readParcelable(NetConfParams.class.getClassLoader());
    }

    public static final Creator<AllModeParams> CREATOR = new Creator<AllModeParams>() {
        @Override
        public AllModeParams createFromParcel(Parcel source) {
            return new AllModeParams(source);
        }

        @Override
        public AllModeParams[] newArray(int size) {
            return new AllModeParams[size];
        }
    };
}

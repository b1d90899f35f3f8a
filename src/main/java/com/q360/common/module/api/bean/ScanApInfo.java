/*
 * Keeps an access point's SSID and capabilities string as two public fields that can be carried
 * through a Parcel.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ScanApInfo implements Parcelable {

    public String SSID;
    public String capabilities;

    public ScanApInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SSID is written first, then capabilities, and the Parcel constructor reads them back in
        // this order. Null strings round-trip as null.
        dest.writeString(this.SSID);
        dest.writeString(this.capabilities);
    }

    public ScanApInfo(Parcel in) {
        this.SSID = in.readString();
        this.capabilities = in.readString();
    }

    public static final Creator<ScanApInfo> CREATOR = new Creator<ScanApInfo>() {
        @Override
        public ScanApInfo createFromParcel(Parcel source) {
            return new ScanApInfo(source);
        }

        @Override
        public ScanApInfo[] newArray(int size) {
            return new ScanApInfo[size];
        }
    };
}

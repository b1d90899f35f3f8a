/*
 * Carries a count plus a list of DeviceConfInfo2 entries across Android Parcels. writeToParcel
 * writes total_count and then the typed list. The Parcel constructor reads them back in that same
 * order through DeviceConfInfo2.CREATOR, and CREATOR routes every incoming parcel to that
 * constructor.
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.q360.common.module.api.bean.DeviceConfInfo2;

import java.util.List;

public class DeviceConfInfoWrap implements Parcelable {

    /**
     * Stored on its own; nothing here keeps it equal to data.size().
     */
    public int total_count;
    public List<DeviceConfInfo2> data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_count);
        dest.writeTypedList(this.data);
    }

    public DeviceConfInfoWrap() {
    }

    /**
     * Reads must mirror writeToParcel: the int first, then the list, or the stream is misread.
     */
    public DeviceConfInfoWrap(Parcel in) {
        this.total_count = in.readInt();
        this.data = in.createTypedArrayList(DeviceConfInfo2.CREATOR);
    }

    public static final Parcelable.Creator<DeviceConfInfoWrap> CREATOR = new Parcelable.Creator<DeviceConfInfoWrap>() {
        @Override
        public DeviceConfInfoWrap createFromParcel(Parcel source) {
            return new DeviceConfInfoWrap(source);
        }

        @Override
        public DeviceConfInfoWrap[] newArray(int size) {
            return new DeviceConfInfoWrap[size];
        }
    };
}

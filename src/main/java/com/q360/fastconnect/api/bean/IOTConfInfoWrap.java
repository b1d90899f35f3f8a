/*
 * Same shape as DeviceConfInfoWrap, but with the list held in a field named list. It parcels a
 * total_count int followed by a typed list of DeviceConfInfo2 entries. The Parcel constructor
 * reads both back in the write order, and CREATOR routes parcels to that constructor.
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.q360.common.module.api.bean.DeviceConfInfo2;

import java.util.List;

public class IOTConfInfoWrap implements Parcelable {

    /**
     * Independent of list.size(); nothing here links the two.
     */
    public int total_count;
    public List<DeviceConfInfo2> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_count);
        dest.writeTypedList(this.list);
    }

    public IOTConfInfoWrap() {
    }

    /**
     * Order must match writeToParcel: the int first, then the typed list.
     */
    public IOTConfInfoWrap(Parcel in) {
        this.total_count = in.readInt();
        this.list = in.createTypedArrayList(DeviceConfInfo2.CREATOR);
    }

    public static final Parcelable.Creator<IOTConfInfoWrap> CREATOR =
            new Parcelable.Creator<IOTConfInfoWrap>() {
                @Override
                public IOTConfInfoWrap createFromParcel(Parcel source) {
                    return new IOTConfInfoWrap(source);
                }

                @Override
                public IOTConfInfoWrap[] newArray(int size) {
                    return new IOTConfInfoWrap[size];
                }
            };
}

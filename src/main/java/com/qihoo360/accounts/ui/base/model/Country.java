/*
 * Immutable holder of four strings describing a phone country, written to and read from a Parcel
 * in a fixed field order.
 */
package com.qihoo360.accounts.ui.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone country: its name, dialling code ("+86"), the pattern a number must match and the
 * group (first letter) it is listed under.
 */
public class Country implements Parcelable {

    private final String mCountryName;
    private final String mCountryCode;
    private final String mPattern;
    private final String mGroupName;

    public Country(String name, String code, String pattern, String groupName) {
        mCountryName = name;
        mCountryCode = code;
        mPattern = pattern;
        mGroupName = groupName;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getPattern() {
        return mPattern;
    }

    public String getGroupName() {
        return mGroupName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the read order in createFromParcel: name, code, pattern, group.
        dest.writeString(mCountryName);
        dest.writeString(mCountryCode);
        dest.writeString(mPattern);
        dest.writeString(mGroupName);
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels a Country.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads fill name, code, pattern
            // and group in the order written.
            return new Country(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}

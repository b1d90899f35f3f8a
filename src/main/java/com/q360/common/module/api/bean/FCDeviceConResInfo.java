/*
 * Carries a device's online report, held in the nested OnlineBean: dn, pk, an int status, a long
 * timestamp and a token. The outer class only wraps one OnlineBean and hands its parcelling to it
 * through writeParcelable and readParcelable, while OnlineBean writes its five fields itself. Both
 * classes keep their write and read orders identical, and each exposes a CREATOR for Android to
 * rebuild it.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class FCDeviceConResInfo implements Parcelable {

    private OnlineBean online;

    public OnlineBean getOnline() {
        return online;
    }

    public void setOnline(OnlineBean online) {
        this.online = online;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates to OnlineBean.writeToParcel. A null online is stored as a null marker and
        // comes back as null.
        dest.writeParcelable(this.online, flags);
    }

    public void readFromParcel(Parcel source) {
        this.online = source.readParcelable(OnlineBean.class.getClassLoader());
    }

    public FCDeviceConResInfo() {
    }

    public FCDeviceConResInfo(Parcel in) {
        // OnlineBean's class loader is needed so the nested CREATOR can be resolved.
        this.online = in.readParcelable(OnlineBean.class.getClassLoader());
    }

    public static final Creator<FCDeviceConResInfo> CREATOR = new Creator<FCDeviceConResInfo>() {
        @Override
        public FCDeviceConResInfo createFromParcel(Parcel source) {
            return new FCDeviceConResInfo(source);
        }

        @Override
        public FCDeviceConResInfo[] newArray(int size) {
            return new FCDeviceConResInfo[size];
        }
    };

    @Keep
    public static class OnlineBean implements Parcelable {

        private String dn;
        private String pk;
        /**
         * Status is an int whose meaning is not checked here. Timestamp is a long, so it takes
         * eight bytes in the Parcel and must be read back with readLong.
         */
        private int status;
        private long timestamp;
        private String token;

        public String getDn() {
            return dn;
        }

        public void setDn(String dn) {
            this.dn = dn;
        }

        public String getPk() {
            return pk;
        }

        public void setPk(String pk) {
            this.pk = pk;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is dn, pk, status, timestamp, token, with the long sitting between the int and
            // the last string. readFromParcel and the Parcel constructor read the fields back in
            // that same sequence.
            dest.writeString(this.dn);
            dest.writeString(this.pk);
            dest.writeInt(this.status);
            dest.writeLong(this.timestamp);
            dest.writeString(this.token);
        }

        public void readFromParcel(Parcel source) {
            this.dn = source.readString();
            this.pk = source.readString();
            this.status = source.readInt();
            this.timestamp = source.readLong();
            this.token = source.readString();
        }

        public OnlineBean() {
        }

        /**
         * Used by OnlineBean.CREATOR, so it must mirror writeToParcel exactly.
         */
        public OnlineBean(Parcel in) {
            this.dn = in.readString();
            this.pk = in.readString();
            this.status = in.readInt();
            this.timestamp = in.readLong();
            this.token = in.readString();
        }

        public static final Creator<OnlineBean> CREATOR = new Creator<OnlineBean>() {
            @Override
            public OnlineBean createFromParcel(Parcel source) {
                return new OnlineBean(source);
            }

            @Override
            public OnlineBean[] newArray(int size) {
                return new OnlineBean[size];
            }
        };
    }
}

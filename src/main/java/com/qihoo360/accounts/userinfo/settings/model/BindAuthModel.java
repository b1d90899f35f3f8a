/*
 * Parcelable holder for one third-party binding: app name, bound uid, user name, bind time and
 * avatar URL, all strings. writeToParcel and the Parcel constructor read and write the five fields
 * in the same order.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BindAuthModel implements Parcelable{
    /**
     * app名称
     */
    public String mAppName; 
    public String mBindUid; //绑定的uid
    public String mBindUsername; //绑定的用户名
    public String mBindTime; //绑定的时间
    public String mBindAvatarUrl;//绑定的头像
    
    public BindAuthModel() {
        
    }

    //Parcelable用的构造函数
    public BindAuthModel(Parcel in) {
        // The read order must match writeToParcel exactly, or fields would land in the wrong
        // members.
        mAppName = in.readString();
        mBindUid = in.readString();
        mBindUsername = in.readString();
        mBindTime = in.readString();
        mBindAvatarUrl = in.readString();
    }
    
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppName);
        dest.writeString(mBindUid);
        dest.writeString(mBindUsername);
        dest.writeString(mBindTime);
        dest.writeString(mBindAvatarUrl);
    }
    
    /**
     * Android finds this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BindAuthModel> CREATOR = new Creator<BindAuthModel>() {
        
        @Override
        public BindAuthModel createFromParcel(Parcel source) {
            return new BindAuthModel(source);
        }

        @Override
        public BindAuthModel[] newArray(int size) {
            return new BindAuthModel[size];
        }
    };
}

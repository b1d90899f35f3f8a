/*
 * Holds the parameters for one network-configuration run: pk, sn, a SupportMode, an int
 * actionMode, an optional third-platform device id and a ConnectMode. Callers build it through one
 * of the overloaded constructors or the getNetConfigParams factory, then adjust fields with
 * setters. As a Parcelable it encodes both enums by ordinal, with -1 standing for null, so sender
 * and receiver need the same constant order in SupportMode and ConnectMode.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;

import java.io.Serializable;

/**
 * 配网参数
 *
 */
@Keep
public class NetConfParams implements Parcelable, Serializable {

    private String pk;
    private String sn;
    private SupportMode supportMode;
    /**
     * Defaults to 0 whenever a constructor or the factory does not set it, and is parcelled as a
     * plain int.
     */
    private int actionMode = 0;
    private String thirdPlatformDeviceId;
    /**
     * No constructor sets connectMode, so it stays null until setConnectMode is called.
     */
    private ConnectMode connectMode;

    public NetConfParams() {

    }

    public NetConfParams(String pk, String sn, SupportMode supportMode) {
        this.pk = pk;
        this.sn = sn;
        this.supportMode = supportMode;
    }

    public NetConfParams(String pk, String sn, SupportMode supportMode, int actionMode) {
        this.pk = pk;
        this.sn = sn;
        this.supportMode = supportMode;
        this.actionMode = actionMode;
    }

    public NetConfParams(String pk, String sn, SupportMode supportMode, int actionMode, String thirdPlatformDeviceId) {
        this.pk = pk;
        this.sn = sn;
        this.supportMode = supportMode;
        this.actionMode = actionMode;
        this.thirdPlatformDeviceId = thirdPlatformDeviceId;
    }

    /**
     * 获取配网参数
     */
    public static NetConfParams getNetConfigParams(String pk, SupportMode supportMode) {
        // Only pk and supportMode are filled in. sn, thirdPlatformDeviceId and connectMode stay
        // null, and actionMode stays 0.
        NetConfParams netConfParams = new NetConfParams();
        netConfParams.pk = pk;
        netConfParams.supportMode = supportMode;
        return netConfParams;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPk() {
        return pk;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    /**
     * setMode, getMode and the deviceId accessors read and write supportMode and
     * thirdPlatformDeviceId under shorter names.
     */
    public void setMode(SupportMode mode) {
        this.supportMode = mode;
    }

    public SupportMode getMode() {
        return supportMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setDeviceId(String deviceId) {
        this.thirdPlatformDeviceId = deviceId;
    }

    public String getDeviceId() {
        return this.thirdPlatformDeviceId;
    }

    public ConnectMode getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(ConnectMode connectMode) {
        this.connectMode = connectMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pk);
        dest.writeString(this.sn);
        // Each enum is written as its ordinal, or -1 when null. For example, a SupportMode whose
        // ordinal is 2 is written as 2 and read back as SupportMode.values()[2].
        dest.writeInt(this.supportMode == null ? -1 : this.supportMode.ordinal());
        dest.writeInt(this.connectMode == null ? -1 : this.connectMode.ordinal());
        dest.writeInt(this.actionMode);
        dest.writeString(this.thirdPlatformDeviceId);
    }

    public void readFromParcel(Parcel source) {
        this.pk = source.readString();
        this.sn = source.readString();
        // A value other than -1 that falls outside values() throws ArrayIndexOutOfBoundsException,
        // so data written with a different enum layout fails here.
        int tmpSupportMode = source.readInt();
        this.supportMode = tmpSupportMode == -1 ? null : SupportMode.values()[tmpSupportMode];
        int tmpConnectMode = source.readInt();
        this.connectMode = tmpConnectMode == -1 ? null : ConnectMode.values()[tmpConnectMode];
        this.actionMode = source.readInt();
        this.thirdPlatformDeviceId = source.readString();
    }

    /**
     * Mirrors readFromParcel field for field and is what CREATOR calls. Any change to the written
     * order must be copied to both.
     */
    public NetConfParams(Parcel in) {
        this.pk = in.readString();
        this.sn = in.readString();
        int tmpSupportMode = in.readInt();
        this.supportMode = tmpSupportMode == -1 ? null : SupportMode.values()[tmpSupportMode];
        int tmpConnectMode = in.readInt();
        this.connectMode = tmpConnectMode == -1 ? null : ConnectMode.values()[tmpConnectMode];
        this.actionMode = in.readInt();
        this.thirdPlatformDeviceId = in.readString();
    }

    public static final Creator<NetConfParams> CREATOR = new Creator<NetConfParams>() {
        @Override
        public NetConfParams createFromParcel(Parcel source) {
            return new NetConfParams(source);
        }

        @Override
        public NetConfParams[] newArray(int size) {
            return new NetConfParams[size];
        }
    };
}

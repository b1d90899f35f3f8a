/*
 * Holds the setup values passed to a device: region, ports, wifi credentials, a code, an extra
 * string, timezone, mode and a timestamp. It is Parcelable: writeToParcel flattens ten fields in a
 * fixed order, and CREATOR rebuilds an instance through the Parcel constructor. toContent renders
 * a small JSON subset of the fields.
 */
package com.q360.common.module.sender.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class FCSendNetInfo implements Parcelable {
    private String region;
    private int fc_port;
    private int iot_tls_port;
    private int iot_port;
    private String wifi_ssid;
    private String wifi_psk;
    private String code;
    private String extra;
    private int timezone;
    private int mode;

    /**
     * Builds a JSON string of only timezone, iot_port, mode and extra, leaving out region, the
     * other ports, the wifi values and code. A null extra drops that key, since org.json's put
     * removes a key given null, so timezone 8, iot_port 0, mode 1 and no extra give
     * {"timezone":8,"iot_port":0,"mode":1}.
     */
    public String toContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timezone", timezone);
            jsonObject.put("iot_port", iot_port);
            jsonObject.put("mode", mode);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "FCSendNetInfo{" +
                "region='" + region + '\'' +
                ", fc_port=" + fc_port +
                ", iot_tls_port=" + iot_tls_port +
                ", iot_port=" + iot_port +
                ", wifi_ssid='" + wifi_ssid + '\'' +
                ", wifi_psk='" + wifi_psk + '\'' +
                ", code='" + code + '\'' +
                ", extra='" + extra + '\'' +
                ", timezone=" + timezone +
                ", mode=" + mode +
                '}';
    }

    /**
     * Not written to the parcel nor to either string form, so a copy rebuilt from a Parcel has
     * timestamp 0.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimeZone(int timeZone) {
        this.timezone = timeZone;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getFc_port() {
        return fc_port;
    }

    public void setFc_port(int fc_port) {
        this.fc_port = fc_port;
    }

    public int getIot_tls_port() {
        return iot_tls_port;
    }

    public void setIot_tls_port(int iot_tls_port) {
        this.iot_tls_port = iot_tls_port;
    }

    public int getIot_port() {
        return iot_port;
    }

    public void setIot_port(int iot_port) {
        this.iot_port = iot_port;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public String getWifi_psk() {
        return wifi_psk;
    }

    public void setWifi_psk(String wifi_psk) {
        this.wifi_psk = wifi_psk;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public FCSendNetInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.region);
        dest.writeInt(this.fc_port);
        dest.writeInt(this.iot_tls_port);
        dest.writeInt(this.iot_port);
        dest.writeString(this.wifi_ssid);
        dest.writeString(this.wifi_psk);
        dest.writeString(this.code);
        dest.writeString(this.extra);
        dest.writeInt(this.timezone);
        dest.writeInt(this.mode);
    }

    /**
     * Reads the layout written by writeToParcel; strings come back null where null was written.
     */
    public FCSendNetInfo(Parcel in) {
        this.region = in.readString();
        this.fc_port = in.readInt();
        this.iot_tls_port = in.readInt();
        this.iot_port = in.readInt();
        this.wifi_ssid = in.readString();
        this.wifi_psk = in.readString();
        this.code = in.readString();
        this.extra = in.readString();
        this.timezone = in.readInt();
        this.mode = in.readInt();
    }

    /**
     * Lets the platform rebuild single instances and arrays from a Parcel, for example when one is
     * placed in an Intent or Bundle.
     */
    public static final Creator<FCSendNetInfo> CREATOR = new Creator<FCSendNetInfo>() {
        @Override
        public FCSendNetInfo createFromParcel(Parcel source) {
            return new FCSendNetInfo(source);
        }

        @Override
        public FCSendNetInfo[] newArray(int size) {
            return new FCSendNetInfo[size];
        }
    };
}

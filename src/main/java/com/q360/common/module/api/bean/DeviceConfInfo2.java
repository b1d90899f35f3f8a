/*
 * Describes a device product's configuration: its key and secret, display name, app and download
 * details, connect method, a nested ExtraBean, upload and control flags, a prefix and a template
 * URL. It can cross process boundaries as a Parcelable and can also be written with Java
 * serialization. Two static helpers turn raw int codes into yes/no answers: one reads
 * ap_ptp_control_flag from an instance, and the other checks a code the caller passes in. The
 * three Parcel paths (writeToParcel, readFromParcel and the Parcel constructor) share one fixed
 * field order that must stay in step.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DeviceConfInfo2 implements Parcelable, Serializable {

    private String product_key;
    private String product_secret;
    private String product_name;
    private String app_name;
    private String icon;
    private String android_url;
    private String android_package;
    private String ios_url;
    private String connect_method;
    private ExtraBean extra;
    private int upload_log_flag;
    private int upload_ota_flag;
    private String prefix;
    private String template_url;
    /**
     * Read by isSupportP2PControl, where only the value 1 counts as enabled.
     */
    private int ap_ptp_control_flag;

    /**
     * A null argument returns false instead of throwing. Any flag other than exactly 1, such as 0
     * or 2, also returns false.
     */
    public static boolean isSupportP2PControl(DeviceConfInfo2 deviceConfInfo2) {
        return deviceConfInfo2 != null && deviceConfInfo2.getAp_ptp_control_flag() == 1;
    }

    public String getTemplate_url() {
        return template_url;
    }

    public void setTemplate_url(String template_url) {
        this.template_url = template_url;
    }

    public int getAp_ptp_control_flag() {
        return ap_ptp_control_flag;
    }

    public void setAp_ptp_control_flag(int ap_ptp_control_flag) {
        this.ap_ptp_control_flag = ap_ptp_control_flag;
    }

    //2 表示支持5G
    public static boolean isSupport5G(int code) {
        // Static and field-free, so callers pass the code themselves. For example, 2 gives true,
        // while 0, 1 or 5 give false.
        return code == 2;
    }


    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getProduct_secret() {
        return product_secret;
    }

    public void setProduct_secret(String product_secret) {
        this.product_secret = product_secret;
    }

    public String getProduct_name() {
        return product_name;
    }

    @Override
    public String toString() {
        // The text covers the string fields and extra but leaves out the three int flags and
        // template_url. Two objects that differ only in those fields therefore print the same.
        return "DeviceConfInfo2{" +
                "product_key='" + product_key + '\'' +
                ", product_secret='" + product_secret + '\'' +
                ", product_name='" + product_name + '\'' +
                ", app_name='" + app_name + '\'' +
                ", icon='" + icon + '\'' +
                ", android_url='" + android_url + '\'' +
                ", android_package='" + android_package + '\'' +
                ", prefix='" + prefix + '\'' +
                ", ios_url='" + ios_url + '\'' +
                ", connect_method='" + connect_method + '\'' +
                ", extra=" + extra +
                '}';
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getAndroid_package() {
        return android_package;
    }

    public void setAndroid_package(String android_package) {
        this.android_package = android_package;
    }

    public String getIos_url() {
        return ios_url;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public String getConnect_method() {
        return connect_method;
    }

    public void setConnect_method(String connect_method) {
        this.connect_method = connect_method;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public int getUpload_log_flag() {
        return upload_log_flag;
    }

    public void setUpload_log_flag(int upload_log_flag) {
        this.upload_log_flag = upload_log_flag;
    }

    public int getUpload_ota_flag() {
        return upload_ota_flag;
    }

    public void setUpload_ota_flag(int upload_ota_flag) {
        this.upload_ota_flag = upload_ota_flag;
    }

    public DeviceConfInfo2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the nine strings from product_key to connect_method, then extra, the two
        // upload flags, prefix, template_url and ap_ptp_control_flag. Prefix and the fields after
        // it come after extra and the flags rather than beside the other strings, and readers must
        // follow exactly this sequence.
        dest.writeString(this.product_key);
        dest.writeString(this.product_secret);
        dest.writeString(this.product_name);
        dest.writeString(this.app_name);
        dest.writeString(this.icon);
        dest.writeString(this.android_url);
        dest.writeString(this.android_package);
        dest.writeString(this.ios_url);
        dest.writeString(this.connect_method);
        // A null extra is written as a null marker, and the readers then get null back for it.
        dest.writeParcelable(this.extra, flags);
        dest.writeInt(this.upload_log_flag);
        dest.writeInt(this.upload_ota_flag);
        dest.writeString(this.prefix);
        dest.writeString(this.template_url);
        dest.writeInt(this.ap_ptp_control_flag);
    }

    /**
     * Refills this existing instance in place from the sequence writeToParcel produced. Reading
     * fields out of order would shift every later value, for example reading a string where an int
     * was written.
     */
    public void readFromParcel(Parcel source) {
        this.product_key = source.readString();
        this.product_secret = source.readString();
        this.product_name = source.readString();
        this.app_name = source.readString();
        this.icon = source.readString();
        this.android_url = source.readString();
        this.android_package = source.readString();
        this.ios_url = source.readString();
        this.connect_method = source.readString();
        // ExtraBean's class loader is passed so the Parcel can find the nested type's CREATOR.
        this.extra = source.readParcelable(ExtraBean.class.getClassLoader());
        this.upload_log_flag = source.readInt();
        this.upload_ota_flag = source.readInt();
        this.prefix = source.readString();
        this.template_url = source.readString();
        this.ap_ptp_control_flag = source.readInt();
    }

    /**
     * Reads in the same order as readFromParcel and is what CREATOR uses to build a fresh
     * instance. A change to the field list has to be made in all three Parcel methods.
     */
    public DeviceConfInfo2(Parcel in) {
        this.product_key = in.readString();
        this.product_secret = in.readString();
        this.product_name = in.readString();
        this.app_name = in.readString();
        this.icon = in.readString();
        this.android_url = in.readString();
        this.android_package = in.readString();
        this.ios_url = in.readString();
        this.connect_method = in.readString();
        this.extra = in.readParcelable(ExtraBean.class.getClassLoader());
        this.upload_log_flag = in.readInt();
        this.upload_ota_flag = in.readInt();
        this.prefix = in.readString();
        this.template_url = in.readString();
        this.ap_ptp_control_flag = in.readInt();
    }

    /**
     * Android reads this static CREATOR field to rebuild instances. newArray supplies typed arrays
     * when an array of these is unparcelled.
     */
    public static final Creator<DeviceConfInfo2> CREATOR = new Creator<DeviceConfInfo2>() {
        @Override
        public DeviceConfInfo2 createFromParcel(Parcel source) {
            return new DeviceConfInfo2(source);
        }

        @Override
        public DeviceConfInfo2[] newArray(int size) {
            return new DeviceConfInfo2[size];
        }
    };
}

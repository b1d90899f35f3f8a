/*
 * Describes one device found during scanning: a product scan name, an int scan type, a BLE device
 * and an access-point record, plus the product's DeviceConfInfo2. Fields are public and also have
 * getters and setters, so they can be read either way. The whole object is Parcelable, with each
 * nested object written through writeParcelable, so any of them may be null.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.qihoo.ble.scan.data.BleDevice;

@Keep
public class ScanDeviceInfo implements Parcelable {
    public String productScanName;
    /**
     * Values are not checked here; callers interpret them.
     */
    public int scanType;//扫描的类型
    public BleDevice bleDevice;
    public ScanApInfo mScanApInfo;//ap扫描类型的特有信息

    public DeviceConfInfo2 deviceInfo;

    public ScanDeviceInfo() {
    }

    @Override
    public String toString() {
        return "ScanDeviceInfo{" +
                "productScanName='" + productScanName + '\'' +
                ", scanType=" + scanType +
                ", bleDevice=" + bleDevice +
                ", mScanApInfo=" + mScanApInfo +
                ", deviceInfo=" + deviceInfo +
                '}';
    }

    public String getProductScanName() {
        return productScanName;
    }

    public void setProductScanName(String productScanName) {
        this.productScanName = productScanName;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public ScanApInfo getScanApInfo() {
        return mScanApInfo;
    }

    public void setScanApInfo(ScanApInfo scanApInfo) {
        this.mScanApInfo = scanApInfo;
    }

    public DeviceConfInfo2 getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceConfInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productScanName);
        dest.writeInt(this.scanType);
        // bleDevice, mScanApInfo and deviceInfo are each written together with their class name. A
        // null one is stored as a null marker and read back as null.
        dest.writeParcelable(this.bleDevice, flags);
        dest.writeParcelable(this.mScanApInfo, flags);
        dest.writeParcelable(this.deviceInfo, flags);
    }

    public ScanDeviceInfo(Parcel in) {
        this.productScanName = in.readString();
        this.scanType = in.readInt();
        // Each nested read passes that type's class loader so its CREATOR can be located, and the
        // read order must match writeToParcel.
        this.bleDevice = in.readParcelable(BleDevice.class.getClassLoader());
        this.mScanApInfo = in.readParcelable(ScanApInfo.class.getClassLoader());
        this.deviceInfo = in.readParcelable(DeviceConfInfo2.class.getClassLoader());
    }

    public static final Creator<ScanDeviceInfo> CREATOR = new Creator<ScanDeviceInfo>() {
        @Override
        public ScanDeviceInfo createFromParcel(Parcel source) {
            return new ScanDeviceInfo(source);
        }

        @Override
        public ScanDeviceInfo[] newArray(int size) {
            return new ScanDeviceInfo[size];
        }
    };
}

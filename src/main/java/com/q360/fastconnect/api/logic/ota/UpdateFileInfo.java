/*
 * Describes one firmware file in an OTA package: its group, md5, size, version, extra data and
 * local path. Android can pass it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: group, md5, size as a long, version,
 * extra, filePath. The Group enum holds the group names that DeviceUpgradeView compares with
 * getGroup.
 */
package com.q360.fastconnect.api.logic.ota;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class UpdateFileInfo implements Parcelable {

    /**
     * transient keeps this field out of Java serialization, but writeToParcel still writes it,
     * last.
     */
    private transient String filePath;

    private String group;

    private String md5;

    private long size;

    private String version;

    private String extra;


    @Override
    public String toString() {
        // Includes filePath. sendFile logs this text.
        return "UpdateFileInfo{" +
                "group='" + group + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", version='" + version + '\'' +
                ", extra='" + extra + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public UpdateFileInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor, or every later field is
        // read into the wrong slot.
        dest.writeString(group);
        dest.writeString(md5);
        dest.writeLong(size);
        dest.writeString(version);
        dest.writeString(extra);
        dest.writeString(filePath);
    }

    /**
     * Android requires this CREATOR to rebuild the object. The two helper methods only pass the
     * call on to the constructor and to array allocation.
     */
    public static final Parcelable.Creator<UpdateFileInfo> CREATOR = new Creator<UpdateFileInfo>() {
        @Override
        public UpdateFileInfo createFromParcel(Parcel source) {
            return createInfo(source);
        }

        @Override
        public UpdateFileInfo[] newArray(int size) {
            return newInfoArray(size);
        }

        public UpdateFileInfo[] newInfoArray(int size) {
            return new UpdateFileInfo[size];
        }

        public UpdateFileInfo createInfo(Parcel source) {
            return new UpdateFileInfo(source);
        }
    };


    public UpdateFileInfo(Parcel source) {
        group = source.readString();
        md5 = source.readString();
        // Read as a long to match writeLong. Reading an int here would misalign the strings that
        // follow.
        size = source.readLong();
        version = source.readString();
        extra = source.readString();
        filePath = source.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Keep
    public enum Group {
        DEFAULT("default"),
        SUB_MCU("sub_mcu");

        public String name;

        private Group(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}

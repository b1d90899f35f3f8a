package com.norbelix.mobile.lbs.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration class for location requests.
 * There are main options: An open GPS setting, Scaling interval settings, Address information configuration, etc.
 */
public final class QHLocationClientOption implements Parcelable {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors,
        /**
         * Fusion positioning mode.
         */
        Fused;

        public static LocationMode valueof(String str) {
            return (LocationMode) Enum.valueOf(
                    LocationMode.class, str);
        }

        public static String toString(LocationMode mode) {
            return mode.toString();
        }
    };

    /**
     * Sentinel stored by setScanSpan(-1) and tested by isIntervalMode. It is far above both
     * minimums, so re-clamping never alters it.
     */
    private static int InvalideIntervelTime = 2147383647;

    /**
     * Not final: changing either minimum affects every later setScanSpan clamp.
     */
    public static int MIN_SCAN_SPAN_NETWORK = 3000;

    public static int MIN_SCAN_SPAN_SENSOR = 1000;

    /**
     * The no-arg constructor replaces this default with Hight_Accuracy.
     */
    private LocationMode mMode = LocationMode.Battery_Saving;

    private int mScanSpan = MIN_SCAN_SPAN_NETWORK;

    private float mMinDistance = 0f;

    private int directSamplePeriod = 300;

    public boolean mKillProcess = true;

    private boolean mUseGps = true;

    private boolean mCacheException = false;

    private boolean mNeedDeviceDirect = false;

    public boolean mWorkOnScreenOff = true;

    private boolean enableOfflineLocation = true;

    private boolean isNeedAddress = true;

    public QHLocationClientOption() {
        this.mMode = LocationMode.Hight_Accuracy;
        setScanSpan(MIN_SCAN_SPAN_NETWORK);
    }

    /**
     * Re-running setScanSpan applies the minimum of the given mode to the default span.
     */
    public QHLocationClientOption(LocationMode mode) {
        this.mMode = mode;
        setScanSpan(this.mScanSpan);
    }

    /**
     * Only these fields are copied. The GPS, cache-exception, offline and screen-off flags keep
     * their defaults.
     */
    public QHLocationClientOption(QHLocationClientOption option) {
        this.mMode = option.mMode;
        this.mScanSpan = option.mScanSpan;
        this.mKillProcess = option.mKillProcess;
        this.mNeedDeviceDirect = option.mNeedDeviceDirect;
        this.directSamplePeriod = option.directSamplePeriod;
        this.mMinDistance = option.mMinDistance;
        this.isNeedAddress = option.isNeedAddress;
    }
    

    public void setIgnoreCacheException(boolean isIgnore) {
    }

    /**
     * This is an overload, not an override of Object.equals, and it compares only the mode. A null
     * argument throws.
     */
    public boolean equals(QHLocationClientOption option) {

        if (option.mMode != mMode) {
            return false;
        }
        return true;

    }
    
    /**
     * To set whether need address information or not.
     * @param isNeed Whether to obtain the address
     */
    public void setIsNeedAddress(boolean isNeed) {
        this.isNeedAddress = isNeed;
    }

    public boolean getIsNeedAddress() {
        return this.isNeedAddress;
    }

    public String getAddrType() {
        return "";
    }

    public String getCoorType() {
        return "gcj02";
    }

    public boolean isOpenGps() {
        return mUseGps;
    }

    public void setOpenGps(boolean isEnable) {
        mUseGps = isEnable;
    }

    public String setCoorType(String coorType) {
        return "";
    }

    public boolean isIntervalMode() {
        if (mScanSpan == InvalideIntervelTime) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scanning interval setting, the unit is milliseconds.
     * Values below the minimum of the current mode are raised to {@link #MIN_SCAN_SPAN_NETWORK}
     * in Battery_Saving mode and to {@link #MIN_SCAN_SPAN_SENSOR} otherwise.
     * A value of -1 turns the interval mode off.
     * 
     * @param time To scan interval, the unit is milliseconds
     */
    public void setScanSpan(int time) {

        // Only -1 switches the interval off. Other negative values are raised to the mode's
        // minimum.
        if (time == -1) {
            mScanSpan = InvalideIntervelTime;
            return;
        }

        mScanSpan = time;

        // Example: 500 becomes 3000 in Battery_Saving and 1000 in every other mode. 5000 is kept
        // as is.
        if (mMode == LocationMode.Battery_Saving) {
            if (time < MIN_SCAN_SPAN_NETWORK) {
                mScanSpan = MIN_SCAN_SPAN_NETWORK;
            }
        } else {
            if (time < MIN_SCAN_SPAN_SENSOR) {
                mScanSpan = MIN_SCAN_SPAN_SENSOR;
            }
        }

    }

    /**
     * To obtain the scan interval.
     * @return the scan interval
     */
    public int getScanSpan() {
        return mScanSpan;
    }

    /**
     * To set the location mode.
     * @param mode LocationMode
     */
    public void setLocationMode(LocationMode mode) {
        this.mMode = mode;
        // Re-clamps the current span for the new mode. Switching to Battery_Saving raises 1000 to
        // 3000, and switching back does not lower it again.
        setScanSpan(mScanSpan);
    }

    /**
     * To obtain the location mode.
     * @return the mode
     */
    public LocationMode getLocationMode() {
        return this.mMode;
    }

    /**
     * To set whether the device direction data is needed.
     * @param enableDir
     */
    public void setNeedDeviceDirect(boolean enableDir) {
        this.mNeedDeviceDirect = enableDir;
    }

    /**
     * To get the rotation data flag
     * @return the rotation data flag
     */
    public boolean isNeedDeviceDirect() {
        return this.mNeedDeviceDirect;
    }

    /**
     * @hide 
     * @param ignore Whether to ignore killing the process
     */
    public void setIgnoreKillProcess(boolean ignore) {
        // The stored flag is the inverse of the argument.
        mKillProcess = !ignore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // Write order must match createFromParcel. Booleans go out as 1 or 0. mWorkOnScreenOff
            // is not written.
            dest.writeInt(mMode.ordinal());
            dest.writeInt(mScanSpan);
            dest.writeFloat(mMinDistance);
            dest.writeInt(directSamplePeriod);
            dest.writeInt((mKillProcess ? 1 : 0));
            dest.writeInt((mUseGps ? 1 : 0));
            dest.writeInt((mCacheException ? 1 : 0));
            dest.writeInt(mNeedDeviceDirect ? 1 : 0);
            dest.writeInt((enableOfflineLocation ? 1 : 0));
            dest.writeInt(this.isNeedAddress ? 1 : 0);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static final Creator<QHLocationClientOption> CREATOR = new Creator<QHLocationClientOption>() {
        @Override
        public QHLocationClientOption createFromParcel(Parcel in) {
            try{
                QHLocationClientOption option = new QHLocationClientOption();
                // Uses the enum ordinal, so reordering LocationMode changes what parceled data
                // means. An out-of-range index ends in the catch and yields null.
                option.mMode = LocationMode.values()[in.readInt()];
                // Assigned directly, bypassing the clamp, so the interval-off sentinel survives
                // the round trip.
                option.mScanSpan = in.readInt();
                option.mMinDistance = in.readFloat();
                option.directSamplePeriod = in.readInt();
                option.mKillProcess = in.readInt() != 0 ;
                option.mUseGps = in.readInt() != 0 ;
                option.mCacheException = in.readInt() != 0;
                option.mNeedDeviceDirect = in.readInt() != 0;
                option.setEnableOfflineLocation(in.readInt() != 0);
                option.setIsNeedAddress(in.readInt() != 0);
                return option;
            }catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public QHLocationClientOption[] newArray(int size) {
            try{
                return new QHLocationClientOption[size];
            }catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    };
    
    public float getMinDistance() {
        return mMinDistance;
    }

    public void setMinDistance(float distance) {
        this.mMinDistance = distance;
    }

    /**
     * Sample period of the device direction.
     */
    public int getDirectSamplePeriod() {
        return directSamplePeriod;
    }

    public void setDirectSamplePeriod(int directSamplePeriod) {
        this.directSamplePeriod = directSamplePeriod;
    }
    
    /**
     * @hide 
     * @param canWork Whether the working on the screen off 
     */
    public void setWorkOnScreenOff(boolean canWork){
        this.mWorkOnScreenOff = canWork;
    }

    public void setEnableOfflineLocation(boolean enableOfflineLocation) {
        this.enableOfflineLocation = enableOfflineLocation;
    }

    public boolean isEnableOfflineLocation() {
        return enableOfflineLocation;
    }
}

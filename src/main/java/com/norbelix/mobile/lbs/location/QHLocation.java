package com.norbelix.mobile.lbs.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbelix.mobile.lbs.util.QHUtil;

/**
 * A class representing a geographic location measurement state.
 */
public final class QHLocation extends Location implements Parcelable {

    /**
     * Type codes as stored by setType; setType itself accepts any int, not only these constants.
     */
    public static final int eLocation_Type_None = 0;

    public static final int eLocation_Type_Gps = 1;

    public static final int eLocation_Type_Wifi = 2;

    public static final int eLocation_Type_Hybrid = 3;

    public static final int eLocation_Type_Cell = 4;

    public static final int eLocation_Type_Other = 5;

    public static final int eLocation_Type_Offline = 6;
    
    public static final int eLocation_Type_BaseStation = 7;
    
    /**
     * Indicating that a location readings is obtained successfully.
     */
    public static final int eLocation_Status_Ok = 0;

    /**
     * Indicating that it was unable to obtain the location readings.
     */
    public static final int eLocation_Status_OutOfService = 1;

    /**
     * Indicating that a location is obtaining.
     */
    public static final int eLocation_Status_Conneting = 2;

    private int mType = eLocation_Type_None;

    private int mStatus = eLocation_Status_Ok;

    private long mElapsedRealtimeNanos = 0;
    private String address;
    private String[] addressPart;
    private String formatAddressStr;

    public QHLocation(String provider) {
        super(provider);
        mElapsedRealtimeNanos = QHUtil.elapsedRealtimeNanos();
    }

    /**
     * Construct a new Location object that is copied from an existing one.
     */
    public QHLocation(QHLocation location){
        // The base copy covers only Location fields; set(location) then copies type, status, fix
        // time and address.
        super(location);
        set(location);
    }

    /**
     * Address goes through setAddress so the cached parts and formatted string are cleared, not
     * copied. A value given to setAddrStr is therefore not carried over.
     */
    public void set(QHLocation l) {
        super.set(l);
        this.mType = l.mType;
        this.mStatus = l.mStatus;
        this.mElapsedRealtimeNanos = l.mElapsedRealtimeNanos;
        this.setAddress(l.address);
    }

    /**
     * Return the type of this location.
     * 
     * @return a {@link #eLocation_Type_Gps}、{@link #eLocation_Type_Wifi}、{@link #eLocation_Type_Hybrid}、{@link #eLocation_Type_Cell}、
     *         {@link #eLocation_Type_Other} value.
     */
    public int getType() {
        return this.mType;
    }

    /**
     * Set the type for this location.
     * 
     * @param type
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Return the status of this location.
     * 
     * @return a {@link #eLocation_Status_Ok}、{@link #eLocation_Status_Conneting}、{@link #eLocation_Status_OutOfService} value.
     */
    public int getStatus() {
        return this.mStatus;
    }

    /**
     * Set the status for this location.
     * 
     * @param status
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Return the time of this fix, in elapsed real-time since Android Phone boot.
     * 
     * <p>
     * This value could to used to calculate that a location is behind or newly coming.
     * </p>
     * 
     * @return Elapsed real-time of this fix, in nanoseconds.
     */
    public long getElapsedRealtimeNanos() {
        return mElapsedRealtimeNanos;
    }

    /**
     * Set the time of this fix, in elapsed real-time since Android Phone boot.
     * 
     * @param time
     */
    public void setElapsedRealtimeNanos(long time) {
        mElapsedRealtimeNanos = time;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        try {
            // Write order must match CREATOR.createFromParcel exactly: base Location, type,
            // status, fix time, address.
            super.writeToParcel(out, flags);
            out.writeInt(mType);
            out.writeInt(mStatus);
            out.writeLong(mElapsedRealtimeNanos);
            out.writeString(address);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static final Creator<QHLocation> CREATOR = new Creator<QHLocation>() {
        @Override
        public QHLocation createFromParcel(Parcel in) {
            try{
                // The base Location is read first because it was written first; the extra fields
                // follow in write order.
                Location location = Location.CREATOR.createFromParcel(in);
                int type = in.readInt();
                int status = in.readInt();
                long mElapsedRealtimeNanos = in.readLong();
                String addr = in.readString();
                // The constructor stamps the current time here, but the parceled fix time replaces
                // it below.
                QHLocation locationresult = new QHLocation(location.getProvider());
                locationresult.setStatus(status);
                locationresult.setType(type);
                locationresult.setElapsedRealtimeNanos(mElapsedRealtimeNanos);
                // The static type of location is Location, so this resolves to Location.set and
                // copies only base fields. Type, status and fix time set above stay intact.
                locationresult.set(location);
                locationresult.setAddress(addr);
                return locationresult;
            }catch(Exception e) {
                e.printStackTrace();
                // Any read failure yields null instead of a partial object.
                return null;
            }
        }

        @Override
        public QHLocation[] newArray(int size) {
            return new QHLocation[size];
        }
    };


    /**
     * Returns geographic location desciption.
     * 
     * @return Human readable active location.
     */
    public String getAddress() {
        return this.address;
    }
    
    /**
     * Set address for this location.
     * 
     * @param address Human readable active location describle.
     */
    public void setAddress(String address) {
        this.address = address;
        // clear cache
        this.addressPart = null;
        // Both caches derive from address and must be dropped whenever it changes.
        this.formatAddressStr = null;
    }

    /** 
     * Get the formatted address.
     * <p>
     * The comma separated address is joined together; the province is dropped when it equals
     * the city, and the trailing adcode is dropped. The result is cached until the address changes.
     * </p>
     * 
     * @return Formatted address, or an empty string if there is no address.
     */
    public String getAddrStr() {  
        // Holds the cached result, or a value given to setAddrStr, until the next setAddress.
        if(this.formatAddressStr != null) {
            return this.formatAddressStr;
        }
        
        String addrHead = "";
        // An empty result is returned without being cached.
        if(this.address == null || this.address.length() == 0) {
            return "";      
        }else {
            addrHead = this.getProvince();
            addrHead = addrHead == null ? "" : addrHead;
            // The address is expected as comma separated parts: province, city, district, street,
            // street number, adcode.
            String addr = this.address.replace(",", "");
            String adcode = getAdcode();
            String city = getCity();
            int startPos = 0;
            // Example: "A,A,B,C,D,123" joins to "AABCD123". Province equals city, so startPos is
            // 1, and endpos is 8 - 3 = 5, giving "ABCD".
            if(addrHead.equals(city)){
                startPos = addrHead.length();
            }
            
            int endpos = addr.length();
            // getAdcode returns "" rather than null when there is no sixth part, so nothing is
            // trimmed then.
            if(adcode != null) {
                endpos = endpos - adcode.length();
            }
            // When the trimmed range would be empty or out of bounds, the whole joined string is
            // used.
            if(startPos < endpos && startPos >= 0 && endpos <= addr.length()){
                this.formatAddressStr = addr.substring(startPos,endpos);
            }else{
              this.formatAddressStr = addr;
            }
            
            return this.formatAddressStr;
        }
    }
    
    public void setAddrStr(String addr) {
        // Overrides the computed format until setAddress is called again. It is not written to a
        // parcel.
        this.formatAddressStr = addr;
    }
    
    /** 
     * To check whether there is address string in current location object or not.
     * @return True or false to represent that whether there is a address string in current this location.
     */
    public boolean hasAddress() {
        // An empty address still counts as present.
        if (address != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns "" for a null address or a missing index. String.split drops trailing empty parts,
     * so those also read as "".
     */
    private String getAddressPart(int i) {
        if(this.address == null)
            return "";
       
        if(this.addressPart == null) {
            // The split is cached and reset only by setAddress.
            this.addressPart = address.split(",");
        }
        if(this.addressPart.length > i) {
            return addressPart[i];
        }else { 
            return "";
        }
    }
    
    public String getAdcode() {
        return getAddressPart(5);
    }

    public String getStreetNumber() {
        return getAddressPart(4);
    }
    public String getStreet() {
        return getAddressPart(3);
    }

    public String getProvince() {
        return getAddressPart(0);
    }

    public String getCity() {
        return getAddressPart(1);
    }

    public String getDistrict() {
        return getAddressPart(2);
    }
    
    /** 
     * Calculation of distance between two latitude longitude points.
     * @return Distance in meters
     */
    public static double getDistance(double sLatitude, double sLongitude, double dLatitude, double dLongitude) {
        float[] results = new float[1];
        // distanceBetween writes the distance in meters into results[0], so the result has float
        // precision.
        Location.distanceBetween(sLatitude, sLongitude, dLatitude, dLongitude, results);
        return results[0];
    }
}

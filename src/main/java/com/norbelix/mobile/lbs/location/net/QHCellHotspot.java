/*
 * Cell hotspot record that can also carry a base-station latitude and longitude, stored as floats,
 * and adds them to its location text when they are set.
 */
package com.norbelix.mobile.lbs.location.net;

public class QHCellHotspot extends QHHotspot {
    public boolean hasLatlng = false;
    public float lat, lng;

    public QHCellHotspot(Object cellInfo, String bssid, long lastSeen,
                         int level) {
        super(bssid, bssid, lastSeen, level);
        mHotspot = cellInfo;
    }

    public void setLatlng(double lat, double lng) {
        this.lat = (float) lat;
        this.lng = (float) lng;
        this.hasLatlng = true;
    }

    public boolean isCdma() {
        return hasLatlng;
    }

    @Override
    public String getLocationInfo() {
        if (hasLatlng) {
            // Gives id,rssi,lat,lng once setLatlng has run, even with 0,0; otherwise it gives only
            // id,rssi.
            return mId + "," + getRssi() + "," + lat + "," + lng;
        }
        return mId + "," + getRssi();
    }
}

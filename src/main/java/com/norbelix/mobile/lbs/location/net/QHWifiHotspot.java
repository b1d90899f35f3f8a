/*
 * Wraps an Android Wi-Fi scan result as a hotspot, marks it ignored when either block list
 * matches, and encodes its signal strength as a two-digit suffix.
 */
package com.norbelix.mobile.lbs.location.net;

import android.net.wifi.ScanResult;

public class QHWifiHotspot extends QHHotspot {

    public QHWifiHotspot(ScanResult r, String id, long timestamp ,int rssi) {
        super(QHBlockListBSSID.canonicalizeBSSID(id), id, timestamp, rssi);

        mHotspot = r;
        
        mIgnore = QHBlockListBSSID.contains(r);
        if (!mIgnore)
            mIgnore = QHBlockListSSID.contains(r);
        
        mName = r.SSID;
    }
    
    @Override 
    public String getLocationInfo() {
        //c1 Wifi signal strength 0 to 99. 
        int c1 = getRssi();
        String result;
        // Clamps the strength to 00–99 with zero padding: 0 or below gives "00", 7 gives "07", 150
        // gives "99".
        if (c1 < 1) 
            result = mId + "00";
        else if (c1 < 10)
            result = mId + "0" + c1;
        else 
            result = (c1 < 100) ? mId + c1 : mId + 99;

        return result;
    }
}

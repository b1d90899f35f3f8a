/*
 * Learns hotspot positions from located sightings and stores one record per BSSID through the DAO,
 * whose field must be set and opened before use. Each sighting either creates a record at the fix
 * or updates an existing one. The update widens the bounding box of observed positions. If the
 * box's diagonal exceeds the move threshold, the hotspot is treated as moved: its position and box
 * restart at the new fix. Otherwise the fix is folded into a running mean of the position.
 */
package com.norbelix.mobile.lbs.location.offline;

import com.norbelix.mobile.lbs.location.QHLocation;

import java.util.List;

public class OfflineLocationKeeper {
    /**
     * Caps both counters; with Integer.MAX_VALUE the guards only stop the increments from
     * overflowing.
     */
    public static final int MaxCount = Integer.MAX_VALUE;
    public HotspotApDao dao;
    
    /**
     * Every id in both lists is recorded at the same fix; the first list uses the tighter
     * fixed-hotspot threshold.
     */
    public void update(List<String> fixedHotspots, List<String> unFixedHotspots, double lat, double lng) {
        for (String id : fixedHotspots)
            updateAp(id, lat, lng, true);
        
        for (String id : unFixedHotspots)
            updateAp(id, lat, lng, false);
    }
    
    private HotspotAp newAp(String bssid, double lat, double lng, boolean isFixed) {
        // The box collapses to the single fix and checkCount is 0, so the first averaging step
        // gives the new fix full weight: (lat*0 + new)/1.
        HotspotAp ret = new HotspotAp();
        ret.setBssid(bssid);
        ret.setLat(lat);
        ret.setLng(lng);
        ret.setType(isFixed ? 1 : 0);
        ret.setAccuracy(100);
        
        ret.setMoveCount(0);
        ret.setCheckCount(0);
        ret.setLastTime(System.currentTimeMillis());
        ret.setLastMoveTime(0);
        
        ret.setMinLat(lat);
        ret.setMinLng(lng);
        ret.setMaxLat(lat);
        ret.setMaxLng(lng);
        
        return ret;
    }
    

    
    private void updateCoord(HotspotAp ap, double lat, double lng, boolean isFixed) {
        if (lat < ap.getMinLat())
            ap.setMinLat(lat);

        if (lng < ap.getMinLng())
            ap.setMinLng(lng);

        if (lat > ap.getMaxLat())
            ap.setMaxLat(lat);

        if (lng > ap.getMaxLng())
            ap.setMaxLng(lng);

       
        // Move threshold on the box diagonal: 800 for fixed hotspots, 1600 otherwise, in the units
        // QHLocation.getDistance returns.
        double maxDis = isFixed ? 800 : 1600;  //judge this hotspot is move or no
        long now = System.currentTimeMillis();
        double dis = QHLocation.getDistance(ap.getMinLat(), ap.getMinLng(), ap.getMaxLat(), ap.getMaxLng());
        
        // The box is widened before the test, so one distant fix is enough to trigger a move.
        if (dis > maxDis) {
            ap.setLat(lat);
            ap.setLng(lng);
            
            if (ap.getMoveCount() < MaxCount)
                ap.setMoveCount(ap.getMoveCount() + 1);
            
            ap.setCheckCount(0);
            ap.setLastMoveTime(now);
            ap.setMinLat(lat);
            ap.setMinLng(lng);
            ap.setMaxLat(lat);
            ap.setMaxLng(lng);
        } else {
            int checkCount = ap.getCheckCount();
            // Running mean: stored lat 10.0 with checkCount 3 and a new lat 10.4 gives (30.0 +
            // 10.4) / 4 = 10.1.
            double avrLat = (ap.getLat()*checkCount + lat)/(checkCount+1);
            double avrLng = (ap.getLng()*checkCount + lng)/(checkCount+1);
            ap.setLat(avrLat);
            ap.setLng(avrLng);
            // lastTime is refreshed only on this branch; a move updates lastMoveTime instead.
            ap.setLastTime(now);
            
            if (checkCount < MaxCount)
                ap.setCheckCount(checkCount + 1);
            
            // reset the move count of a hotspot that moved only once or twice and has been stable for a week since
            if (0 == ap.getMoveCount() || ap.getMoveCount() >= 3)
                return;

            // Requires more than 100000 averaged sightings and more than 604,800,000 ms since the
            // last move.
            if (ap.getCheckCount() > 100000 && now - ap.getLastMoveTime() > 86400000 * 7 )
                ap.setMoveCount(0);
        }
    }
    
    
    public void updateAp(String bssid, double lat, double lng, boolean isFixed) {
        // May return the cached instance, which updateCoord then changes in place before the row
        // is written.
        HotspotAp ap = dao.getByKey(bssid);
        
        if (null == ap) {
            HotspotAp newap = newAp(bssid, lat, lng, isFixed);
            dao.insert(newap);
        } else {
            updateCoord(ap, lat, lng, isFixed);
            dao.update(ap);
        }
    }
}

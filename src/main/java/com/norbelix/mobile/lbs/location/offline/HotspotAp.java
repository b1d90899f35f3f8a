/*
 * Holds one hotspot's learned location record, mapped one-to-one onto a row of the HotspotAp table
 * keyed by bssid. fillTo writes each field under its column name for inserts and updates. getFrom
 * reads a cursor row by column position, so it only works on rows produced by selectSql. The
 * record keeps the current position estimate, how many times the hotspot was judged to have moved,
 * how many consistent sightings were averaged in, the timestamps of the last sighting and last
 * move, and a bounding box of positions seen since the last move.
 */
package com.norbelix.mobile.lbs.location.offline;

import android.content.ContentValues;
import android.database.Cursor;

public class HotspotAp {
    private String bssid;
    private double lat;
    private double lng;
    /**
     * 1 when the hotspot was recorded as fixed, 0 otherwise, as set by OfflineLocationKeeper.
     */
    private int type;
    private float accuracy;
    /**
     * Incremented each time the spread of observed positions exceeds the move threshold.
     */
    private int moveCount;
    /**
     * Number of sightings averaged into lat and lng since the last move; it weights the running
     * mean.
     */
    private int checkCount;
    private long lastTime;
    /**
     * Wall-clock milliseconds of the last detected move, or 0 if none.
     */
    private long lastMoveTime;
    /**
     * minLat through maxLng bound the positions observed since the last move; their diagonal
     * decides whether a move happened.
     */
    private double minLat;
    private double minLng;
    private double maxLat;
    private double maxLng;
    
    /**
     * Column order here fixes the indexes read by getFrom; adding or reordering columns requires
     * changing both.
     */
    public final static String selectSql = "select bssid, lat, lng, type, accuracy, moveCount, checkCount, lastTime, lastMoveTime, minLat, minLng, maxLat, maxLng from HotspotAp";

    /**
     * bssid is the primary key, so a second insert with the same bssid fails.
     */
    public final static String createTableSql = "create table if not exists HotspotAp (`bssid` char(64) PRIMARY KEY,"+
            	"`lat` double, `lng` double,`type` tinyint, `accuracy` float, `moveCount` int, `checkCount` int, `lastTime` bigint, `lastMoveTime` bigint, "+
            	"`minLat` double, `minLng` double, `maxLat` double, `maxLng` double)";
    
    /**
     * Keys are column names, so order does not matter here, unlike in getFrom.
     */
    public void fillTo(ContentValues elt) {
        elt.put("bssid", bssid);
        elt.put("lat", lat);
        elt.put("lng", lng);
        elt.put("type", type);
        elt.put("accuracy", accuracy);
        elt.put("moveCount", moveCount);
        elt.put("checkCount", checkCount);
        elt.put("lastTime", lastTime);
        elt.put("lastMoveTime", lastMoveTime);
        elt.put("minLat", minLat);
        elt.put("minLng", minLng);
        elt.put("maxLat", maxLat);
        elt.put("maxLng", maxLng);
    }
    
    /**
     * Valid only on a cursor positioned on a row of selectSql or a query with the same column
     * list.
     */
    public void getFrom(Cursor cur) {
        // column order follows selectSql
        bssid = cur.getString(0);
        lat = cur.getDouble(1);
        lng = cur.getDouble(2);
        type = cur.getInt(3);
        accuracy = cur.getFloat(4);
        moveCount = cur.getInt(5);
        checkCount = cur.getInt(6);
        lastTime = cur.getLong(7);
        lastMoveTime = cur.getLong(8);
        minLat = cur.getDouble(9);
        minLng = cur.getDouble(10);
        maxLat = cur.getDouble(11);
        maxLng = cur.getDouble(12);
    }
    

    public double getLat() {
        return lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLng() {
        return lng;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }
    public String getBssid() {
        return bssid;
    }
    public void setBssid(String bssid) {
        this.bssid = bssid;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getMoveCount() {
        return moveCount;
    }
    public void setMoveCount(int moveCount) {
        this.moveCount = moveCount;
    }
    public float getAccuracy() {
        return accuracy;
    }
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
    public int getCheckCount() {
        return checkCount;
    }
    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }
    public long getLastTime() {
        return lastTime;
    }
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
    public long getLastMoveTime() {
        return lastMoveTime;
    }
    public void setLastMoveTime(long lastMoveTime) {
        this.lastMoveTime = lastMoveTime;
    }
    public double getMinLat() {
        return minLat;
    }
    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }
    public double getMinLng() {
        return minLng;
    }
    public void setMinLng(double minLng) {
        this.minLng = minLng;
    }
    public double getMaxLat() {
        return maxLat;
    }
    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }
    public double getMaxLng() {
        return maxLng;
    }
    public void setMaxLng(double maxLng) {
        this.maxLng = maxLng;
    }

}

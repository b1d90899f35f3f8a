/*
 * Provides insert, update, delete and lookup for HotspotAp rows, with a 500-entry LRU cache keyed
 * by bssid in front of the table. The inherited database must be opened before any call. The cache
 * holds the same objects that callers pass in or receive, so a caller that edits a returned record
 * is editing the cached copy too.
 */
package com.norbelix.mobile.lbs.location.offline;

import android.content.ContentValues;
import android.database.Cursor;

import com.norbelix.mobile.lbs.util.LruCache;

public class HotspotApDao extends DatabaseManager {
    public final String tableName = "HotspotAp";
    
    private LruCache cache;    //simple cache
    
    public HotspotApDao() {
        // Caps the cache at 500 records.
        cache = new LruCache(500);
    }
    
    /**
     * When the row is stored, the inserted object itself is cached, and later reads return that
     * same instance.
     */
    public void insert(HotspotAp elt) {
        ContentValues obj = new ContentValues();
        elt.fillTo(obj);
        // insert returns -1 on failure, for example a duplicate bssid, and then nothing is cached.
        if (db.insert(tableName, null, obj) != -1)
            cache.put(elt.getBssid(), elt);
    }
    
    public boolean update(HotspotAp elt) {
        ContentValues obj = new ContentValues();
        elt.fillTo(obj);
        String[] params = new String[] {elt.getBssid()};
        String whereClause = "bssid=?";

        int result = db.update(tableName, obj, whereClause, params);
        
        // Cached only when a row matched; updating an unknown bssid returns false and inserts
        // nothing.
        if (result > 0) {
            cache.put(elt.getBssid(), elt);
            return true;
        }
        else
            return false;
    }
    
    public boolean delete(HotspotAp elt) {
        String sql = "delete from " + tableName + " where bssid=?";
        db.execSQL(sql, new Object[] {elt.getBssid()});
        cache.remove(elt.getBssid());
        
        // Returns true even if no row matched.
        return true;
    }
    
    public HotspotAp getByKey(String bssid) {
        // A cache hit skips the database entirely, so rows changed outside this DAO are not seen
        // until evicted.
        HotspotAp ap = (HotspotAp)cache.get(bssid);
        if (ap != null)
            return ap;
        
        String where = HotspotAp.selectSql + " where bssid=?";
        Cursor cur = db.rawQuery(where, new String[] {bssid});
        try{
            // Takes the first matching row only. Without a match, ap stays null and the caller
            // gets null.
            while (cur.moveToNext()) {
                ap=new HotspotAp();
                ap.getFrom(cur);
                cache.put(bssid, ap);
                break;  
            } 
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            cur.close();
        }
        
        return ap;
    }  
}

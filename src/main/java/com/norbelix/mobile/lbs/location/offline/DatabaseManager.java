/*
 * Opens the offline location SQLite database and ensures its HotspotAp and MetaData tables exist.
 * open(Context) creates the file in the app's private database storage. open() instead uses
 * storePath plus the file name, checks the stored schema version, and sets inited. A version
 * mismatch drops and recreates both tables. close() releases the handle, and a later open creates
 * a new one.
 */
package com.norbelix.mobile.lbs.location.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

@SuppressWarnings("unused")
public class DatabaseManager {
    public SQLiteDatabase db;
    public String storePath;

    public final String fileName = "location2.db";
    public static boolean inited = false;
    public static final String databaseVersion = "1.0.1";
    
    public void setSotrePath(String fullPath) {
        storePath = fullPath;
    }
    
    public void open(Context context) {
        // Returns early while a handle is open, so repeated opens reuse it.
        if (db != null) 
            return;
        
        // With no context, this delegates to the path-based open, which also runs the version
        // check. The context-based path skips that check.
        if (context == null && storePath != null){
            open();
            return;
        }
        
        db = context.openOrCreateDatabase(fileName, Context.MODE_PRIVATE, null);
        createTable();
    }
    
    public void open() {
        if (db !=null)
            return;
        
        // The path is concatenated directly, so storePath must end with a separator.
        String fullPath = storePath + fileName;
        db = SQLiteDatabase.openOrCreateDatabase(fullPath, null);
        createTable();
        checkVersion();
        inited = true;
    }
    
    public void close() {
        if (db == null)
            return;
        
        try{
            db.close();
        } finally {
            // Cleared even if close throws, so the next open starts over.
            db = null;
        }
    }
    
    private void createTable() {
        db.execSQL(HotspotAp.createTableSql);
        String meta = "create table if not exists MetaData (`mykey` char(64), `value` text, primary key (mykey))";
        db.execSQL(meta);
    }
    
    private void dropTable() {
        db.execSQL("drop table HotspotAp");
        db.execSQL("drop table MetaData"); 
    }
    
    private void checkVersion() {
        String version = getMetaData("version");
        if (null != version && !(version.equals(databaseVersion))) {
            dropTable();
            createTable();
        }
        
        // The version row is written only when getMetaData found no row.
        if (null == version)
            putMetaData("version", databaseVersion);
    }
    
    private String getMetaData(String mykey) {
        String by  = "SELECT value FROM MetaData where mykey=?";
        String value = null;
        
        Cursor cur = db.rawQuery(by, new String[]{mykey});
        // Returns the first row's value, or null when the key is absent.
        if (cur.moveToNext()) {
            value = cur.getString(0);
        }
        
        cur.close();
        
        return value;
    }
    
    private void putMetaData(String key, String value) {
        ContentValues elt = new ContentValues();
        elt.put("mykey", key);
        elt.put("value", value); 
        db.insert("MetaData", null, elt);
    }
}

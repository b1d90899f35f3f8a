package com.qihoo.local.utils;

import android.content.Context;
import android.location.LocationManager;

import java.io.File;

public class DeviceUtils {

    public static boolean isGpsEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The app's external files dir, or its internal files dir when there is no external storage.
     */
    public static String getRootFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}

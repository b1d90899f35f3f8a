/*
 * Assorted queries on a Context: whether location providers are on, whether a package is present,
 * the default locale, the app's files folder and the app's label.
 */
package com.q360.voice.base.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.io.File;
import java.util.Locale;

public class FileUtils2 {

    public static boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either GPS or network location is on. False when there is no location service.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for basic info only. An unknown package throws NameNotFoundException,
            // which is mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Locale getSystemLocale() {
        return Locale.getDefault();
    }

    /**
     * The app's external files folder, or its internal files folder when there is no external
     * storage.
     */
    public static String getRootFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // This is the label as the package manager resolves it, for example localized text from
        // the manifest, not the package name.
        return context.getPackageManager().getApplicationLabel(info).toString();
    }
}

/*
 * Stores the downloaded device configuration. A file in the app cache directory holds the JSON,
 * and the SharedPreferences file sp_fc_com_info holds the ETag tag that belongs to it. Every file
 * method resolves the name against context.getCacheDir(). Null arguments or I/O errors give a
 * false or empty result instead of an exception.
 */
package com.q360.fastconnect.api.utils;

import android.content.Context;

import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.SpUtils;
import com.q360.voice.base.common.config.SessionConfig;
import com.q360.voice.base.common.utils.IoUtils;

import java.io.File;
import java.io.IOException;

public class ConfigCache {
    /**
     * An existing but zero-length file counts as invalid, so an empty write is treated like a
     * missing cache.
     */
    public static boolean isCacheFileValid(Context context, String cacheFileName) {
        if (context == null || cacheFileName == null) {
            return false;
        }
        boolean result = false;
        try {
            String cacheDirStr = context.getCacheDir().getAbsolutePath();
            File oldcFile = new File(cacheDirStr, cacheFileName);
            //文件存在，并且文件大小大于0
            if (oldcFile.exists() && oldcFile.length() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public static String readCacheFile(Context context, String cacheFileName) {
        if (context == null || cacheFileName == null) {
            return "";
        }
        String result = "";
        try {
            String cacheDirStr = context.getCacheDir().getAbsolutePath();
            File file = new File(cacheDirStr, cacheFileName);
            byte[] bytes = IoUtils.readFileBytes(file.getAbsolutePath());
            // Bytes are decoded with the platform default charset. Any read error leaves the
            // result as an empty string.
            result = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean writeCacheFile(Context context, String cacheFileName, String content) {
        if (context == null || cacheFileName == null) {
            return false;
        }

        String cacheDirStr = context.getCacheDir().getAbsolutePath();
        File file = new File(cacheDirStr, cacheFileName);
        try {
            // Returns whatever IoUtils reports. An IOException is printed and becomes false.
            return IoUtils.writeString(content, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getStoredConfigTag() {
        // Returns an empty string when no tag has been saved for the current app key.
        return (String) SpUtils.getValue(AppHolder.getApplication(), "sp_fc_com_info", buildConfigKey("config_tag"), "");
    }

    public static boolean saveConfigTag(String value) {
        if (value == null) {
            return false;
        }
        return SpUtils.putValue(AppHolder.getApplication(), "sp_fc_com_info", buildConfigKey("config_tag"), value);
    }

    /**
     * Appends the session's app key, so each app key keeps its own entry. For example, config_tag
     * with app key abc becomes config_tagabc.
     */
    public static String buildConfigKey(String rawKey) {
        return rawKey + SessionConfig.getInstance().getAppKey();
    }
}

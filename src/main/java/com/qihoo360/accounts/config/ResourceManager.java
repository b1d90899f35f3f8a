package com.qihoo360.accounts.config;

import android.content.Context;

/**
 * Holds where the account UI's style files are (see IntentAdapter.getStylePath).
 */
public class ResourceManager {

    private static final ResourceManager sImpl = new ResourceManager();

    private Context mContext;
    private String mStylePath;

    public static void init(Context context, String stylePath) {
        sImpl.mContext = context.getApplicationContext();
        sImpl.mStylePath = stylePath;
    }

    public static ResourceManager getImpl() {
        return sImpl;
    }

    public String getStylePath() {
        return mStylePath;
    }

    /**
     * Called when the configuration changes; resources are read from the context each time, so
     * the new language applies without more work.
     */
    public void updateLanguage() {
    }
}

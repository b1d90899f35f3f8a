/*
 * Picks a storage root for a named folder. It prefers the first candidate root that already holds
 * the folder; otherwise it takes the candidate with the most free bytes, falling back to the
 * app-private "mobilelbs" directory. The chosen root gets the folder created and is returned with
 * a trailing slash. It also holds a static library path string that has no other use here.
 */
package com.norbelix.mobile.lbs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

@SuppressLint("InlinedApi")
public class QHStorageUtil {
    
	private static String mLibPath = "";
	
	public static void setLibPath(String libPath) {
	    mLibPath = libPath;
    }

    public static String getLibPath() {
	    return mLibPath;
    }

	/**
	 * Returns true when the directory is created or already exists, and false when mkdirs fails or
	 * a non-directory file occupies the path.
	 */
	public static boolean ensureExistsDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return file.mkdirs();
		}else if(file.isDirectory()){
		    return true;
		}else{
		    return false;
		}
	}
	
	public static String FindSuitableTagPath(Context context, String tag, long fileSize) {
	    return findSuitableTagPath(context, tag, fileSize);
	}
	
    public static String findSuitableTagPath(Context context, String tag, long fileSize)
    {
        String root = "";
        // The candidate order from getAllPossibleStorage decides which existing folder wins.
        for (String path: getAllPossibleStorage(context))
        {
            File tagPath = new File(path + "/" + tag);
            if (tagPath.exists())
            {
                root = path;
                break;
            }
        }
        
        if (root.length() == 0)
            root = getAvailableStorage(context, fileSize);

        String tagPath;
        // root is null only when getAvailableStorage found no usable storage and had no context;
        // the result then becomes "//" followed by the tag.
        if (root != null && root.length() != 0)
            tagPath = root + "/" + tag + "/";
        else
            tagPath = "//" + tag + "/";
        
        File file = new File(tagPath);
        // The result of mkdirs is not checked, so the path is returned even if the folder could
        // not be created.
        if (!file.exists()) {
        	file.mkdirs();
        }

        return tagPath;
    }

    /**
     * Lists the external storage directory plus fixed mount points that exist, in that order,
     * skipping exact string duplicates.
     */
    private static Vector<String> getAllPossibleStorage(Context context)
    {
        Vector<String> list = new Vector<String>();
        
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        File file = new File(sdcard);
        if (file.exists())
        	list.add(sdcard);
        
    	file = new File("/mnt/sdcard");
        if (file.exists() && !list.contains("/mnt/sdcard"))
        {
        	list.add("/mnt/sdcard");
        }
        
        if ((new File("/mnt/sdcard0")).exists() && !list.contains("/mnt/sdcard0"))
        {
        	list.add("/mnt/sdcard0");
        }

       if ((new File("/mnt/sdcard1")).exists() && !list.contains("/mnt/sdcard1"))
        {
        	list.add("/mnt/sdcard1");
        }
        
        if ((new File("/mnt/sdcard2")).exists() && !list.contains("/mnt/sdcard2"))
        {
        	list.add("/mnt/sdcard2");
        }
        
        return list;
    }
    
    @SuppressLint("NewApi")
	private static long getAvailablePathSize(String path)
    {
        long availableSpare = 0;

        try
        {
            StatFs stat2 = new StatFs((new File(path)).getPath());
            // Before API 18 the long casts keep the product from overflowing int, for example 4096
            // blocks of size times 1000000 blocks; later versions call getAvailableBytes through
            // reflection. Any exception leaves the result at 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                availableSpare = (long) stat2.getBlockSize() * (long) stat2.getAvailableBlocks();
            }
            else
            {
            	Method method = StatFs.class.getDeclaredMethod("getAvailableBytes");
            	availableSpare = ((Long) method.invoke(stat2)).longValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return availableSpare;
    }

    public static String getAvailableStorage(Context context, long miniSize) {
        
        String baseRoot = "";
        long availableSpare = 0;
        // Only a strictly larger free size replaces the current choice, so ties keep the earlier
        // path and paths reporting 0 are never chosen.
        for (String path : getAllPossibleStorage(context))
        {
            long size = getAvailablePathSize(path);
            if (size > availableSpare) {
                availableSpare = size;
                baseRoot = path;
            }
        }

        // No candidate reported free space, so the app-private directory is used, or null when
        // there is no context.
        if (baseRoot.length() == 0)
        {
            if (context == null)
                return null;

            File file = context.getDir("mobilelbs", Context.MODE_PRIVATE);
            if (file != null)
            {
                baseRoot = file.getAbsolutePath();
            }
        }

        return baseRoot;
    }
}

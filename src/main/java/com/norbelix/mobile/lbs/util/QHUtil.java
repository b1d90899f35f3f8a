/*
 * Provides debug logging that appends timestamped lines to one file per tag under sLogPath and
 * optionally mirrors them to logcat. Output is written only when sDebug is true and a log path is
 * set. dump caches one append-mode PrintStream per file, and close releases them all. It also
 * offers an elapsed-realtime clock in nanoseconds across API levels and a null-or-empty string
 * check.
 */
package com.norbelix.mobile.lbs.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class QHUtil {
	public static final String Tag = "qhLocation";
	
	public static boolean sDebug = false;

	private static String sLogPath;

	public static void setLogPath(String logPath) {
		sLogPath = logPath;
	}

	/**
	 * One Date is reused to format every timestamp in log.
	 */
	private static Date today=new Date();
	public final static SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");
	private static HashMap<String, PrintStream> mOutputStreams = new HashMap<String, PrintStream>();
	public static long MILLI_TO_NANO = 1000000L;
	
	public static String getVersion(){
        return "1.1.4";
    }
	
	public static void log(String tag, String string, boolean android) {
		if (sDebug == false || sLogPath == null) return;
		today.setTime(System.currentTimeMillis());
		String time = formatter.format(today);
		dump(tag, time + "\t" + string, android);
	}
	
	public static void log(String tag, String string) {
	    log(tag, string, true);
	}
	
	public static synchronized void dump(String tag, String string) {
		dump(tag, string, true);
	}
	
	public static synchronized void dump(String tag, String string, boolean android) {
		if (sDebug == false || sLogPath == null ||sLogPath.length()==0) return;
		
		// Each tag maps to the file tag + ".txt", opened in append mode on first use and kept open
		// in mOutputStreams.
		String key=tag+".txt";
		PrintStream f=null;
		try
		{
		    if (mOutputStreams.containsKey(key) == false) {
		        f = new PrintStream(new FileOutputStream(new File(sLogPath, key), true));
		        mOutputStreams.put(key, f);
		    }
		    else {
		        f = mOutputStreams.get(key);
		    }

		    f.println("   " + string);
		    f.flush();
		    // PrintStream does not throw IOException, so checkError is the only way a failed write
		    // shows up; the stream is then closed and dropped so the next call reopens the file.
		    if (f.checkError()) throw new IOException("log write error: " + key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (f != null) {
			    f.close();
				mOutputStreams.remove(key);
			}
		}
		
		if (android) {
		    Log.d(tag, string);
		}
	}
	
	public static synchronized void close() {
        for (Map.Entry<String, PrintStream> entry: mOutputStreams.entrySet()) {
            entry.getValue().close();
        }
	    mOutputStreams.clear();
	}

	@SuppressLint("NewApi")
    public static long elapsedRealtimeNanos() {
	    // elapsedRealtimeNanos exists from API 17; older devices get milliseconds scaled by
	    // MILLI_TO_NANO, so the resolution is 1 ms.
	    if (Build.VERSION.SDK_INT >= 17) {
	        return SystemClock.elapsedRealtimeNanos();
	    }
	    else {
	        return SystemClock.elapsedRealtime() * MILLI_TO_NANO;
	    }
	}	
	
	public static boolean isEmpty(String string) {
	    return string == null || string.length() == 0;
	}
	
}

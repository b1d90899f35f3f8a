// Stand-in for the QDas statistics SDK (com.qihoo.qdas), which can't be had: errors go to logcat.
package com.qihoo.qdas;

import android.content.Context;
import android.util.Log;

public class QDasManager {
    public static void init(Context context) {
    }

    public static void onError(Context context, Throwable error, String tag) {
        Log.e(tag, "error", error);
    }
}

// Stand-in for the QDas statistics SDK (com.qihoo.qdas, not served): errors go to logcat.
package com.qihoo.qdas;

import android.content.Context;
import android.util.Log;

public class QDasManager {
    public static void init(Context context) {
    }

    public static void onError(Context context, Throwable throwable, String tag) {
        Log.e("QDas", tag, throwable);
    }
}

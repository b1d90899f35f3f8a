package com.elneren.shixipc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.Log;

import com.elneren.shixipc.system.SystemValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging, click vibration, file names and JSON field reads used across the app.
 */
public class CommonUtil {

    public static void Log(int level, String msg) {
        if (level == 1) Log.d("SHIX", msg);
    }

    public static void QhLog(int level, String msg) {
        if (level == 1) Log.d("QH360", msg);
    }

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(milliseconds);
    }

    /**
     * A name from the current time: type 0 a JPEG snapshot, any other type an MP4 recording.
     */
    public static String getFileNameWithTime(int type) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return time + (type == 0 ? ".jpg" : ".mp4");
    }

    /**
     * Saves a message thumbnail as name.jpg in the cloud head folder, where MyUtils.getDnPic reads it.
     */
    public static void saveURLimage(String name, Bitmap bitmap) {
        File file = new File(MyUtils.getCloudHeadFileFolder(), name + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** null when the key is missing or JSON null. */
    public static String jasonPaseString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    public static int jasonPaseInt(JSONObject json, String key, int defValue) {
        return json.optInt(key, defValue);
    }

    public static boolean SHIX_isSupportPTZ() {
        return DevicePropertyUtils.isPtzControlFunc(SystemValue.qhCameraModelNow);
    }
}

package com.elneren.shixipc.utils;

import com.blankj.utilcode.util.ThreadUtils;
import com.elneren.shixipc.bean.QHCameraModel;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Reads and writes a camera's properties on the IoT cloud. The listener runs on the main thread:
 * onStart before the request, onResult with the reply, onEnd when it is over either way.
 */
public class DevicePropertyUtils {

    // the 球机 / 云台 (pan-tilt) models of the add-device lists
    private static final String[] PTZ_PK = {"a71b949521f7", "d1b620c20409", "148d2a96f283", "617730d68f16", "423d4c6154cb"};

    public interface IDevicePropertyListener<T> {
        void onResult(T result);

        default void onStart() {
        }

        default void onEnd() {
        }
    }

    /** One property as the JSON the cloud takes; a String value goes in quotes as given. */
    public static String parm2JsonStr(String key, String value) {
        return "{\"" + key + "\":\"" + value + "\"}";
    }

    public static String parm2JsonStr(String key, boolean value) {
        return "{\"" + key + "\":" + value + "}";
    }

    public static String parm2JsonStr(String key, int value) {
        return "{\"" + key + "\":" + value + "}";
    }

    /** The property set of a get_property reply ("data"); empty when there is none. */
    public static JSONObject propertyResult2JSONObject(String result) {
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data != null) return data;
        } catch (Exception e) {
            // no reply yet, or not JSON
        }
        return new JSONObject();
    }

    public static boolean isPtzControlFunc(QHCameraModel model) {
        return model != null && Arrays.asList(PTZ_PK).contains(model.getProduct_key());
    }

    /**
     * All properties of the camera; with useCache the last reply kept in the model is taken when
     * there is one. The reply is kept in the model.
     */
    public static void getDeviceAllProperty(QHCameraModel model, boolean useCache, IDevicePropertyListener<String> listener) {
        if (useCache && model.getPropertyResult() != null) {
            listener.onResult(model.getPropertyResult());
            return;
        }
        QilManager.getInstance().syncGetDevicePropertyWithProductkey(model.getProduct_key(), model.getDevice_name(),
                new Callback(listener) {
                    @Override
                    public void onSuccess(String result) {
                        model.setPropertyResult(result);
                        super.onSuccess(result);
                    }
                });
    }

    public static void setDeviceProperty(QHCameraModel model, String properties, IDevicePropertyListener<String> listener) {
        QilManager.getInstance().syncSetDevicePropertyWithProductkey(model.getProduct_key(), model.getDevice_name(),
                properties, new Callback(listener));
    }

    private static class Callback implements MyCallBack {
        private final IDevicePropertyListener<String> listener;

        Callback(IDevicePropertyListener<String> listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadingBefore(Request request) {
            if (listener != null) ThreadUtils.runOnUiThread(listener::onStart);
        }

        @Override
        public void onSuccess(String result) {
            if (listener != null) ThreadUtils.runOnUiThread(() -> {
                listener.onResult(result);
                listener.onEnd();
            });
        }

        @Override
        public void onFailure(Request request, Exception e) {
            CommonUtil.QhLog(1, "device property onFailure:" + e);
            if (listener != null) ThreadUtils.runOnUiThread(listener::onEnd);
        }

        @Override
        public void onError(String error) {
            CommonUtil.QhLog(1, "device property onError:" + error);
            if (listener != null) ThreadUtils.runOnUiThread(listener::onEnd);
        }
    }
}

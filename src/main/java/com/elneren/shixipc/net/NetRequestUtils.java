/*
 * Builds every backend call from a camera's product key, device name and ICCID and sends it
 * through MyHttpUtils, as a GET with a query string or a POST form. Replies reach the caller in
 * one of three ways: raw through a MyCallBack, as a Gson bean through Parsed (which turns every
 * failure into null), or through one of the two buildAppPayIdNaBao wrappers, which inspect the
 * JSON before passing it on. Paths are relative, and MyHttpUtils supplies the host.
 */
package com.elneren.shixipc.net;

import com.elneren.shixipc.bean.CloudStorageListInfo;
import com.elneren.shixipc.bean.FengChaoOrderBean;
import com.elneren.shixipc.bean.FengChaoQueryIccidInfoBean;
import com.elneren.shixipc.bean.FengChaoQueryPkgInfoBean;
import com.elneren.shixipc.bean.NaBaoQueryIccidPkgInfo;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.utils.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app backend's calls: cloud-storage orders and the SIM cards of 4G cameras (state, data
 * packages, top-up orders, white list). Orders come back with the WeChat pay parameters.
 */
public class NetRequestUtils {

    /** Gets the parsed reply, or null when there is none. */
    public interface NetRequesListener<T> {
        /**
         * Gets null both for a failed request and for an unreadable reply, so an implementation
         * cannot tell the two apart.
         */
        void onResult(T result);

        /**
         * Called through Parsed.onLoadingBefore, which MyHttpUtils runs on the main thread before
         * the request goes out.
         */
        default void onStart() {
        }
    }

    /**
     * Returns a fresh mutable map on each call, so callers can add their own keys without
     * affecting other requests.
     */
    private static Map<String, String> device(QHCameraModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("product_key", model.getProduct_key());
        params.put("device_name", model.getDevice_name());
        params.put("iccid", model.getIccid());
        return params;
    }

    private static String query(String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(path);
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The first pair gets '?' and each later pair '&', depending on whether a '?' is
            // already present, and a null value becomes empty. For example, /x with product_key=a
            // and iccid=null gives /x?product_key=a&iccid=; pair order follows the HashMap and is
            // not fixed.
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return url.toString();
    }

    public static void queryCloudStorageInfo(QHCameraModel model, MyCallBack callBack) {
        MyHttpUtils.getInstance().Get(query("/v1/cloud_storage/info", device(model)), callBack);
    }

    public static void queryCloudStorageList(QHCameraModel model, MyCallBack callBack) {
        MyHttpUtils.getInstance().Get(query("/v1/cloud_storage/list", device(model)), callBack);
    }

    /** payType 1 WeChat, 2 Alipay. */
    public static void payCloudStorageOrder(QHCameraModel model, int payType, CloudStorageListInfo.DataBean.Data pkg, MyCallBack callBack) {
        // Adds pay_type and package_id to the device keys. The reply goes to callBack unchanged,
        // pay parameters included.
        Map<String, String> params = device(model);
        params.put("pay_type", String.valueOf(payType));
        params.put("package_id", pkg.getId());
        MyHttpUtils.getInstance().Post("/v1/cloud_storage/order", params, callBack);
    }

    public static void queryIccidInfoNaBao(QHCameraModel model, boolean isQueryPkgInfo, MyCallBack callBack) {
        MyHttpUtils.getInstance().Get(query("/v1/sim/info", device(model)), callBack);
    }

    public static void queryIccidPkgInfoNaBao(QHCameraModel model, MyCallBack callBack) {
        MyHttpUtils.getInstance().Get(query("/v1/sim/packages", device(model)), callBack);
    }

    /** Orders a data package; paySignListener gets the order's paySign, callBack the whole reply. */
    public static void buildAppPayIdNaBao(QHCameraModel model, NaBaoQueryIccidPkgInfo.DataBean pkg,
                                          NetRequesListener<String> paySignListener, MyCallBack callBack) {
        Map<String, String> params = device(model);
        params.put("package_id", pkg.getId());
        // Wraps callBack so paySign can be pulled out first; every other event is passed straight
        // through.
        MyHttpUtils.getInstance().Post("/v1/sim/order", params, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                callBack.onLoadingBefore(request);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A reply without paySign still reaches the listener with optString's default.
                    // Only a body that is not JSON skips the listener.
                    paySignListener.onResult(new JSONObject(result).optString("paySign"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the listener whether or not the parse worked, so callBack always sees
                // the success.
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                callBack.onFailure(request, e);
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }
        });
    }

    /** Registers the phone number of the owner of a new 4G camera. */
    public static void buildAppPayIdNaBao(QHCameraModel model, String phone, MyCallBack callBack) {
        // Shares its name with the order call but posts phone to /v1/sim/phone; the argument types
        // decide which overload is used.
        Map<String, String> params = device(model);
        params.put("phone", phone);
        MyHttpUtils.getInstance().Post("/v1/sim/phone", params, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                callBack.onLoadingBefore(request);
            }

            @Override
            public void onSuccess(String result) {
                // a reply that isn't code 0 goes to onError with its message
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt reads a missing code as 0, so a reply with no code key counts as
                    // success.
                    if (json.optInt("code") == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onError(json.optString("msg"));
                    }
                } catch (Exception e) {
                    // A body that is not JSON becomes the error text itself.
                    callBack.onError(result);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                callBack.onFailure(request, e);
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }
        });
    }

    /**
     * Whether the camera's SIM card may be used with this app ({"data":{"white":true}}); a camera
     * without a SIM card (not 4G) has nothing to check.
     */
    public static void queryIccidWhiteList(QHCameraModel model, NetRequesListener<Boolean> listener) {
        // A camera without 4G gets true at once, on the caller's thread, with no request and no
        // onStart call.
        if (!model.is4G()) {
            listener.onResult(true);
            return;
        }
        MyHttpUtils.getInstance().Get(query("/v1/sim/white_list", device(model)), new Parsed<>(JsonObject.class, json -> {
            // Any missing piece gives false: no reply, no data, or no white key. For example,
            // {"data":{}} yields false.
            JsonObject data = json == null ? null : json.getAsJsonObject("data");
            listener.onResult(data != null && data.has("white") && data.get("white").getAsBoolean());
        }));
    }

    public static void queryIccidInfoFengChao(QHCameraModel model, NetRequesListener<FengChaoQueryIccidInfoBean> listener) {
        // Parsed into FengChaoQueryIccidInfoBean; test isSuccess before calling isExpire or isLack
        // on it.
        MyHttpUtils.getInstance().Get(query("/v1/fengchao/info", device(model)), new Parsed<>(FengChaoQueryIccidInfoBean.class, listener));
    }

    public static void queryIccidByShouLian(QHCameraModel model, NetRequesListener<FengChaoQueryIccidInfoBean> listener) {
        // Uses the Fengchao bean, so this reply is read with the Fengchao layout.
        MyHttpUtils.getInstance().Get(query("/v1/shoulian/info", device(model)), new Parsed<>(FengChaoQueryIccidInfoBean.class, listener));
    }

    public static void queryIccidPkgInfoFengChao(QHCameraModel model, NetRequesListener<FengChaoQueryPkgInfoBean> listener) {
        MyHttpUtils.getInstance().Get(query("/v1/fengchao/packages", device(model)), new Parsed<>(FengChaoQueryPkgInfoBean.class, listener));
    }

    public static void buildAppPayIdFengChao(QHCameraModel model, int payType, FengChaoQueryPkgInfoBean.RespBodyBean.GoodsInfosBean pkg,
                                             NetRequesListener<FengChaoOrderBean> listener) {
        Map<String, String> params = device(model);
        params.put("pay_type", String.valueOf(payType));
        // Sends the chosen goods' serviceId as package_id. The reply parses into
        // FengChaoOrderBean, which has CloudStorageOrderBean's layout.
        params.put("package_id", pkg.getServiceId());
        MyHttpUtils.getInstance().Post("/v1/fengchao/order", params, new Parsed<>(FengChaoOrderBean.class, listener));
    }

    /** Hands the reply on parsed into type, or null when it can't be had or read. */
    private static class Parsed<T> implements MyCallBack {
        /**
         * The class Gson builds from the reply; the listener gets an instance of it or null.
         */
        private final Class<T> type;
        private final NetRequesListener<T> listener;

        Parsed(Class<T> type, NetRequesListener<T> listener) {
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void onLoadingBefore(Request request) {
            // Turns the request start into onStart; MyHttpUtils already posts this event to the
            // main thread.
            listener.onStart();
        }

        @Override
        public void onSuccess(String result) {
            T bean = null;
            try {
                // Malformed JSON is logged and leaves bean null, which still reaches the listener.
                bean = new Gson().fromJson(result, type);
            } catch (Exception e) {
                CommonUtil.QhLog(1, "NetRequestUtils: " + e);
            }
            listener.onResult(bean);
        }

        @Override
        public void onFailure(Request request, Exception e) {
            // A transport failure ends the same way as a bad parse, with null.
            listener.onResult(null);
        }

        @Override
        public void onError(String error) {
            // A non-200 status also ends as null, after MyHttpUtils has reported it as an HTTP
            // error string.
            listener.onResult(null);
        }
    }
}

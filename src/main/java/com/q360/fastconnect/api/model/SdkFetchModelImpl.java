/*
 * Implements each ISdkFetchModel call by building an OkHttp request against an
 * ApiPaths.EndpointUrls address and enqueuing it on the client from HttpClientManager. Responses
 * arrive through HttpCallback2 as a string, except in iotCloudConfiguration, which wraps the
 * caller's ResponseCallback. The code requests and the status check read the JSON by hand and
 * treat code 0 as success. The passthrough and configuration calls deserialize into HttpResult
 * with GsonHelper and test HttpResult.isOk. Each path checks the callback for null before invoking
 * it, and transport errors pass the Error from HttpCallback2 straight to failure.
 */
package com.q360.fastconnect.api.model;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.ApiPaths;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.fastconnect.api.bean.DeviceConfInfoWrap;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.http.HttpCallback2;
import com.q360.fastconnect.http.HttpClientManager;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.retrofit.api.HttpResult;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkFetchModelImpl extends FetchBaseModel implements ISdkFetchModel {

    /**
     * Posts the caller's content as the form field "content" to tmpCodeUrl. On code 0 it returns
     * an FCResDeviceCodeInfo holding data.code; otherwise it returns an Error built from the
     * server's code and msg.
     */
    @Override
    public void sdkGetFSTmpCode(String ssid_pwd, MvpModel.Callback2<FCResDeviceCodeInfo> callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("content", ssid_pwd)
                .build();
        Request request = new Request.Builder().post(requestBody)
                .url(ApiPaths.EndpointUrls.tmpCodeUrl).build();

        HttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new HttpCallback2() {
            @Override
            public void onError(Error error) {
                if (callback != null) callback.failure(error);
            }

            @Override
            public void onResponse(String responseString) {
                try {
                    JSONObject datajodect = new JSONObject(responseString);
                    // optInt returns 0 when "code" is absent, so a body without that key takes the
                    // success branch.
                    int code = datajodect.optInt("code");
                    String msg = datajodect.optString("msg");
                    if (code == 0) {
                        String deviceCode = datajodect.optJSONObject("data").optString("code");
                        FCResDeviceCodeInfo resDeviceCodeInfo = new FCResDeviceCodeInfo();
                        resDeviceCodeInfo.setCode(deviceCode);
                        if (callback != null) callback.success(resDeviceCodeInfo);

                    } else {
                        if (callback != null) {
                            com.q360.voice.base.retrofit.api.Error error = com.q360.voice.base.retrofit.api.Error.create(code, msg);
                            callback.failure(error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is reported as code -1 with the parser's message.
                    if (callback != null) callback.failure(Error.create(-1, e.getMessage()));
                }
            }
        });
    }


    /**
     * Sends the code as the form field "code" to checkUrl. A code-0 reply becomes an
     * FCDeviceConResInfo in which only the online bean is filled.
     */
    @Override
    public void sdkGetFSCheckDeviceStatusInterval(String code, MvpModel.Callback2<FCDeviceConResInfo> callback) {
        FormBody.Builder builder = new FormBody.Builder().add("code", code);
        Request req = new Request.Builder().url(ApiPaths.EndpointUrls.checkUrl).post(builder.build()).build();
        HttpClientManager.getInstance().getOkHttpClient().newCall(req).enqueue(new HttpCallback2() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject datajodect = new JSONObject(response);
                    // This local shadows the method parameter from here on; it holds the server's
                    // result code, not the code that was sent.
                    int code = datajodect.optInt("code");
                    String msg = datajodect.optString("msg");
                    if (code == 0) {
                        JSONObject data = datajodect.optJSONObject("data");

                        // Each field is copied from data.online into the bean; a missing key takes
                        // the opt default, which is 0 for status and timestamp and an empty string
                        // for token, dn and pk.
                        JSONObject onlineJson = data.optJSONObject("online");
                        int status_ = onlineJson.optInt("status");
                        long timestamp_ = onlineJson.optLong("timestamp");
                        String token = onlineJson.optString("token");
                        String dn = onlineJson.optString("dn");
                        String pk = onlineJson.optString("pk");

                        FCDeviceConResInfo.OnlineBean onlineBean = new FCDeviceConResInfo.OnlineBean();
                        onlineBean.setStatus(status_);
                        onlineBean.setTimestamp(timestamp_);
                        onlineBean.setToken(token);
                        onlineBean.setDn(dn);
                        onlineBean.setPk(pk);

                        FCDeviceConResInfo conResInfo = new FCDeviceConResInfo();
                        conResInfo.setOnline(onlineBean);

                        if (callback != null) callback.success(conResInfo);

                    } else {
                        if (callback != null) {
                            com.q360.voice.base.retrofit.api.Error error = com.q360.voice.base.retrofit.api.Error.create(code, msg);
                            callback.failure(error);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) callback.failure(Error.create(-1, e.getMessage()));
                }
            }

            @Override
            public void onError(Error error) {
                if (callback != null) callback.failure(error);
            }
        });
    }

    /**
     * Sends the product key, device name and payload as the form fields "pk", "device_name" and
     * "passthrough" to passthroughUrl.
     */
    @Override
    public void passthroughToDevice(String productKey, String deviceName, String passThrough, MvpModel.Callback2 callback) {

        RequestBody formBody = new FormBody.Builder()
                .add("pk", productKey)
                .add("device_name", deviceName)
                .add("passthrough", passThrough)
                .build();
        Request request = new Request.Builder().post(formBody)
                .url(ApiPaths.EndpointUrls.passthroughUrl).build();

        HttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new HttpCallback2() {
            @Override
            public void onError(Error error) {
                if (callback != null) callback.failure(error);
            }

            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<HttpResult>() {
                }.getType();
                // Parsed into a raw HttpResult only for its code and msg; on success the callback
                // receives the integer result code rather than any data.
                HttpResult result = GsonHelper.getInstance().fromJson(response, type);
                if (result == null) return;
                if (HttpResult.isOk(result.code)) {
                    if (callback != null) callback.success(result.code);
                } else {
                    if (callback != null) {
                        com.q360.voice.base.retrofit.api.Error error = com.q360.voice.base.retrofit.api.Error.create(result.code, result.msg);
                        callback.failure(error);
                    }
                }
            }
        });
    }


    /**
     * The query is appended after "?" without encoding here. For example, the query "pk=abc"
     * yields configureUrl + "?pk=abc".
     */
    @Override
    public void sdkGetFSConfiguration(String query, MvpModel.Callback2<List<DeviceConfInfo2>> callback) {
        String passServerUrl = ApiPaths.EndpointUrls.configureUrl + "?" + query;
        Request request = new Request.Builder()
                .get()
                .url(passServerUrl)
                .build();

        HttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new HttpCallback2() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<HttpResult<DeviceConfInfoWrap>>() {
                }.getType();
                HttpResult<DeviceConfInfoWrap> result = GsonHelper.getInstance().fromJson(response, type);
                if (result == null) return;
                if (HttpResult.isOk(result.code)) {
                    // Success hands over the inner list, which is the data field of the
                    // DeviceConfInfoWrap carried in HttpResult.data.
                    if (callback != null) callback.success(result.data.data);
                } else {
                    if (callback != null) {
                        com.q360.voice.base.retrofit.api.Error error = com.q360.voice.base.retrofit.api.Error.create(result.code, result.msg);
                        callback.failure(error);
                    }
                }
            }

            @Override
            public void onError(Error error) {
                if (callback != null) callback.failure(error);
            }
        });


    }

    /**
     * Turns every paramBody entry into a form field using the toString of key and value, copies
     * every header entry onto the request, then posts to appConfigUrl. The caller's
     * ResponseCallback is not enqueued itself; a new one forwards onSuccess and onError to it and
     * skips the forwarding when null was passed.
     */
    @Override
    public void iotCloudConfiguration(Map<String, String> headers, Map<String, Object> paramBody, ResponseCallback responseCallback) {
        String url = ApiPaths.EndpointUrls.appConfigUrl;
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, Object>> pbodyIt = paramBody.entrySet().iterator();
        while (pbodyIt.hasNext()) {
            Map.Entry<String, Object> pbodyEntry = pbodyIt.next();
            bodyBuilder.add(pbodyEntry.getKey().toString(), pbodyEntry.getValue().toString());
        }
        RequestBody requestBody = bodyBuilder.build();
        Request.Builder rebuilder = new Request.Builder();
        Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            rebuilder.addHeader(entry.getKey(), entry.getValue());
        }
        rebuilder.post(requestBody);
        Request request =  rebuilder.url(url).build();
        // The wrapper's own main-looper Handler does the posting, so the forwarded calls arrive on
        // the main thread.
        HttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String body, Response response) {
                if (responseCallback != null)responseCallback.onSuccess(body, response);
            }

            @Override
            public void onError(Error error) {
                if (responseCallback != null)responseCallback.onError(error);
            }
        });
    }



    /**
     * Follows the same parsing as sdkGetFSTmpCode, but the POST to codeUrl carries no fields.
     */
    @Override
    public void sdkGetFSCode(MvpModel.Callback2<FCResDeviceCodeInfo> callback) {

        // An empty form body is built because OkHttp's post requires a non-null request body.
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder().post(requestBody)
                .url(ApiPaths.EndpointUrls.codeUrl).build();

        HttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new HttpCallback2() {
            @Override
            public void onError(Error error) {
                if (callback != null) callback.failure(error);
            }

            @Override
            public void onResponse(String responseString) {
                try {
                    JSONObject datajodect = new JSONObject(responseString);
                    int code = datajodect.optInt("code");
                    String msg = datajodect.optString("msg");
                    if (code == 0) {
                        String deviceCode = datajodect.optJSONObject("data").optString("code");
                        FCResDeviceCodeInfo resDeviceCodeInfo = new FCResDeviceCodeInfo();
                        resDeviceCodeInfo.setCode(deviceCode);
                        if (callback != null) callback.success(resDeviceCodeInfo);

                    } else {
                        if (callback != null) {
                            com.q360.voice.base.retrofit.api.Error error = com.q360.voice.base.retrofit.api.Error.create(code, msg);
                            callback.failure(error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) callback.failure(Error.create(-1, e.getMessage()));
                }
            }
        });

    }
}

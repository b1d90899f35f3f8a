/*
 * Wraps the device cloud's HTTP API. Each public method fills a new String-to-String map with form
 * or query fields, picks an endpoint under HOST and hands the map and the caller's callback to
 * OkHttpUtils.getInstance(), so results reach the caller only asynchronously. Optional fields are
 * left out when a getter returns null, or -1 for an int field. The only state the class writes is
 * the auth token held in QilManagerConfig: setToken sets it directly, and the login flow rebuilds
 * it from Q, T and the sid returned by the server. Instances come only from the lazily created
 * singleton.
 */
package com.qihoo.qiotlink.manager;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.alibaba.fastjson.JSON;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.model.CheckVersionParameter;
import com.qihoo.qiotlink.model.DeviceParameter;
import com.qihoo.qiotlink.model.GroupParameter;
import com.qihoo.qiotlink.model.HumanListParameter;
import com.qihoo.qiotlink.model.MessageListParameter;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.HttpRBodyBuilder;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import com.qihoo.qiotlink.net.OkHttpUtils;
import okhttp3.Request;
import com.qihoo.qiotlink.utils.Base64Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method builds a fresh parameter map and hands it to the shared OkHttpUtils
 * instance with a fixed endpoint on HOST. Results come back only through the given callback, never as a
 * return value.
 */
public class DeviceHelper implements ShareInterface {
    /** The IoT cloud; the system property qiotlink.host points it elsewhere (a local stand-in). */
    public static String HOST = System.getProperty("qiotlink.host", "https://app.home.360.cn");

    /**
     * Private so that instances come only from getInstance; the class has no instance fields, so
     * every method's behaviour depends only on its arguments, HOST and QilManagerConfig.
     */
    private DeviceHelper() {
    }

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile DeviceHelper deviceHelper;

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static DeviceHelper getInstance() {
        if (deviceHelper == null) {
            synchronized (DeviceHelper.class) {
                if (deviceHelper == null) {
                    deviceHelper = new DeviceHelper();
                }
            }
        }
        return deviceHelper;
    }

    /**
     * 通过productkey绑定设备方法(无设备解绑逻辑，用户可直接调用使用)
     *
     * @param mbp  绑定需要参数封装
     * @param back 加载数据结果回调
     */
    public void bindDeviceWithProductKey(BindMessageParameter mbp, MyCallBack back) {
        // 绑定设备处理
        Map<String, String> params = getStringStringMap();
        // Each of the three fields is sent only when non-null, so the same endpoint serves
        // whichever combination the caller filled in; with all three null an empty form is posted.
        if (mbp.getProduct_key() != null) {
            params.put("product_key", mbp.getProduct_key());
        }
        if (mbp.getBindcode() != null) {
            params.put("bindcode", mbp.getBindcode());
        }
        if (mbp.getDevice_name() != null) {
            params.put("device_name", mbp.getDevice_name());
        }
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/user/bind", params, back);
    }

    /**
     * 通过token绑定设备（无设备解绑逻辑，用户可直接调用使用）
     *
     * @param bindtoken 设备token
     * @param back      加载数据结果回调
     */
    public void bindDeviceWithWithToken(String bindtoken, MyCallBack back) {
        // Posts to the same bind endpoint as the product-key overload, but bindtoken is the only
        // field; a null token yields an empty form.
        Map<String, String> params = getStringStringMap();
        if (bindtoken != null) {
            params.put("bindtoken", bindtoken);
        }
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/user/bind", params, back);
    }

    /**
     * 通过productkey解绑设备方法
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param back        加载数据结果回调
     */
    public void unBindDeviceWithProductKey(String product_key, String device_name, MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        // Unlike the bind methods, both fields are put without null checks. HashMap accepts null
        // values, so what is sent for a null argument is left to OkHttpUtils.
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/user/unbind", params, back);
    }

    /**
     * 获取单台设备的信息，设备以数组的形式发送，如：
     * [{"product_key":"...","device_name":"..."}]
     * product_key 是当前该设备对应的产品key
     * device_name 是当前该设备的唯一ID
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     */
    public void getDeviceListCompletionCallback(String product_key, String device_name, MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        // The devices value is a one-element JSON array built by plain string concatenation. For
        // example, product_key "pk1" and device_name "cam1" give
        // [{"product_key":"pk1","device_name":"cam1"}]. Arguments are inserted verbatim, so they
        // must not contain quotes or backslashes.
        params.put("devices", "[{\"product_key\":\"" + product_key + "\",\"device_name\":\"" + device_name + "\"}]");
        OkHttpUtils.getInstance().Get(HOST + "/v1/iot/device/list", params, back);
    }

    /**
     * 根据传参获取设备详细信息数据
     *
     * @param devices
     * @param back
     */
    public void getDeviceListCompletionCallback(String devices, MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        // The caller supplies the whole devices JSON string, so several devices can be queried at
        // once in the array form that the two-key overload builds.
        params.put("devices", devices);
        OkHttpUtils.getInstance().Get(HOST + "/v1/iot/device/list", params, back);
    }

    /**
     * 当前设备退出账号，用户需要重新登录后才可以进行其他操作
     *
     * @param back 加载数据结果回调
     */

    public void logoutWithQTModeCompletionCallback(MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        // The posted map is empty. The token stored in QilManagerConfig is not cleared by this
        // method.
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/app/logout", params, back);

    }

    /**
     * 以Q || T的登录方式，向服务器端发送登录请求
     */
    public void loginGetSidWithQTModeCompletionCallback(final String Q, final String T, final GetSidCallBack getSidCallBack) {
        // This first map holds only Q and T. Its Gson JSON is Base64-encoded and stored through
        // setToken before the login request is sent.
        Map<String, String> params = getStringStringMap();
        params.put("Q", Q);
        params.put("T", T);
        // 登录后token存储更新
        String token = Base64Utils.encode(new Gson().toJson(params).getBytes());
        setToken(token);
        //读取数据设置
        Map<String, String> paramst = getStringStringMap();
        // The posted form is the empty map paramst; Q and T are not added to it, only to the
        // stored token. The anonymous MyCallBack turns the raw response into GetSidCallBack calls.
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/app/login", paramst, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                // Logs the outgoing request at verbose level under the QiotLogin tag; nothing is
                // passed to getSidCallBack at this stage.
                Log.v("QiotLogin", "onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String data) {
                // 响应中包含sid，不写入日志
                Log.v("QiotLogin", "onSuccess");
                try {
                    // The body must be a JSON object with an integer code. A non-JSON body, a
                    // missing code or a non-numeric code throws JSONException, which the catch
                    // below handles.
                    JSONObject jsonData = new JSONObject(data);
                    int code = jsonData.getInt("code");
                    if (code == 0) {
                        //通过QT的登录方式获取sid成功
                        JSONObject datas = jsonData.getJSONObject("data");
                        // Both sid and push_alias are required. getString throws JSONException if
                        // either key is missing from data, so a code-0 response without them still
                        // ends in onError.
                        String sid = datas.getString("sid");
                        String push_alias = datas.getString("push_alias");
                        // A new map, not the outer params, is filled with Q, T and sid, so the
                        // final token's JSON has three keys where the pre-login token had two.
                        Map<String, String> params = DeviceHelper.this.getStringStringMap();
                        params.put("Q", Q);
                        params.put("T", T);
                        params.put("sid", sid);
                        String token = Base64Utils.encode(new Gson().toJson(params).getBytes());
                        // The caller's onSuccess runs before setToken below. Code inside it that
                        // reads the token from QilManagerConfig still sees the value stored before
                        // this response, not the new one.
                        getSidCallBack.onSuccess(sid, token, push_alias);
                        // 登录后token存储更新
                        DeviceHelper.this.setToken(token);
                    } else {
                        // A non-zero code reaches the caller as its decimal string; for example,
                        // code 1001 arrives as "1001".
                        getSidCallBack.onError(code + "");
                    }

                } catch (JSONException e) {
                    // Parse failures reach the caller as the exception's toString text. onError
                    // can therefore receive a numeric code, an exception message or a "-1,"
                    // string, and callers must not assume it parses as an integer.
                    getSidCallBack.onError(e + "");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.v("QiotLogin", "onFailure:" + request.toString() + ";" + e);
                // Transport failures are reported as "-1," followed by the exception text, for
                // example "-1,java.io.IOException: timeout". The text before the first comma is
                // always -1.
                getSidCallBack.onError("-1" + "," + e);
            }

            @Override
            public void onError(String error) {
                Log.v("QiotLogin", "onError:" + error);
                // Errors already classified by OkHttpUtils are logged and then forwarded
                // unchanged.
                getSidCallBack.onError(error);
            }
        });
    }

    /**
     * 获取所有的设备列表（devices传入空字符串）
     *
     * @param back 加载数据结果回调
     */
    public void getDeviceListCompletionCallback(MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        // The devices parameter is sent with an empty value rather than left out; the empty value
        // is what asks for the full device list.
        params.put("devices", "");
        OkHttpUtils.getInstance().Get(HOST + "/v1/iot/device/list", params, back);
    }

    /**
     * 获取某台设备的在线状态
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param back        加载数据结果回调
     */
    public void getDeviceOnlineStatusWithProductkey(String product_key, String device_name, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        OkHttpUtils.getInstance().Get(HOST + "/v1/iot/device/get_status", params, back);
    }

    /**
     * 向服务器发送设置属性请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param key         设置的字段属性
     * @param value       设置的字段的值
     * @param back        加载数据结果回调
     */

    public void syncSetDevicePropertyWithProductkey(String product_key, String device_name, String key, Object value, MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        // The key and value are wrapped in a one-entry map and serialized with fastjson, so the
        // value's Java type carries through. Key "power" with Boolean true gives {"power":true},
        // while the String "1" would give {"power":"1"}.
        Map<String, Object> items = new HashMap<>();
        items.put(key, value);
        params.put("items", JSON.toJSONString(items));
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/device/set_property", params, back);
    }

    /**
     * 向服务器发送设置属性请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param items       设置的属性列表
     * @param back        加载数据结果回调
     */
    public void syncSetDevicePropertyWithProductkey(String product_key, String device_name, String items, MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        // items is sent verbatim. To match the one-key overload it should be a JSON object such as
        // {"power":true,"mode":2}.
        params.put("items", items);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/device/set_property", params, back);
    }

    /**
     * 向服务器发送获取属性Field的值请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param items       需要获取的自定义属性的属性值字段，为空时获取所有属性
     * @param type        类型
     * @param back        加载数据结果回调
     */
    public void syncGetDevicePropertyWithProductkey(String product_key, String device_name, String items, int type, MyCallBack back) {
        // TextUtils.isEmpty treats both null and "" as empty, and either routes to the
        // all-properties overload. That overload sends items as "" and drops type, so type matters
        // only when specific items are requested.
        if (TextUtils.isEmpty(items)) {
            syncGetDevicePropertyWithProductkey(product_key, device_name, back);
        } else {
            Map<String, String> params = getStringStringMap();
            params.put("product_key", product_key);
            params.put("device_name", device_name);
            params.put("items", items);
            // type is sent as its decimal string; for example, 2 becomes "2".
            params.put("type", type + "");
            OkHttpUtils.getInstance().Get(HOST + "/v1/iot/device/get_property", params, back);
        }
    }

    /**
     * 获取设备的所有属性
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param back        加载数据结果回调
     */
    public void syncGetDevicePropertyWithProductkey(String product_key, String device_name, MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        // items is sent as an empty string rather than left out; that empty value is how this
        // request asks for every property.
        params.put("items", "");
        OkHttpUtils.getInstance().Get(HOST + "/v1/iot/device/get_property", params, back);
    }

    /**
     * 向服务器发送设置供云端使用属性请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param key         设置的字段属性
     * @param value       设置的字段的值
     * @param back        加载数据结果回调
     */

    public void setDeviceDesiredPropertyWithProductkey(String product_key, String device_name, String key, String value, MyCallBack back) {
        // 读取数据设置
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        // Uses the same one-entry fastjson wrapping as syncSetDevicePropertyWithProductkey.
        // Because value is a String here it is always quoted: key "mode" and value "auto" give
        // {"mode":"auto"}.
        Map<String, Object> items = new HashMap<>();
        items.put(key, value);
        params.put("items", JSON.toJSONString(items));
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/device/set_desired_property", params, back);
    }

    /**
     * 向服务器发送设置供云端使用的属性请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param items       设置的属性列表
     * @param back        加载数据结果回调
     */
    public void setDeviceDesiredPropertyWithProductkey(String product_key, String device_name, String items, MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        // items is forwarded unchanged, as in the string overload of the sync set method.
        params.put("items", items);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/device/set_desired_property", params, back);
    }

    /**
     * 向服务器端发送获取云端属性值的请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param items       需要获取的自定义属性的属性值字段
     * @param back        加载数据结果回调
     */
    public void getDeviceDesiredPropertyWithProductkey(String product_key, String device_name, String items, MyCallBack back) {
        // Unlike syncGetDevicePropertyWithProductkey, this check calls equals on items, so items
        // must not be null; a null throws NullPointerException before any request is made. Only
        // the exact empty string falls through to the all-properties overload.
        if (items.equals("")) {
            getDeviceDesiredPropertyWithProductkey(product_key, device_name, back);
        } else {
            Map<String, String> params = getStringStringMap();
            params.put("product_key", product_key);
            params.put("device_name", device_name);
            params.put("items", items);
            OkHttpUtils.getInstance().Get(HOST + "/v1/iot/device/get_desired_property", params, back);
        }

    }

    /**
     * 向服务器端发送获取属性所有属性值字段的值得请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param back        加载数据结果回调
     */
    public void getDeviceDesiredPropertyWithProductkey(String product_key, String device_name, MyCallBack back) {
        //读取数据设置
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        // The empty items value requests all desired properties, mirroring the three-argument
        // overload of syncGetDevicePropertyWithProductkey.
        params.put("items", "");
        OkHttpUtils.getInstance().Get(HOST + "/v1/iot/device/get_desired_property", params, back);
    }

    /**
     * 向服务器端发送调用设备某个服务请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param identifier  服务标识符
     * @param input       输入字符串
     * @param back        加载数据结果回调
     */
    public void invokeServiceWithProductkey(String product_key, String device_name, String identifier, String input, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        params.put("identifier", identifier);
        // input is forwarded as given. The four-argument overload below sends "{}" instead, so a
        // service without arguments can use either overload.
        params.put("input", input);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/device/invoke_service", params, back);
    }

    /**
     * 向服务器发送调用设备某个服务请求
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param identifier  服务标识符
     * @param back        加载数据结果回调
     */
    public void invokeServiceWithProductkey(String product_key, String device_name, String identifier, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        params.put("identifier", identifier);
        // The empty JSON object keeps the input field present even when the service takes no
        // arguments.
        params.put("input", "{}");
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/device/invoke_service", params, back);
    }

    /**
     * 获取设备消息列表
     *
     * @param mp   获取设备消息列表参数封装
     * @param back 加载数据结果回调
     */
    public void getDeviceMessageListWithProductkey(MessageParameter mp, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // Each of the ten filters is sent only when its getter returns non-null. All of them are
        // Strings, so numeric filters such as limit must already be formatted by the caller.
        if (mp.getNextid() != null) {
            params.put("nextid", mp.getNextid());
        }
        if (mp.getDate() != null) {
            params.put("date", mp.getDate());
        }
        if (mp.getLevel() != null) {
            params.put("level", mp.getLevel());
        }
        if (mp.getProduct_category() != null) {
            params.put("product_category", mp.getProduct_category());
        }
        if (mp.getProduct_key() != null) {
            params.put("product_key", mp.getProduct_key());
        }
        if (mp.getDevice_name() != null) {
            params.put("device_name", mp.getDevice_name());
        }
        if (mp.getEvent_type() != null) {
            params.put("event_type", mp.getEvent_type());
        }
        if (mp.getLimit() != null) {
            params.put("limit", mp.getLimit());
        }
        if (mp.getIs_rollover() != null) {
            params.put("is_rollover", mp.getIs_rollover());
        }
        if (mp.getExtend() != null) {
            params.put("extend", mp.getExtend());
        }
        // The filtered variant goes through Get, while the unfiltered overload further down uses
        // GetV2 on the same path.
        OkHttpUtils.getInstance().Get(HOST + "/v2/message/list", params, back);
    }

    /**
     * 获取人列表
     *
     * @param productkey 产品key
     * @param devicename 设备名称
     * @param hlp        获取人列表参数封装数据
     * @param back       加载数据结果回调
     */
    public void getMemberListWithProductkey(String productkey, String devicename, HumanListParameter hlp, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productkey);
        params.put("device_name", devicename);
        // -1 is the unset sentinel for both int fields. border_time 300 is sent as "300", while -1
        // leaves the field out, so -1 itself can never be sent as a real value.
        if (hlp.getBorder_time() != -1) {
            params.put("border_time", hlp.getBorder_time() + "");
        }
        if (hlp.getMark_type() != -1) {
            params.put("mark_type", hlp.getMark_type() + "");
        }
        OkHttpUtils.getInstance().Get(HOST + "/v1/member/human_list", params, back);
    }

    /**
     * 获取人列表
     *
     * @param productkey 产品key
     * @param devicename 设备名称
     * @param back       加载数据结果回调
     */
    public void getMemberListWithProductkey(String productkey, String devicename, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productkey);
        params.put("device_name", devicename);
        // Sends only product_key and device_name. This is the same request as the filtered
        // overload with both HumanListParameter fields at -1, without needing a parameter object.
        OkHttpUtils.getInstance().Get(HOST + "/v1/member/human_list", params, back);
    }

    /**
     * 获取设备消息列表（不带筛选条件）
     *
     * @param back 加载数据结果回调
     */
    public void getDeviceMessageListWithProductkey(MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // No filters are sent, and the request goes through GetV2 instead of the Get used by the
        // filtered overload.
        OkHttpUtils.getInstance().GetV2(HOST + "/v2/message/list", params, back);
    }

    /***
     * 根据拿出来的视频URL字符串进行URL编码后向服务器获取可播放的视频链接地址
     * @param urlstr    获取设备消息列表中获取到的视频链接地址
     * @param back      加载数据结果回调
     */
    public void getVideoURLWithMessageURLString(String urlstr, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // Uri.encode percent-encodes every character other than letters, digits and _-!.~'()*, so
        // "a b/c" becomes "a%20b%2Fc". The map then holds this already-encoded string.
        params.put("url", Uri.encode(urlstr));
        OkHttpUtils.getInstance().Get(HOST + "/v1/oss/get_play_url", params, back);
    }

    /**
     * 获取图片的签名url方法
     *
     * @param data 需要签名的url列表，发送前进行URL编码
     * @param back 加载数据结果回调
     */
    public void getSignUrl(String product_key, String device_name, String data, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // The whole data string is encoded once as a single value, so separators inside a URL list
        // are encoded too; for example, a comma becomes %2C.
        String url = Uri.encode(data);
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        params.put("urls", url);
        OkHttpUtils.getInstance().Get(HOST + "/v1/oss/get_sign_url", params, back);
    }

    /**
     * 删除已选择的消息通过消息id的方式的方法
     */
    public void deleteCloudStorageMessageByMessageIds(String productKey, String deviceName, String[] ids, MyCallBack callBack) {
        Map<String, String> params = getStringStringMap();
        // fastjson serializes the ids array as a JSON array: {"12","34"} gives ["12","34"], and an
        // empty array gives [].
        String message_ids = JSON.toJSONString(ids);
        params.put("message_ids", message_ids);
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/message/delete_by_msg_id", params, callBack);
    }

    /**
     * 通过云存储id查看对应消息的方法
     */
    public void watchCloudStorageMessageWithCloudId(String cloud_id, MyCallBack callBack) {
        Map<String, String> params = getStringStringMap();
        params.put("cloud_id", cloud_id);
        OkHttpUtils.getInstance().Get(HOST + "/v1/message/list_by_cloud", params, callBack);
    }

    /**
     * 获取云存储视频列表的方法
     *
     * @param productkey 产品key
     * @param devicename 设备名称
     * @param param      需要获取的云存储视频的筛选条件
     * @param back       加载数据回调
     */
    public void getCloudStorageVideoListWithProductkey(String productkey, String devicename, MessageListParameter param, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productkey);
        params.put("device_name", devicename);
        // date, nextid, cloud_event_type and previd are Strings left out when null, while limit is
        // an int left out when -1. For example, limit 20 is sent as "20".
        if (param.getDate() != null) {
            params.put("date", param.getDate());
        }
        if (param.getNextid() != null) {
            params.put("nextid", param.getNextid());
        }
        if (param.getLimit() != -1) {
            params.put("limit", param.getLimit() + "");
        }
        if (param.getCloud_event_type() != null) {
            params.put("cloud_event_type", param.getCloud_event_type());
        }
        if (param.getPrevid() != null) {
            params.put("previd", param.getPrevid());
        }
        OkHttpUtils.getInstance().Get(HOST + "/v1/message/cloud_list", params, back);
    }

    /**
     * 获取全部的云存储视频的方法
     *
     * @param productkey 产品key
     * @param devicename 设备名称
     * @param back       加载数据的回调方法
     */
    public void getCloudStorageVideoListWithProductkey(String productkey, String devicename, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productkey);
        params.put("device_name", devicename);
        // Sends only the two device fields; every filter of the MessageListParameter overload is
        // left out.
        OkHttpUtils.getInstance().Get(HOST + "/v1/message/cloud_list", params, back);
    }

    /**
     * 获取设备云存储有效时间的方法
     *
     * @param productKey 产品key
     * @param deviceName 设备名称
     * @param back       加载数据回调
     */
    public void getCloudStorageValidTimeWithProductkey(String productKey, String deviceName, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        OkHttpUtils.getInstance().Get(HOST + "/v1/cloud_storage_order/get_device_valid_time", params, back);
    }

    /**
     * 获取设备密钥的方法
     *
     * @param product_key 产品key
     * @param device_name 设备名称
     * @param back        加载数据回调
     */
    @Deprecated
    public void getLicenseCodebookWithProductkey(String product_key, String device_name, KeyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        // Uses Gets with a KeyCallBack instead of Get. The other methods take MyCallBack, or
        // GetSidCallBack for login.
        OkHttpUtils.getInstance().Gets(HOST + "/v1/iot/camera/get_keys", params, back);
    }

    /**
     * 检查OTA升级的版本信息
     *
     * @param productkey 产品key
     * @param devicename 设备名称
     * @param param      需要检查的状态
     * @param back       加载数据回调
     */
    public void checkOTAVersionWithProductkey(String productkey, String devicename, CheckVersionParameter param, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productkey);
        params.put("device_name", devicename);
        // check_online is an int using -1 as unset, and group_identifier is a String using null as
        // unset. For example, check_online 1 with a null group sends check_online=1 beside the two
        // device fields.
        if (param.getCheck_online() != -1) {
            params.put("check_online", param.getCheck_online() + "");
        }
        if (param.getGroup_identifier() != null) {
            params.put("group_identifier", param.getGroup_identifier());
        }
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/ota/check_version", params, back);
    }

    /**
     * 检查OTA升级的版本信息
     *
     * @param productkey 产品key
     * @param devicename 设备名称
     * @param back       加载数据回调
     */
    public void checkOTAVersionWithProductkey(String productkey, String devicename, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productkey);
        params.put("device_name", devicename);
        // Posts only the device fields, the same request as the parameterized overload with
        // check_online -1 and group_identifier null.
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/ota/check_version", params, back);
    }

    /**
     * 升级设备已有版本方法
     *
     * @param productkey       产品key
     * @param devicename       设备名称
     * @param group_identifier 升级分组标识
     * @param back             加载数据回调
     */
    public void otaUpgradeVersionWithProductkey(String productkey, String devicename, String group_identifier, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productkey);
        params.put("device_name", devicename);
        params.put("group_identifier", group_identifier);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/ota/begin_upgrade", params, back);
    }

    /**
     * 获取升级设备版本进度的方法
     *
     * @param productkey 产品key
     * @param devicename 设备名称
     */
    public void otaUpgradeProgressWithProductkey(String productkey, String devicename, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", productkey);
        params.put("device_name", devicename);
        // Progress is read with a form POST, like the version check, rather than with Get.
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/ota/get_progress", params, back);
    }

    /**
     * 获取SDK配置信息的方法
     */

    public void getConfigInfoCompletionCallback(MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // The config request carries no fields and goes through GetV2.
        OkHttpUtils.getInstance().GetV2(HOST + "/v1/sdk/config", params, back);
    }

    /**
     * 修改设备名称/设备备注
     *
     * @param product_key
     * @param device_name
     * @param device_title
     * @param back
     */
    public void modifyDeviceTitleWithProductkey(String product_key, String device_name, String device_title, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        params.put("device_title", device_title);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/device/set_info", params, back);
    }

    /**
     * 创建分组
     *
     * @param group_name
     * @param back
     */
    public void createGroup(String group_name, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("group_name", group_name);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/group/create_group", params, back);
    }

    /**
     * 创建分组（可带描述和父分组）
     *
     * @param group_name
     * @param gp
     * @param back
     */
    public void createGroup(String group_name, GroupParameter gp, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("group_name", group_name);
        if (gp.getDescription() != null) {
            params.put("description", gp.getDescription());
        }
        // group_name is always put; description is left out when null and parent_id when -1. With
        // description null and parent_id 5, the form holds group_name and parent_id=5.
        if (gp.getParent_id() != -1) {
            params.put("parent_id", gp.getParent_id() + "");
        }
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/group/create_group", params, back);
    }

    /**
     * 更新分组
     *
     * @param group_name
     * @param description
     * @param group_id
     * @param back
     */
    public void updateGroup(String group_name, String description, String group_id, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("group_name", group_name);
        params.put("description", description);
        // All three fields are put without checks, so passing null for description does not remove
        // the key from the map.
        params.put("group_id", group_id);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/group/update_group", params, back);
    }

    /**
     * 删除分组
     *
     * @param group_id
     * @param back
     */
    public void deleteGroup(String group_id, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("group_id", group_id);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/group/delete_group", params, back);
    }

    /**
     * 获取分组列表
     *
     * @param back
     */
    public void getGroupList(MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        OkHttpUtils.getInstance().GetV2(HOST + "/v1/iot/group/get_group_list", params, back);
    }

    /**
     * 获取分组列表
     *
     * @param group_id
     * @param back
     */
    public void getGroupList(int group_id, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // The int group_id is sent as its decimal string, for example 7 becomes "7"; the
        // no-argument overload leaves it out.
        params.put("group_id", group_id + "");
        OkHttpUtils.getInstance().GetV2(HOST + "/v1/iot/group/get_group_list", params, back);
    }

    /**
     * 获取分组下设备列表
     *
     * @param group_id
     * @param back
     */
    public void getDeviceForGroup(String group_id, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("group_id", group_id);
        // Uses GetV3, whereas the group-list calls use GetV2; each endpoint in this class is bound
        // to one fixed Get variant.
        OkHttpUtils.getInstance().GetV3(HOST + "/v1/iot/group/get_devices", params, back);
    }

    /**
     * 添加设备到分组
     *
     * @param group_id
     * @param devices
     * @param back
     */
    public void addDeviceForGroup(String group_id, String devices, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("group_id", group_id);
        // devices is a caller-built string forwarded unchanged; getDeviceListCompletionCallback
        // shows the JSON array form this class uses for devices elsewhere.
        params.put("devices", devices);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/group/add_device", params, back);
    }

    /**
     * 删除分组下设备
     *
     * @param group_id
     * @param devices
     * @param back
     */
    public void deleteDeviceForGroup(String group_id, String devices, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("group_id", group_id);
        params.put("devices", devices);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/iot/group/del_device", params, back);
    }

    // 免打扰
    // 获取设备免打扰设置
    public void getDevicesNoDisturbSetWithCompletionCallback(MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        OkHttpUtils.getInstance().GetV2(HOST + "/v1/push_setting/get", params, back);
    }

    // 设置免打扰
    public void setNoDisturbWithIsOpen(int isOpen, String start, String end, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // is_open is sent as the int's decimal string, for example 1 becomes "1"; start_time and
        // end_time are passed through as given.
        params.put("is_open", isOpen + "");
        params.put("start_time", start);
        params.put("end_time", end);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/push_setting/set", params, back);
    }

    // 获取高级设置
    public void getDevicesSetListWithDeviceList(MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        OkHttpUtils.getInstance().GetV3(HOST + "/v1/push_setting/get_devices", params, back);
    }

    public void getDevicesSetListWithDeviceList(DeviceParameter param, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // Either field is left out when null; with both null this sends the same request as the
        // no-argument overload above.
        if (param.getDevice_name() != null) {
            params.put("device_name", param.getDevice_name());
        }
        if (param.getProduct_key() != null) {
            params.put("product_key", param.getProduct_key());
        }
        OkHttpUtils.getInstance().GetV3(HOST + "/v1/push_setting/get_devices", params, back);
    }

    /**
     * 获取某个productKey对应设备的推送事件类型
     *
     * @param pk   正常只需要传入pruduct_key即可
     * @param back
     */
    public void getDeviceSupportEventTypesWithPK(String pk, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", pk);
        OkHttpUtils.getInstance().GetV3(HOST + "/v1/config/select_event_type", params, back);
    }

    // 设置某个设备的推送事件类型
    public void setDeviceSupportEventTypesWithPK(String eventtype, String pk, String dn, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("event_type", eventtype);
        params.put("product_key", pk);
        params.put("device_name", dn);
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/push_setting/set_device_event", params, back);
    }

    /**
     * Same fields as the three-field overload plus is_open; the endpoint receives is_open only
     * through this overload.
     */
    public void setDeviceSupportEventTypesWithPK(String eventtype, String pk, String dn, int isOpen, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("event_type", eventtype);
        params.put("product_key", pk);
        params.put("device_name", dn);
        params.put("is_open", isOpen + "");
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/push_setting/set_device_event", params, back);
    }

    // 高级设置中设置设备的定时时间和是否开启
    public void setDeviceStopPushTimeWithPK(int time, String pk, String dn, int isOpen, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        // The int time is sent under the key second, so 600 becomes second=600. The overload below
        // posts to the same endpoint without second.
        params.put("second", time + "");
        params.put("product_key", pk);
        params.put("device_name", dn);
        params.put("is_open", isOpen + "");
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/push_setting/set_device_time_point", params, back);
    }

    // 设置某个设备是否定时关闭推送
    public void setDeviceStopPushTimeWithPK(String pk, String dn, int isOpen, MyCallBack back) {
        Map<String, String> params = getStringStringMap();
        params.put("product_key", pk);
        params.put("device_name", dn);
        params.put("is_open", isOpen + "");
        OkHttpUtils.getInstance().PostWithFormData(HOST + "/v1/push_setting/set_device_time_point", params, back);
    }

    /**
     * Prefixes the raw token with a word chosen by QilManagerConfig's current type and stores the
     * result there. Under QT the token "abc" becomes "jws abc", and under TOKEN it becomes "tokens
     * abc". For any other type nothing is stored and the previous value remains. The type is read
     * at call time, so it must be set before login or setToken runs.
     */
    public void setToken(String token) {
        switch (QilManagerConfig.getQType()) {
            case QT:
                QilManagerConfig.setTOKEN("jws " + token);
                break;
            case TOKEN:
                QilManagerConfig.setTOKEN("tokens " + token);
                break;
            default:
                break;
        }
    }


    @Override
    public void createPhoneDeviceShare(String product_key, String device_name, String phone, @Nullable Integer level, MyCallBack callBack) {
        // A null level falls back to 1, so the form always carries level: null sends level=1,
        // while 2 sends level=2. The builder's string map replaces the usual getStringStringMap
        // map.
        OkHttpUtils.getInstance().PostWithFormData(
                HOST + "/v1/share/add_mobile",
                HttpRBodyBuilder.Builder()
                        .add("product_key", product_key)
                        .add("device_name", device_name)
                        .add("mobile", phone)
                        .add("level", Integer.valueOf(level == null ? 1 : level.intValue()))
                        .buildStrMap(),
                callBack);
    }

    @Override
    public void createEmailDeviceShare(String product_key, String device_name, String email, @Nullable Integer level, MyCallBack callBack) {
        // Same as the phone share, but sends email instead of mobile to the add_email endpoint,
        // with the same default level of 1.
        OkHttpUtils.getInstance().PostWithFormData(
                HOST + "/v1/share/add_email",
                HttpRBodyBuilder.Builder()
                        .add("product_key", product_key)
                        .add("device_name", device_name)
                        .add("email", email)
                        .add("level", Integer.valueOf(level == null ? 1 : level.intValue()))
                        .buildStrMap()
                , callBack);
    }

    @Override
    public void getDeviceShareList(Map<String, String> params, MyCallBack callBack) {
        // The caller's own map is forwarded directly rather than copied into a fresh one, so the
        // caller decides every parameter of this request.
        OkHttpUtils.getInstance().GetV3(HOST + "/v1/share/list", params, callBack);

    }

    @Override
    public void cancelDeviceShare(String id, String status, MyCallBack callBack) {
        // Both id and status are caller strings put through the builder without checks.
        OkHttpUtils.getInstance().PostWithFormData(
                HOST + "/v1/share/cancel",
                HttpRBodyBuilder.Builder()
                        .add("id", id)
                        .add("status", status)
                        .buildStrMap()
                , callBack);
    }

    @Override
    public void getAcceptDeviceShareListWithCompletion(MyCallBack callBack) {
        // A fresh empty map is passed because this listing sends no fields.
        OkHttpUtils.getInstance().GetV3(HOST + "/v2/share/to_wait_accept_list", getStringStringMap(), callBack);
    }

    @Override
    public void agreeAcceptDeviceShare(String id, MyCallBack callBack) {
        // Accepting uses the v2 share path, while refusing below uses the v1 path.
        OkHttpUtils.getInstance().PostWithFormData(
                HOST + "/v2/share/agree",
                HttpRBodyBuilder.Builder()
                        .add("id", id)
                        .buildStrMap(), callBack);
    }

    @Override
    public void refuseAcceptDeviceShare(String id, MyCallBack callBack) {
        OkHttpUtils.getInstance().PostWithFormData(
                HOST + "/v1/share/disagree",
                HttpRBodyBuilder.Builder()
                        .add("id", id)
                        .buildStrMap(), callBack);
    }

    /**
     * Returns a new HashMap on each call, so no request shares fields with another. HashMap keeps
     * no parameter order and accepts null values, which several methods above can put into it.
     */
    @NonNull
    private Map<String, String> getStringStringMap() {
        return new HashMap<>();
    }
}

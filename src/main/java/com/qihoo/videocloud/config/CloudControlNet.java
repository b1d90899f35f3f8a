/*
 * Turns the "net" section of a cloud-control JSON document into a set of int and string switches,
 * each with a default. fromJsonStr always returns an object. Fields it could not set keep their
 * defaults: on empty input, on "enable":0, or on a JSON error. Known keys are copied one by one,
 * and unknown keys are counted and logged. getNetCloudCtrolJsonStr extracts the same section as
 * raw text, or null.
 */
package com.qihoo.videocloud.config;

import android.text.TextUtils;

import com.qihoo.videocloud.utils.NetLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudControlNet {

    public static final String TAG = "net";

    /**
     * Field initializers are the defaults used for any absent key; values read from JSON are
     * stored as given with no range check.
     */
    private  int  enable_p2p = 0; // 禁用
    private  int  p2p_coverage = 0; //0  表示未做区县运营商的灰度  1表示做了灰度
    /**
     * Kept as an opaque string, copied verbatim from the "p2p_operators" key.
     */
    private String p2p_operators = "1:1:1";  //区县灰度的特殊处理。正常情况下没有关注。
    private  int  p2p_upload_net_type = 0; //不支持. 0: 影视/回看/letv lunch=1, 1:影视/回看， 2:letv lunch，
    private  int  enable_localserver = 1;
    private  int  enable_preload_cache = 1;
    private  int  enable_persistence = 1; // 0: 通过本地文件传递预加载视频理论， 1通过本地服务传递给so
    private  int  first_localserver_then_p2p = 1; //0:先p2p然后localserver 1.先localserver然后p2p
    private  int  enable_proxy_url = 1; // 0 使用原始url, 1 使用代理的url
    private  int  notify_original_url = 0; //0.上报proxy url,1,通知原始url.

    public static CloudControlNet fromJsonStr(String jsonStr) {

        CloudControlNet cloudControlNet = new CloudControlNet();

        // Null or empty input skips parsing entirely and yields all defaults.
        if (TextUtils.isEmpty(jsonStr)) {
            return cloudControlNet;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getJSONObject throws JSONException when "net" is missing or is not an object, so
            // that case ends in the catch and returns defaults.
            JSONObject cloudControlNetJson = jsonObject.getJSONObject("net");
            if(null != cloudControlNetJson) {
                // An "enable" of 0 discards the whole section: for
                // {"net":{"enable":0,"enable_p2p":1}} enable_p2p stays 0. When enable is nonzero,
                // the "enable" key itself falls to the unmatched branch below.
                if(cloudControlNetJson.has("enable") && 0 == cloudControlNetJson.getInt("enable"))
                {
                    return cloudControlNet;
                }

                int notMatchCount = 0;//没有对应处理的属性

                int allCount = 0;//所有属性

                // Key order is unspecified, but each key sets only its own field, so order does
                // not change the result.
                Iterator<String> iterator = cloudControlNetJson.keys();

                while (iterator.hasNext())
                {
                    String str = iterator.next();

                    allCount++;

                    if(str.equals("enable_localserver"))
                    {
                       // getInt also accepts numeric strings, but throws on other values; that
                       // aborts the loop, so fields set before the bad key keep their new values
                       // and the rest keep defaults.
                       cloudControlNet.enable_localserver = cloudControlNetJson.getInt(str);
                    }
                    else if(str.equals("enable_preload_cache"))
                    {
                        cloudControlNet.enable_preload_cache = cloudControlNetJson.getInt(str);
                    }
                    else if(str.equals("enable_persistence"))
                    {
                        cloudControlNet.enable_persistence = cloudControlNetJson.getInt(str);
                    }
                    else if(str.equals("enable_p2p"))
                    {
                        cloudControlNet.enable_p2p = cloudControlNetJson.getInt(str);
                    }
                    else if(str.equals("p2p_coverage"))
                    {
                        cloudControlNet.p2p_coverage = cloudControlNetJson.getInt(str);
                    }
                    else if(str.equals("p2p_operators"))
                    {
                        cloudControlNet.p2p_operators = cloudControlNetJson.getString(str);
                    }
                    else if(str.equals("p2p_upload_net_type"))
                    {
                        cloudControlNet.p2p_upload_net_type = cloudControlNetJson.getInt(str);
                    }
                    else if(str.equals("first_localserver_then_p2p"))
                    {
                        cloudControlNet.first_localserver_then_p2p = cloudControlNetJson.getInt(str);
                    }
                    else if(str.equals("enable_proxy_url"))
                    {
                        cloudControlNet.enable_proxy_url = cloudControlNetJson.getInt(str);
                    }
                    else if(str.equals("notify_original_url"))
                    {
                        cloudControlNet.notify_original_url = cloudControlNetJson.getInt(str);
                    }
                    else
                    {
                        NetLogger.v(TAG, "net json not match key =  " + str);
                        notMatchCount++;
                    }
                }

                // For keys enable=1, enable_p2p and foo this logs all count 3 and not match count
                // 2.
                NetLogger.v(TAG, "net json all obj count " + allCount + " not match count " + notMatchCount);

                NetLogger.v(TAG, cloudControlNet.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cloudControlNet;
    }

    /**
     * 获取云控中net字段json文本
     *
     * @param completeJsonStr
     * @return 解析错误返回null
     */
    public static String getNetCloudCtrolJsonStr(String completeJsonStr) {
        // Stays null unless the input is non-empty and parses; catching Exception also covers the
        // null from optJSONObject when "net" is absent, so that case returns null as well.
        String result = null;

        if (!TextUtils.isEmpty(completeJsonStr)) {
            try {
                JSONObject root = new JSONObject(completeJsonStr);
                result = root.optJSONObject("net").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Getters return the stored values unchanged; most are 0/1 switches whose meaning is given in
     * the field comments.
     */
    public int getEnableLocalserver() {

        return this.enable_localserver;

    }

    public int getEnablePreloadCache() {

        return this.enable_preload_cache;

    }

    public int getEnablePersistence() {

        return this.enable_persistence;

    }

    public int getEnableP2P() {

        return this.enable_p2p;
    }

    public int getP2PCoverage() {

        return this.p2p_coverage;
    }

    public String getP2POperators() {

        return this.p2p_operators;
    }

    public int getP2PUploadNetType() {

        return this.p2p_upload_net_type;
    }

    public int getFirstLocalserverThenP2P() {

        return this.first_localserver_then_p2p;
    }

    public int getEnableProxyUrl() {

        return this.enable_proxy_url;
    }

    public int getNotifyOriginalUrl() {

        return this.notify_original_url;
    }


    /**
     * Used by fromJsonStr to log the parsed result.
     */
    @Override
    public String toString() {
        return "CloudControlNet{" +
                "enable_p2p=" + enable_p2p +
                ", p2p_coverage=" + p2p_coverage +
                ", p2p_operators='" + p2p_operators + '\'' +
                ", p2p_upload_net_type=" + p2p_upload_net_type +
                ", enable_localserver=" + enable_localserver +
                ", enable_preload_cache=" + enable_preload_cache +
                ", enable_persistence=" + enable_persistence +
                ", first_localserver_then_p2p=" + first_localserver_then_p2p +
                ", enable_proxy_url=" + enable_proxy_url +
                ", notify_original_url=" + notify_original_url +
                '}';
    }
}

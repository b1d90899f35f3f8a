/*
 * Exposes callNative to page JavaScript through a WebView interface. The JSON argument is logged
 * and parsed into FCJSData, and only a request whose method is connectDeviceByPk is dispatched to
 * the module host with code 8, while any other method does nothing further.
 */
package com.q360.fastconnect.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.api.bean.FCJSData;

import java.lang.reflect.Type;

public class JsBridge {

    @JavascriptInterface
    public void callNative(String json) {
        LogPrinter.i("FcJsBridge Call Native json:" + json);

        Type type = new TypeToken<FCJSData>() {}.getType();
        FCJSData jsData = (FCJSData) GsonHelper.getInstance().fromJson(json, type);
        if (jsData != null && TextUtils.equals(jsData.method, "connectDeviceByPk")) {
            ServiceHub.moduleHost.dispatch(8, jsData);
        }
    }

}

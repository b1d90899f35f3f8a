/*
 * Appends device-connection query parameters to a guide page URL. appendConnectParams looks up the
 * cached device configuration by product key, takes wifi_method from the requested support mode or
 * the device's primary one, and takes connect from the configured connect method, which the user's
 * choice may narrow. It then passes both to appendParams for concatenation.
 */
package com.q360.fastconnect.api.logic.guide;

import android.text.TextUtils;

import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.fastconnect.api.model.SupportModeUtil;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;

import java.util.HashMap;
import java.util.Map;

public class ConnectModeUrlAppender implements GuideUrlProcessor {
    /**
     * May be null or empty, in which case the configured connect method is used unchanged.
     */
    private String userSelConnectionMode;

    public ConnectModeUrlAppender(String userSelConnectionMode) {
        this.userSelConnectionMode = userSelConnectionMode;
    }

    @Override
    public String appendConnectParams(String url, NetConfParams netConfParams) {
        if (netConfParams == null) {
            return url;
        }

        String pk = netConfParams.getPk();
        DeviceConfInfo2 deviceConfInfo2 = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(pk);
        // Without a cached configuration no parameters are added and the URL comes back as given.
        if (deviceConfInfo2 == null) {
            return url;
        }

        Map<String, String> args = new HashMap<>();

        SupportMode smode = netConfParams.getMode();
        if (null == smode) {
            smode = SupportModeUtil.
                    getPrimaryMode(deviceConfInfo2);
        }
        if (null != smode) {
            args.put("wifi_method", smode.getMode() + "");
        }

        String connect = deviceConfInfo2.getConnect_method();
        if (!TextUtils.isEmpty(userSelConnectionMode)) {
            // Only the combined WiFi_Ethernet method is narrowed. action_connect_device picks
            // WiFi, action_active_device picks Ethernet, and any other choice keeps the combined
            // value.
            if (TextUtils.equals(connect, ConnectMode.WiFi_Ethernet.getDesc())) {
                if (TextUtils.equals(userSelConnectionMode, "action_connect_device")) {
                    connect = ConnectMode.WiFi.getDesc();
                } else if (TextUtils.equals(userSelConnectionMode, "action_active_device")) {
                    connect = ConnectMode.Ethernet.getDesc();
                }
            }
        }

        args.put("connect", connect);
        url = appendParams(url, args);
        return url;
    }

    public static String appendParams(final String url, final Map<String, String> params) {
        final StringBuilder sb = new StringBuilder(url);

        // '&' is added only when a query exists and doesn't end at '?'. No '?' is inserted here,
        // so the caller's URL must already have one. Each pair ends with '&', for example 'h?pk=1'
        // plus {connect=WiFi} gives 'h?pk=1&connect=WiFi&'. HashMap iteration decides pair order.
        boolean isContainStartChar = url.contains("?");
        boolean isEndStartChar = url.endsWith("?");
        if (isContainStartChar && !isEndStartChar) {
            sb.append("&");
        }

        if(params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
        }
        return sb.toString();
    }
}

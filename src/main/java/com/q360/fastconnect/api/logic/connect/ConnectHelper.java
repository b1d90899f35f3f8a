/*
 * Static helpers for fast connect: recognising fast-connect devices by their BLE scan names
 * through the configured scan matchers, splitting those names, building the network-info directive
 * sent to a device, and turning the phone's time zone into the device's zone index. The session
 * config supplies both the parameter provider and the user's region, so both must be set before
 * the directive builder or the region check can give anything but null or false.
 */
package com.q360.fastconnect.api.logic.connect;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.fastconnect.api.FastConnectInitializer;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.logic.scan.IScanMatcher;
import com.q360.voice.base.common.config.SessionConfig;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.qihoo.ble.scan.data.BleDevice;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * connect相关的工具类
 */
@Keep
public class ConnectHelper {

    /**
     * 过滤不是快联设备数据
     *
     * @param device 扫描到的设备
     * @return 是否是快联设备数据
     */
    public static boolean fcBleExcludeDevice(BleDevice device) {
        // Returns true, despite the method name, when the device's name is accepted by isMatcher;
        // a null device or an empty name gives false.
        if (device == null || TextUtils.isEmpty(device.getName())) return false;
        return isMatcher(device.getName());
    }


    /**
     * 将设备名称进行拆分
     *
     * @param name 从ble设备上获取的设备名称
     * @return 按"-"拆分后的数组, 不足3段时返回null
     */
    public static String[] splitScanDeviceName(String name) {
        if (TextUtils.isEmpty(name)) return null;
        // String.split drops trailing empty parts, so "a-b-" yields two parts and null, while
        // "a-b-c-d" yields four and is returned whole.
        String[] split = name.split("-");
        if (split != null && split.length >= 3) {
            return split;
        }
        return null;
    }


    public static boolean isMatcher(String name) {
        if (!TextUtils.isEmpty(name)) {
            // The first matcher that accepts the name returns true; a null or empty matcher list
            // means no name matches.
            List<IScanMatcher> matchers = FastConnectInitializer.config.getScanMatchers();
            if (!CollectionUtils2.isNullOrEmpty(matchers)) {
                for (int i = 0; i < matchers.size(); i++) {
                    if (matchers.get(i).matcher(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 构建发送给设备的连接信息
     *
     * @param wifiSSID ssid
     * @param wifiPsk  密码
     * @return 连接信息, 参数未就绪时返回null
     */
    public static FCSendNetInfo createFcConnectDirective(String wifiSSID, String wifiPsk, String code, int mode) {
        if (SessionConfig.getInstance().getParameterProvider() == null || SessionConfig.getInstance().getParameterProvider().getParameter() == null)
            return null;
        FCParameter parameter = SessionConfig.getInstance().getParameterProvider().getParameter();
        FCSendNetInfo directive = new FCSendNetInfo();
        directive.setCode(code);
        directive.setWifi_ssid(wifiSSID);
        directive.setWifi_psk(wifiPsk);
        directive.setMode(mode);
        // Region, the three ports, extra data and time zone are filled only when region info
        // exists; otherwise the directive carries just code, SSID, password and mode.
        if (parameter.getRegionInfo() != null) {
            directive.setRegion(parameter.getRegionInfo().getRegion());
            directive.setFc_port(parameter.getRegionInfo().getFc_port());
            directive.setIot_port(parameter.getRegionInfo().getIot_port());
            directive.setIot_tls_port(parameter.getRegionInfo().getIot_tls_port());
            directive.setExtra(parameter.getExt());
            directive.setTimeZone(getDeviceTimeZoneIndex(getTimeZone()));
        }

        return directive;
    }

    /**
     * 将时区偏移(小时)转换为设备使用的时区序号
     */
    public static int getDeviceTimeZoneIndex(int offset) {
        // Maps whole-hour offsets to 1..24: UTC+8 gives 8, UTC gives 24, UTC-5 gives 19.
        if (offset <= 0) {
            return 24 - Math.abs(offset);
        }
        return offset;
    }

    public static int getTimeZone() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset without daylight saving, and integer division truncates
        // toward zero, so +5:30 gives 5 and -3:30 gives -3.
        int offset = cal.get(Calendar.ZONE_OFFSET);
        int hour = (offset / 60 / 60 / 1000);
        return hour;
    }

    //判断设备的区域信息与用户的区域信息是否一致
    public static boolean isDeviceRegionEqUserRegion(String devRegion) {
        boolean result = false;
        if (devRegion == null) {
            return result;
        }
        RegionInfo info = SessionConfig.getInstance().getRegionInfo();
        if (info == null || TextUtils.isEmpty(info.getRegion())) {
            return result;
        }

        // Only the user's region is upper-cased, so device region "CN-01" matches user region "cn"
        // but "cn-01" does not.
        if (devRegion.startsWith(info.getRegion().toUpperCase())) {
            result = true;
        }
        return result;
    }
}

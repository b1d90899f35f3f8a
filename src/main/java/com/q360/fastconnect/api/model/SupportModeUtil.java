/*
 * Reads the integer list at extra.wifi_config.method of a DeviceConfInfo2 and translates it into
 * SupportMode values in list order, treating the entry at index 0 as the primary mode. getModeAt
 * and getSupportModes do the translation, and indexOfMode and isPrimaryMode build on them. Three
 * string helpers compare a connect-method name with the descriptions from ConnectMode. A null
 * anywhere on the path to the method list makes both translators return null instead of throwing.
 */
package com.q360.fastconnect.api.model;

import android.text.TextUtils;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;

import java.util.List;

public class SupportModeUtil {


    /**
     * 判断mode 在配置中的index
     */
    public static int indexOfMode(DeviceConfInfo2 confInfo, SupportMode mode) {
        // Searches the array from getSupportModes. For example, with the list [AP, BLE], mode BLE
        // gives 1, while SOUND_RECEIVE gives -1 and logs the configuration.
        if (mode == null || confInfo == null) return 0;
        int index = -1;
        SupportMode[] supportModes = getSupportModes(confInfo);
        if (supportModes != null) {
            // The first match wins, so a mode listed twice reports its earlier index.
            for (int i = 0; i < supportModes.length; i++) {
                if (supportModes[i] == mode) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            LogPrinter.e("查找配置文件的数据 未找到对应的配网模式 mode：" + mode + " confInfo:" + confInfo.toString());
        }
        return index;
    }




    /**
     * Compares the exact string with ConnectMode.Ble's description; the wifi and mobile helpers
     * below do the same with their own ConnectMode constants.
     */
    public static boolean isBleMode(String mode) {
        if (mode != null) {
            return TextUtils.equals(mode, ConnectMode.Ble.getDesc());
        }
        return false;
    }


    public static boolean isWifiMode(String mode) {
        if (mode != null) {
            return TextUtils.equals(mode, ConnectMode.WiFi.getDesc());
        }
        return false;
    }

    public static boolean isMobileNetworkMode(String mode) {
        if (mode != null) {
            return TextUtils.equals(mode, ConnectMode.MobileNetwork.getDesc());
        }
        return false;
    }


    /**
     * True only when the list holds more than one mode and the given mode is what getPrimaryMode
     * returns. For example, [AP] with AP gives false, [AP, BLE] with AP gives true, and if
     * connect_method is the BLE description, only BLE can be primary.
     */
    public static boolean isPrimaryMode(DeviceConfInfo2 confInfo, SupportMode mode) {
        SupportMode[] supportModes = getSupportModes(confInfo);
        return (supportModes != null && supportModes.length > 1) && getPrimaryMode(confInfo) == mode;
    }

    /**
     * primary mode
     */
    public static SupportMode getPrimaryMode(DeviceConfInfo2 confInfo) {
        return getModeAt(confInfo, 0);
    }

    /**
     * 查找对应的 SupportMode
     */
    public static SupportMode getModeAt(DeviceConfInfo2 confInfo, int index) {

        // A connect_method equal to the BLE description overrides the method list: the index is
        // ignored and BLE is returned.
        if (confInfo != null && isBleMode(confInfo.getConnect_method())) {
            return SupportMode.BLE;
        }
        SupportMode mode = null;
        if (confInfo != null) {
            if (confInfo.getExtra() != null) {
                if (confInfo.getExtra().getWifi_config() != null && confInfo.getExtra().getWifi_config().getMethod() != null) {
                    List<Integer> method = confInfo.getExtra().getWifi_config().getMethod();
                    // An index past the end, or a value matching none of the five modes, leaves
                    // the result null.
                    if (index < method.size()) {
                        int value = method.get(index);
                        if (value == SupportMode.BLE.getMode()) {
                            mode = SupportMode.BLE;
                        } else if (value == SupportMode.AP.getMode()) {
                            mode = SupportMode.AP;
                        } else if (value == SupportMode.QR_CODE_RECEIVE.getMode()) {
                            mode = SupportMode.QR_CODE_RECEIVE;
                        } else if (value == SupportMode.SOUND_RECEIVE.getMode()) {
                            mode = SupportMode.SOUND_RECEIVE;
                        } else if (value == SupportMode.BLE_AP.getMode()) {
                            mode = SupportMode.BLE_AP;
                        }
                    }
                }
            }
        }
        return mode;
    }


    /**
     * 获取支持的配网方式  有序数组
     */
    public static SupportMode[] getSupportModes(DeviceConfInfo2 confInfo) {
        // Unlike getModeAt, this ignores connect_method and looks only at the method list.
        SupportMode[] modes = null;
        if (confInfo != null) {
            if (confInfo.getExtra() != null) {
                if (confInfo.getExtra().getWifi_config() != null && confInfo.getExtra().getWifi_config().getMethod() != null) {
                    List<Integer> method = confInfo.getExtra().getWifi_config().getMethod();
                    // One slot per list entry; a value matching none of the five modes leaves its
                    // slot null, so callers walking the array can meet null elements.
                    modes = new SupportMode[method.size()];
                    for (int i = 0; i < method.size(); i++) {
                        int value = method.get(i);
                        if (value == SupportMode.BLE.getMode()) {
                            modes[i] = SupportMode.BLE;
                        } else if (value == SupportMode.AP.getMode()) {
                            modes[i] = SupportMode.AP;
                        } else if (value == SupportMode.BLE_AP.getMode()) {
                            modes[i] = SupportMode.BLE_AP;
                        } else if (value == SupportMode.QR_CODE_RECEIVE.getMode()) {
                            modes[i] = SupportMode.QR_CODE_RECEIVE;
                        } else if (value == SupportMode.SOUND_RECEIVE.getMode()) {
                            modes[i] = SupportMode.SOUND_RECEIVE;
                        }
                    }
                }
            }
        }
        return modes;
    }

}

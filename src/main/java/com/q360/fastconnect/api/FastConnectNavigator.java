package com.q360.fastconnect.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.ActivityLauncher;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.fastconnect.api.logic.guide.GuideUrlResolver;
import com.q360.fastconnect.api.model.SupportModeUtil;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.dialog.FCUploadLogDialog;
import com.q360.fastconnect.ui.BluetoothDirectActivity;
import com.q360.fastconnect.ui.ChannelPrepareActivity;
import com.q360.fastconnect.ui.FCApCompatTipsActivity;
import com.q360.fastconnect.ui.FCApSearchTipsActivity;
import com.q360.fastconnect.ui.FCFirmwareDownloadActivity;
import com.q360.fastconnect.ui.FCH5Activity;
import com.q360.fastconnect.ui.FCRouteJumpActivity;
import com.q360.fastconnect.ui.FCSearchDeviceActivity;
import com.q360.fastconnect.ui.fragment.H5InfoFragment;
import com.q360.fastconnect.ui.fragment.ODWifiFragment;
import com.q360.fastconnect.ui.fragment.SoundOrQRCodeWifiFragment;
import com.qihoo.lan.ui.MobileNetActivity;

/**
 * 页面导航入口类，用于启动各种FastConnect相关的Activity和Fragment
 * 封装了页面跳转逻辑，提供统一的入口方法
 */
public class FastConnectNavigator {

    /**
     * 显示上传日志对话框
     * @param context 上下文
     * @param deviceId 设备PK（产品标识）
     * @param accountId 账户ID
     */
    public static void showUploadLogDialog(FragmentActivity context, String deviceId, String accountId) {
        // The dialog is shown with allowing-state-loss under the fixed tag "UploadLogDialog",
        // which showUploadLogDialogWithTags also uses. The dialog reads no account ID; the device
        // ID goes in as the serial number.
        FCUploadLogDialog.createBuilder(context, context.getSupportFragmentManager())
                .setPrepareBindSn(deviceId)
                .showAllowingStateLoss("UploadLogDialog");
    }

    /**
     * 使用标签显示上传日志对话框
     * @param context 上下文
     * @param tag 标签
     * @param accountId 账户ID
     */
    public static void showUploadLogDialogWithTags(FragmentActivity context, String tag, String accountId) {
        // Same dialog and tag as showUploadLogDialog, but filled through setTag instead of the
        // device ID setter.
        FCUploadLogDialog.createBuilder(context, context.getSupportFragmentManager())
                .setTag(tag)
                .showAllowingStateLoss("UploadLogDialog");
    }

    /**
     * 显示H5信息页面
     * @param activity Activity上下文
     * @param url H5页面URL
     * @param h5ActionInfo H5动作信息
     */
    public static void showH5Info(Activity activity, String url, H5ActionInfo h5ActionInfo) {
        // The title is always passed as "" and no extra Bundle is given.
        H5InfoFragment.startFragment(activity, url, "", h5ActionInfo, null);
    }

    /**
     * 启动网络配置
     * @param context Activity上下文
     * @param bundle 网络配置参数
     */
    public static void startNetConfig(Activity context, NetConfParams bundle) {
        //跳转H5页
        H5ActionInfo h5ActionInfo = new H5ActionInfo();
        // This mode string marks the action as device connection. startH5NetConfActivity sets the
        // same value.
        h5ActionInfo.userSelConnectionMode = "action_connect_device";
        h5ActionInfo.data = bundle;
        // Nothing is opened if bundle is null, because startH5Action ignores actions with null
        // data.
        startH5Action(context, h5ActionInfo);
    }

    /**
     * 启动H5动作
     * @param context Activity上下文
     * @param h5ActionInfo H5动作信息
     */
    public static void startH5Action(Activity context, H5ActionInfo h5ActionInfo) {
        // A null action or null data is silently ignored. No page opens and no error is raised.
        if (h5ActionInfo != null && h5ActionInfo.data != null) {
            // The URL comes from the whole action info here. startH5NetConfActivity instead
            // resolves it from the NetConfParams alone.
            String url = GuideUrlResolver.INSTANCE.resolveGuideUrl(h5ActionInfo);
            showH5InfoWithoutBundle(context, url, h5ActionInfo);
        }
    }

    /**
     * 显示H5信息（不带Bundle参数）
     * @param context Activity上下文
     * @param url H5页面URL
     * @param h5ActionInfo H5动作信息
     */
    public static void showH5InfoWithoutBundle(Activity context, String url, H5ActionInfo h5ActionInfo) {
        showH5InfoFragment(context, url, h5ActionInfo, null);
    }

    /**
     * 显示H5信息Fragment
     * @param context Activity上下文
     * @param url H5页面URL
     * @param h5ActionInfo H5动作信息
     * @param bundle Bundle参数包
     */
    public static void showH5InfoFragment(Activity context, String url, H5ActionInfo h5ActionInfo, Bundle bundle) {
        // The title is always "". The bundle may be null, as showH5InfoWithoutBundle passes.
        H5InfoFragment.startFragment(context, url, "", h5ActionInfo, bundle);
    }

    /**
     * 启动H5网络配置Activity，并关闭当前页面
     * @param activity Activity上下文
     * @param pk 产品PK
     * @param sn 设备SN
     * @param supportMode 支持模式
     * @param flagKey 置为true的额外标志键
     */
    public static void startH5NetConfActivity(Activity activity, String pk, String sn, SupportMode supportMode, String flagKey) {
        H5ActionInfo h5ActionInfo = new H5ActionInfo();
        h5ActionInfo.userSelConnectionMode = "action_connect_device";
        NetConfParams params = new NetConfParams(pk, sn, supportMode);
        h5ActionInfo.data = params;
        // The guide URL is resolved from the params directly, not from the H5ActionInfo built
        // above.
        String resolveGuideUrl = GuideUrlResolver.INSTANCE.resolveGuideUrl(params);
        Bundle bundle = new Bundle();
        // flagKey is written first, so if it equals one of the fixed keys below, the later put
        // replaces it.
        bundle.putBoolean(flagKey, true);
        bundle.putString("extra_h5_url", resolveGuideUrl);
        bundle.putString("extra_h5_title", "");
        // H5ActionInfo is stored as Serializable, so the receiving side must read it that way.
        bundle.putSerializable("extra_h5_action_info", h5ActionInfo);
        // FCH5Activity is told which fragment to host through this class name.
        bundle.putString("extra_fragment_name", H5InfoFragment.class.getName());
        Intent intent = new Intent(activity, FCH5Activity.class);
        // Equals Intent.FLAG_ACTIVITY_CLEAR_TOP. If FCH5Activity is already in the task, the
        // activities above it are removed.
        intent.addFlags(67108864);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The calling page is closed after the launch, so back navigation does not return to it.
        activity.finish();
    }

    /**
     * 开始通道准备
     * @param activity Activity上下文
     * @param bundle 网络配置参数
     */
    public static void startChannelPrepare(Activity activity, NetConfParams bundle) {
        // No extra Bundle is merged. The target gets only the net config params.
        startChannelPrepareActivity(activity, bundle, (Bundle) null);
    }

    /**
     * 启动通道准备Activity
     * @param activity Activity上下文
     * @param netconfbundle 网络配置参数
     * @param extra 额外参数
     */
    public static void startChannelPrepareActivity(Activity activity, NetConfParams netconfbundle, Bundle extra) {
        // The Intent is used only to assemble a Bundle. The launch itself goes through
        // ActivityLauncher.
        Intent intent = new Intent();
        // NetConfParams is both Parcelable and Serializable, since it also goes through
        // putSerializable elsewhere. The cast picks the Parcelable overload, which would otherwise
        // be ambiguous.
        intent.putExtra("extra_net_conf_params", (Parcelable) netconfbundle);
        if (extra != null) {
            // Extras are merged after the params, so a key "extra_net_conf_params" in extra
            // replaces them.
            intent.putExtras(extra);
        }
        // The extras always hold at least the params key, so getExtras is not null here.
        Bundle bundle = intent.getExtras();
        ActivityLauncher.startActivity(activity, ChannelPrepareActivity.class, bundle);
    }

    /**
     * 开始路由跳转
     * @param activity Activity上下文
     * @param h5ActionInfo H5动作信息
     * @param extra 额外参数
     */
    public static void startRouteJump(Activity activity, H5ActionInfo h5ActionInfo, Bundle extra) {
        Intent intent = new Intent();
        intent.putExtra("extra_h5_action_info", h5ActionInfo);
        if (extra != null) {
            // Merged after the action info, so an "extra_h5_action_info" key in extra overrides
            // it.
            intent.putExtras(extra);
        }
        Bundle bundle = intent.getExtras();
        ActivityLauncher.startActivity(activity, FCRouteJumpActivity.class, bundle);
    }

    /**
     * 开始蓝牙直连
     * @param activity Activity上下文
     * @param netConfParams 网络配置参数
     * @param config 设备配置信息
     */
    public static void startBluetoothDirect(Activity activity, NetConfParams netConfParams, DeviceConfInfo2 config) {
        Bundle bundle = new Bundle();
        // BluetoothDirectActivity receives both the device config and the net config params, each
        // as Parcelable.
        bundle.putParcelable("extra_prepare_bind_config_info", config);
        bundle.putParcelable("extra_net_conf_params", netConfParams);
        ActivityLauncher.startActivity(activity, BluetoothDirectActivity.class, bundle);
    }

    /**
     * 开始AP兼容提示
     * @param activity Activity上下文
     * @param scanPk 扫描的产品PK
     */
    public static void startApCompatTips(Activity activity, String scanPk) {
        Intent intent = new Intent(activity, FCApCompatTipsActivity.class);
        intent.putExtra("extra_scan_pk", scanPk);
        activity.startActivity(intent);
    }

    /**
     * 开始AP搜索提示
     * @param activity Activity上下文
     * @param requestCode 请求码
     * @param scanPk 扫描的产品PK
     */
    public static void startApSearchTips(Activity activity, int requestCode, String scanPk) {
        // The result comes back to activity.onActivityResult under requestCode.
        Intent intent = new Intent(activity, FCApSearchTipsActivity.class);
        intent.putExtra("extra_scan_pk", scanPk);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 开始设备搜索
     * @param activity Activity上下文
     * @param config 设备配置信息
     * @param params 网络配置参数
     */
    public static void startSearchDevice(Activity activity, DeviceConfInfo2 config, NetConfParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_prepare_bind_config_info", config);
        // Here the params go in as Serializable under the same key that other launches fill with a
        // Parcelable.
        bundle.putSerializable("extra_net_conf_params", params);
        ActivityLauncher.startActivity(activity, FCSearchDeviceActivity.class, bundle);
    }

    /**
     * 开始所有模式的设备搜索
     * @param activity Activity上下文
     * @param config 设备配置信息
     * @param params 全模式参数
     */
    public static void startSearchDeviceWithAllMode(Activity activity, DeviceConfInfo2 config, AllModeParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_prepare_bind_config_info", config);
        // This uses the same target as startSearchDevice, but the all-mode key replaces the net
        // config params key.
        bundle.putParcelable("extra_net_all_mode_params", params);
        ActivityLauncher.startActivity(activity, FCSearchDeviceActivity.class, bundle);
    }

    /**
     * 通过扫描开始WiFi绑定
     * @param context Activity上下文
     * @param device 扫描到的设备信息
     * @param actionMode 动作模式
     */
    public static void startWifiBindByScan(Activity context, ScanDeviceInfo device, int actionMode) {
        // device must not be null. Nothing is opened if no device config matches the scan name or
        // no modes are returned.
        DeviceConfInfo2 info = AppUtils2.findMatchingDeviceConf(device.getProductScanName());
        if (info != null) {
            SupportMode[] supportModes = SupportModeUtil.getSupportModes(info);
            if (supportModes != null) {
                // Only the first supported mode decides the route. An empty array throws
                // ArrayIndexOutOfBoundsException.
                SupportMode supportMode = supportModes[0];
                switch (supportMode) {
                    case AP:
                    case BLE:
                    case BLE_AP:
                        // AP and BLE based modes open from the scanned device, marked as auto
                        // scan, with bind mode index 0.
                        startOdWifiFragment(context, device, 0, actionMode, true);
                        break;
                    default:
                        // All other modes open from the matched config, without scanned device
                        // info or an auto-scan flag.
                        startOdWifiFragmentForDevice(context, info, 0, actionMode);
                        break;
                }
            }
        }
    }

    /**
     * 启动OD WiFi片段
     * @param context Activity上下文
     * @param device 扫描到的设备信息
     * @param bindModeIndex 绑定模式索引
     * @param actionMode 动作模式
     * @param isAutoScan 是否为自动扫描
     */
    public static void startOdWifiFragment(Activity context, ScanDeviceInfo device, int bindModeIndex, int actionMode, boolean isAutoScan) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_fragment_name", ODWifiFragment.class.getName());
        bundle.putParcelable("extra_scan_device_info", device);
        bundle.putInt("extra_bind_mode_index", bindModeIndex);
        bundle.putInt("extra_action_mode", actionMode);
        bundle.putBoolean("extra_from_auto_scan", isAutoScan);
        ActivityLauncher.startActivity(context, FCCommonActivity.class, bundle);
    }

    /**
     * 带参数启动OD WiFi片段
     * @param context Activity上下文
     * @param device 扫描到的设备信息
     * @param bindModeIndex 绑定模式索引
     * @param actionMode 动作模式
     * @param params 全模式参数
     */
    public static void startOdWifiFragmentWithParams(Activity context, ScanDeviceInfo device, int bindModeIndex, int actionMode, AllModeParams params) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_fragment_name", ODWifiFragment.class.getName());
        bundle.putParcelable("extra_scan_device_info", device);
        bundle.putInt("extra_bind_mode_index", bindModeIndex);
        bundle.putInt("extra_action_mode", actionMode);
        // This entry is never treated as auto scan, unlike startOdWifiFragment.
        bundle.putBoolean("extra_from_auto_scan", false);
        bundle.putParcelable("extra_net_all_mode_params", params);
        ActivityLauncher.startActivity(context, FCCommonActivity.class, bundle);
    }

    /**
     * 为设备启动OD WiFi片段
     * @param context Activity上下文
     * @param deviceConfigInfo 设备配置信息
     * @param bindModeIndex 绑定模式索引
     * @param actionMode 动作模式
     */
    public static void startOdWifiFragmentForDevice(Activity context, DeviceConfInfo2 deviceConfigInfo, int bindModeIndex, int actionMode) {
        Bundle bundle = new Bundle();
        // This path carries the device config instead of scanned device info. It sets no auto-scan
        // flag.
        bundle.putString("extra_fragment_name", ODWifiFragment.class.getName());
        bundle.putParcelable("extra_prepare_bind_config_info", deviceConfigInfo);
        bundle.putInt("extra_bind_mode_index", bindModeIndex);
        bundle.putInt("extra_action_mode", actionMode);
        ActivityLauncher.startActivity(context, FCCommonActivity.class, bundle);
    }

    /**
     * 启动声音或二维码WiFi配置
     * @param context Activity上下文
     * @param params 全模式参数
     */
    public static void startSoundOrQrCodeWifi(Activity context, AllModeParams params) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_fragment_name", SoundOrQRCodeWifiFragment.class.getName());
        bundle.putParcelable("extra_net_all_mode_params", params);
        ActivityLauncher.startActivity(context, FCCommonActivity.class, bundle);
    }

    /**
     * 启动移动网络
     * @param context Activity上下文
     * @param bundle 网络配置参数
     */
    public static void startMobileNet(Activity context, NetConfParams bundle) {
        Intent intent = new Intent(context, MobileNetActivity.class);
        // bundle must not be null. Only PK and SN are forwarded.
        intent.putExtra("extra_prepare_bind_pk", bundle.getPk());
        intent.putExtra("extra_prepare_bind_sn", bundle.getSn());
        context.startActivity(intent);
    }

    /**
     * 跳转到设备升级页面
     * @param context Activity上下文
     * @param pk 产品PK
     * @param sn 设备SN
     */
    public static void gotoDeviceUpgradePage(Activity context, String pk, String sn) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_prepare_bind_pk", pk);
        bundle.putString("extra_prepare_bind_sn", sn);
        // The upgrade page reuses the prepare-bind PK and SN keys.
        ActivityLauncher.startActivity(context, FCFirmwareDownloadActivity.class, bundle);
    }

    /**
     * 打开WiFi设置
     * @param activity Activity上下文
     */
    public static void openWifiSettings(Activity activity) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        // setFlags replaces any flags already on the intent. This value equals
        // Intent.FLAG_ACTIVITY_FORWARD_RESULT.
        intent.setFlags(33554432);
        activity.startActivity(intent);
    }

    /**
     * 连接设备（已废弃）
     * @param activity Activity上下文
     * @param pk 产品PK
     * @param sn 设备SN
     */
    @Deprecated
    public static void connectDevice(Activity activity, String pk, String sn) {
        // This is kept only for the deprecated API. connectDeviceWithMode is the non-deprecated
        // path.
        ServiceHub.getPairingService().startNetworkConfig(activity, pk, sn);
    }

    /**
     * 带模式连接设备
     * @param activity Activity上下文
     * @param pk 产品PK
     * @param sn 设备SN
     */
    public static void connectDeviceWithMode(Activity activity, String pk, String sn) {
        // The whole flow is delegated to the pairing service from ServiceHub.
        ServiceHub.getPairingService().cancelNetworkConfig(activity, pk, sn);
    }
}

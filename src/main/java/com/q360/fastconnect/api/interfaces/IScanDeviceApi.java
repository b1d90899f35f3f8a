/*
 * Declares the scan, activation and connection operations of this API, all started from a
 * FragmentActivity. Connect-result, auto-scan and bind listeners are each managed by an add/remove
 * pair taking the same type. Targeted scans report through a passed FcScanDeviceCallBack. Auto
 * scans report to registered AutoScanDeviceCallBack instances between startAutoScan and
 * stopAutoScan. Several older entry points are kept only as deprecated overloads.
 */
package com.q360.fastconnect.api.interfaces;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.services.IConnectListener;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.fastconnect.api.bean.GuidePageInfo;

public interface IScanDeviceApi {

    /**
     * Connect listeners are registered apart from the bind listeners of addBindDeviceListener.
     */
    void addDeviceConnectListener(IConnectListener mIConnectListener);

    void removeDeviceConnectListener(IConnectListener mIConnectListener);

    /**
     * 通过产品的标识激活设备
     *
     * @param activity
     * @param netConfParams
     */
    void activeDeviceByPk(FragmentActivity activity, NetConfParams netConfParams);

    /**
     * Registered callbacks receive the auto-scan result lists started by startAutoScan.
     */
    void addAutoScanDeviceCallback(AutoScanDeviceCallBack autoScanDeviceListCallback);

    void removeAutoScanDeviceCallback(AutoScanDeviceCallBack autoScanDeviceListCallback);


    /**
     * IBusinessStorage declares this same signature.
     */
    @Deprecated
    void saveGuidePageInfo(String pk, GuidePageInfo pageInfo);

    /**
     * 扫描指定 BLE 设备
     *
     * @param activity
     * @param productScanName 蓝牙设备扫描类型
     * @param pk              蓝牙设备进入配网时携带参数
     * @param callBack
     */
    void scanBleDeviceByModel(final FragmentActivity activity, final String productScanName, final String pk, final FcScanDeviceCallBack callBack);


    /**
     * 扫描指定设备
     *
     * @param activity    activity
     * @param productscan 指定扫描类型
     * @param pk         进入配网时携带参数
     * @param scanType    扫描方式
     * @param isSortType  是否排序
     * @param callBack    扫描结果
     */
    void scanDeviceByPk(final FragmentActivity activity, final String productscan,
                        final String pk, final SupportMode scanType,
                        final boolean isSortType, final FcScanDeviceCallBack callBack);


    /**
     * Overload of activeDeviceByPk that takes a scan name and a SupportMode instead of a
     * NetConfParams.
     */
    void activeDeviceByPk(final FragmentActivity activity, final String productScanName, final SupportMode scanType);


    void activeDeviceBySound(final FragmentActivity activity, final String public_key);


    void startScanAllDevices(final FragmentActivity activity, final long timeout);



    /**
     * Deprecated; two more deprecated connectDeviceByModel overloads at the end take a pk,
     * optionally with a SupportMode.
     */
    @Deprecated
    void connectDeviceByModel(final FragmentActivity activity, final String productScanName, final String sound, final SupportMode scanType);


    /**
     * Overload without the sort flag; the other form adds isSortType.
     */
    void startAutoScan(final FragmentActivity activity);

    void startAutoScan(final FragmentActivity activity, final boolean isSortType);

    /**
     * Counterpart to both startAutoScan overloads.
     */
    void stopAutoScan();


    /**
     * Bind-event listeners, kept apart from the IConnectListener set.
     */
    void addBindDeviceListener(IDeviceBindListener iDeviceBindListener);

    void removeBindDeviceListener(IDeviceBindListener iDeviceBindListener);

    void connectDeviceAllMode(final FragmentActivity activity, final AllModeParams allModeParams);

    void connectDeviceByPK(final FragmentActivity activity, final NetConfParams netConfParams);


    public void uploadDeviceLog(@NonNull final FragmentActivity activity, @NonNull final String scanName, @NonNull final String log);


    /**
     * 停止扫描任务
     */
    void stopScanTask();

    /**
     * 连接设备
     *
     * @param activity
     * @param pk
     */
    @Deprecated
    void connectDeviceByModel(final FragmentActivity activity, final String pk);

    /**
     * 连接设备
     *
     * @param activity
     * @param pk
     * @param supportType
     */
    @Deprecated
    void connectDeviceByModel(final FragmentActivity activity, final String pk,
                              final SupportMode supportType);
}

/*
 * Scans for devices of one product key and lets the user pick one to put on the network. Setup
 * reads the product, serial number and connect mode from the arguments, and the scan starts once
 * the view exists. Results arrive through the FcScanDeviceCallBack methods: each list is shown in
 * the panel, and a scan that finishes with no devices opens an AP or BLE "showEmptyView" dialog.
 * Dialog buttons come back through the listener methods, keyed by request code, and can retry the
 * scan, open help, connect a chosen device or finish the activity. The scanFinished flag, the
 * result list and the chosen mode are shared by lifecycle, scan and dialog code.
 */
package com.q360.fastconnect.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.dialog.EmptyDeviceScanDialog;
import com.q360.fastconnect.debug.DeviceTimingPanel;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.logic.help.HelpClickListener;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.model.ConfNetStep;
import com.q360.fastconnect.api.model.SupportModeUtil;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.fastconnect.dialog.BleEmptyDeviceScanDialog;
import com.q360.middle.viper.ui.fragment.BaseFragment;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.qihoo.ble.scan.ScanController;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Request code 21 marks the AP empty dialog and 20 the BLE empty dialog. Code 16 delivers a
 * ScanDeviceInfo to a positive click and an int tag to a negative click.
 */
public class FCSearchDeviceFragment extends BaseFragment implements FcScanDeviceCallBack, INegativeDialogListener, INeutralButtonDialogListener, IPositiveDialogListener {

    /**
     * Replaced by the params inside allModeParams whenever those are present.
     */
    private NetConfParams netConfParams;
    private AllModeParams allModeParams;
    private DeviceConfInfo2 deviceConfInfo;
    private String deviceSn, productKey;
    private TextView changeNetView;

    private DeviceTimingPanel scanListHelper = new DeviceTimingPanel();
    private SupportMode[] supportModes;
    private SupportMode supportMode;

    /**
     * Restored only while the empty dialog still exists, so a recreated fragment does not start a
     * new scan behind that dialog.
     */
    private boolean scanFinished;   //是否已经扫描结束

    private LottieAnimationView loadingAnimation; //进度动画

    /**
     * Holds the latest list from the scan. It is null before the first result and after retryScan,
     * and onScanFinish checks it to decide on the empty dialog.
     */
    private ArrayList<ScanDeviceInfo> scanResults;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromArguments(savedInstanceState);
    }

    /**
     * With no arguments the activity is finished and every field stays unset.
     */
    private void initFromArguments(Bundle savedInstanceState) {
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }
        // Forces a CodeInfoCache refresh before any scan can start.
        enableConnectLogic();

        netConfParams = (NetConfParams) getArguments().getSerializable("extra_net_conf_params");
        deviceConfInfo = getArguments().getParcelable("extra_prepare_bind_config_info");

        allModeParams = getArguments().getParcelable("extra_net_all_mode_params");
        if (allModeParams != null) {
            netConfParams = allModeParams.getNetConfParams();
        }
        supportModes = SupportModeUtil.getSupportModes(deviceConfInfo);

        productKey = deviceConfInfo != null ? deviceConfInfo.getProduct_key() : "";

        if (netConfParams != null) {
            deviceSn = netConfParams.getSn();
            supportMode = netConfParams.getMode();
        }
        // If the params name no mode, the first supported mode is used. For example, null params
        // with modes [BLE, AP] give BLE.
        if (supportMode == null && supportModes != null) {
            supportMode = supportModes[0];
        }

        DialogFragment emptyView = findDialogByTag("showEmptyView");
        if (savedInstanceState != null && emptyView != null) {
            scanFinished = savedInstanceState.getBoolean("scan_finish");
        }
    }

    private void enableConnectLogic() {
        CodeInfoCache.forceRefresh(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fc_fragment_scan_device, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        changeNetView = view.findViewById(R.id._search_fail_change_net);
        // 设置下划线，让“切换配网方式”看起来像链接
        changeNetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
        changeNetView.getPaint().setAntiAlias(true);// 抗锯齿

        scanListHelper.attachTo(view);

        loadingAnimation = view.findViewById(R.id.lottie_view);
        loadingAnimation.setAnimation("fc_device_search.json");
        loadingAnimation.loop(true);

        changeNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeNetClick(FCSearchDeviceFragment.this);
            }
        });

        // Skipped when a restored state shows the scan already ended, which leaves the empty
        // dialog as it was.
        if (!scanFinished) {
            startScan();
        }

        // The switch-network link is shown only when AP or BLE is the device's primary mode.
        if (SupportModeUtil.isPrimaryMode(deviceConfInfo, SupportMode.AP) || SupportModeUtil.isPrimaryMode(deviceConfInfo, SupportMode.BLE)) {
            showChangeNetView();
        }
    }

    /**
     * Needs at least two supported modes, then takes the first QR_CODE_RECEIVE or SOUND_RECEIVE
     * entry. For example, [BLE, SOUND_RECEIVE, QR_CODE_RECEIVE] picks index 1. It opens the H5
     * config screen in that mode and finishes this activity, and with no match it does nothing.
     */
    private void replaceConnectNet() {
        if (supportModes == null || supportModes.length <= 1) {
            return;
        }
        int param = -1;
        for (int i = 0; i < supportModes.length; i++) {
            if (supportModes[i] == SupportMode.QR_CODE_RECEIVE || supportModes[i] == SupportMode.SOUND_RECEIVE) {
                param = i;
                break;
            }
        }
        if (param < 0) {
            return;
        }
        FastConnectNavigator.startH5NetConfActivity(getActivity(), deviceConfInfo.getProduct_key(), "",
                supportModes[param], "extra_replace_connect_net");
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("scan_finish", scanFinished);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume replays the search animation only while a scan is still running. onPause always
        // stops it.
        if (scanFinished) {
            loadingAnimation.cancelAnimation();
        } else {
            loadingAnimation.playAnimation();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        loadingAnimation.cancelAnimation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingAnimation.cancelAnimation();
        // The scan task stops together with the animation as the view goes away.
        FcApiImpl.getInstance().stopScanTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> list) {
        LogPrinter.i("FCSearchDeviceFragment", String.format("扫描到%d个设备", list.size()));
        // This cast needs the scan API to hand over an ArrayList, because any other List type
        // throws ClassCastException.
        scanResults = (ArrayList<ScanDeviceInfo>) list;
        scanListHelper.setDevices(scanResults);
    }

    @Override
    public void onScanFinish(int code, String msg) {
        // The code and message are ignored. The empty dialog appears only when no list arrived or
        // the last list was empty.
        scanFinished = true;
        loadingAnimation.cancelAnimation();
        if (CollectionUtils2.isNullOrEmpty(scanResults)) {
            showEmptyDialog();
        }
    }

    private void showChangeNetView() {
        changeNetView.setVisibility(View.VISIBLE);
    }

    public static void onChangeNetClick(FCSearchDeviceFragment that) {
        that.replaceConnectNet();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the AP search tips screen opened by the neutral button. Result 102
        // finishes the activity and any other result retries. Request 19 only starts a new scan.
        if (requestCode == 101) {
            if (resultCode == 102) {
                getActivity().finish();
            } else {
                retryScan();
            }
        } else if (requestCode == 19) {
            startScan();
        }
    }

    private void showEmptyDialog() {
        // AP mode gets the AP dialog, and every other mode, including null, gets the BLE dialog.
        if (supportMode == SupportMode.AP) {
            showApEmptyDialog();
        } else {
            showBleEmptyDialog();
        }
    }

    //私有方法
    private DialogFragment findDialogByTag(String tag) {
        if (getFragmentManager() == null) return null;
        return (DialogFragment) getFragmentManager().findFragmentByTag(tag);
    }

    private void showApEmptyDialog() {
        // The tag check keeps a second empty dialog from stacking. showAllowingStateLoss lets it
        // appear even after state has been saved.
        if (findDialogByTag("showEmptyView") != null || getFragmentManager() == null) return;
        EmptyDeviceScanDialog.newBuilder(getContext(), getFragmentManager())
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .setRequestCode(21)
                .showAllowingStateLoss("showEmptyView");
    }

    private void showBleEmptyDialog() {
        if (findDialogByTag("showEmptyView") != null || getFragmentManager() == null) return;
        BleEmptyDeviceScanDialog.newBuilder(getContext(), getFragmentManager())
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .setRequestCode(20)
                .showAllowingStateLoss("showEmptyView");
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object t) {
        // For code 16 the activity finishes only when the int tag equals 1. Both empty dialogs
        // finish the activity when dismissed.
        if (requestCode == 16) {
            int tag = (int) t;
            if (tag == 1) {
                getActivity().finish();
            }
        } else if (requestCode == 21) {
            getActivity().finish();
        } else if (requestCode == 20) {
            getActivity().finish();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object t) {
        // Code 16 connects only when the payload is a ScanDeviceInfo. Both empty dialogs retry the
        // scan.
        if (requestCode == 16) {
            if (t instanceof ScanDeviceInfo) {
                connectDevice((ScanDeviceInfo) t);
            }
        } else if (requestCode == 21) {
            retryScan();
        } else if (requestCode == 20) {
            retryScan();
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        // AP tips open with request code 101, whose result comes back to onActivityResult. BLE
        // help builds fresh params from productKey and supportMode at the MORE_HELPER step.
        if (requestCode == 21) {
            FastConnectNavigator.startApSearchTips(getActivity(),
                    101, productKey);
        } else if (requestCode == 20) {
            NetConfParams netConfParams = NetConfParams.getNetConfigParams(productKey, supportMode);
            new HelpClickListener(netConfParams, ConfNetStep.MORE_HELPER)
                    .openHelpPage(getActivity());
        }
    }

    private void connectDevice(ScanDeviceInfo device) {
        // When the field is non-null, the assignment swaps it for the device's own info. If either
        // is null, the scan name is split and its second-to-last part is used as the cache key;
        // for a split of ["a","b","c"] that key is "b".
        if (deviceConfInfo == null || (deviceConfInfo = device.getDeviceInfo()) == null) {
            String[] split = ConnectHelper.splitScanDeviceName(device.getProductScanName());
            if (split != null) {
                String upSn = split[split.length - 2];
                deviceConfInfo = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(upSn);
            }
        }

        // Without allModeParams, the action mode comes from netConfParams or from params built
        // from productKey and supportMode. With allModeParams, the bundle is passed on whole. In
        // both cases the mode index is looked up in the resolved device info, and this activity
        // finishes.
        if (deviceConfInfo != null) {
            if (allModeParams == null) {
                FastConnectNavigator.startOdWifiFragment(getActivity(), device,
                        SupportModeUtil.indexOfMode(deviceConfInfo, supportMode),
                        (netConfParams != null ? netConfParams : NetConfParams.getNetConfigParams(productKey, supportMode)).getActionMode(), false);
            } else {
                FastConnectNavigator.startOdWifiFragmentWithParams(getActivity(), device,
                        SupportModeUtil.indexOfMode(deviceConfInfo, supportMode),
                        netConfParams.getActionMode(), allModeParams);
            }
            getActivity().finish();
        } else {
            // 找不到设备信息时只记日志，页面保持不变
            LogPrinter.e("未找到设备的详细信息，无法配网");
        }
    }

    private void retryScan() {
        // Clearing results means a retry that again finds nothing will show the empty dialog once
        // more.
        scanResults = null;
        loadingAnimation.playAnimation();
        DialogFragment emptyView = findDialogByTag("showEmptyView");
        if (emptyView != null) {
            emptyView.dismiss();
        }
        startScan();
    }

    private void startScan() {
        // Reset first so that a rotation during the new scan saves the running state.
        scanFinished = false;
        // BLE scans wait until Bluetooth is on. Refusing to enable it finishes the activity.
        if (supportMode == SupportMode.BLE) {
            // 蓝牙扫描前确认蓝牙已开启
            ScanController.getInstance().enableBluetoothIfNeeded(getActivity(), new ScanController.ScanResultCallback() {
                @Override
                public void onResult(boolean enable) {
                    if (enable) {
                       onBleReady(FCSearchDeviceFragment.this);
                    } else {
                        getActivity().finish();
                    }
                }
            });
        } else {
            scanDeviceByPk2();
        }
    }

    public static void onBleReady(FCSearchDeviceFragment that) {
        that.scanDeviceByPk2();
    }

    private void scanDeviceByPk2() {
        // This fragment is the callback, so results and finish come back to onScanResultList and
        // onScanFinish.
        FcApiImpl.getInstance().scanDeviceByPk(getActivity(), productKey, deviceSn, supportMode, true, FCSearchDeviceFragment.this);
    }
}

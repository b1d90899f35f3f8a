/*
 * Shows the devices found by a Bluetooth scan in a slide-up dialog and lets the user pick one to
 * connect. ScanDialogBuilder packs the device list and an auto-scan flag into the fragment
 * arguments. onCreate copies the devices into the list that DeviceAdapter shows, and build()
 * inflates the layout, switching between a single-device view and a counted list. The auto-scan
 * flag drives most behaviour: it decides cancelability, back-key handling, the tips text, whether
 * connect opens the next page directly or defers to a positive listener, and what onDestroy
 * reports. setDevices refreshes the list after build() has run.
 */
package com.q360.fastconnect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.image.ImageLoader;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.dialog.FcBaseSlideDialogFragment;
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder;
import com.q360.common.module.ui.recycleradapter.iface.OnItemClickListener;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.ui.fragment.FcActiveStatusFragment;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;
import com.qihoo.local.utils.FastTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到设备后，选择要连接的设备的弹框
 */

public class FcDeviceScanDialog extends FcBaseSlideDialogFragment implements View.OnClickListener {
    /**
     * Argument keys written by ScanDialogBuilder.prepareArguments and read by getExtraDevices and
     * isAutoScanEnabled.
     */
    private final static String ARG_DEVICES = "extra_device";
    private final static String ARG_TIPS = "extra_tips";
    private final static String ARG_AUTO_SCAN = "extra_auto_scan";

    /**
     * Set when the connect button is tapped while it shows the connect title; onDestroy reads it
     * to choose between reporting the selected device and ignoring every listed device.
     */
    private boolean connectClicked = false;
    /**
     * Handed to DeviceAdapter in build(), so it becomes the adapter's initial data.
     */
    private List<ScanDeviceInfo> devices;

    private Button connectWifiButton;
    private TextView tipsText;

    private View onlyDeviceLayout;
    private View multipleDeviceLayout;
    private TextView listSizeText;
    private TextView onlyDeviceNameText;
    private ImageView onlyDeviceIcon;
    private View lineView;

    private DeviceAdapter deviceAdapter;

    @Override
    public int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从 bundle 中加载数据
        if (savedInstanceState != null) {
            // After recreation the list comes from the key written by onSaveInstanceState, not
            // from the arguments; that key is only written when the adapter held at least one
            // device.
            devices = savedInstanceState.getParcelableArrayList("ble_device_list");
        } else {
            // On first creation a fresh list is filled from the arguments, so the argument list
            // object itself is not handed to the adapter.
            devices = new ArrayList<>();
            ArrayList<ScanDeviceInfo> extraDevice = getExtraDevices();
            if (!CollectionUtils2.isNullOrEmpty(extraDevice)) {
                devices.addAll(extraDevice);
            }
        }
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                LogPrinter.i("ScanDialog", "onCreate show device " + devices.get(i).getProductScanName());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 非自动扫描时不可取消
        dialog.setCancelable(isAutoScanEnabled());
        dialog.setCanceledOnTouchOutside(isAutoScanEnabled());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed only in non-auto-scan mode; with auto-scan, returning false
                // lets back cancel the dialog, which setCancelable above allows.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 非自动扫描时，拦截返回键
                    return !isAutoScanEnabled();
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    /**
     * Walks the adapter's current data rather than the original arguments, so devices supplied
     * later through setDevices are the ones ignored.
     */
    private void ignoreAllDevices() {
        if (deviceAdapter != null && deviceAdapter.getData() != null) {
            ArrayList<ScanDeviceInfo> data = (ArrayList<ScanDeviceInfo>) deviceAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                ignoreDevice(data.get(i));
            }
        }
    }

    // 把某一个 device 设入屏蔽名单中
    private void ignoreDevice(ScanDeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            LogPrinter.d("FcDeviceScanDialog ignore device " + deviceInfo.toString());
            // Only the product scan name identifies the device in this call.
            FcApiImpl.getInstance().addIgnoreDevice(-1L, deviceInfo.getProductScanName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 持久化列表数据
        if (deviceAdapter != null && deviceAdapter.getDataSize() > 0) {
            outState.putParcelableArrayList("ble_device_list", (ArrayList<ScanDeviceInfo>) deviceAdapter.getData());
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater layoutInflater = builder.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.module_fc_dialog_scan, null, false);
        lineView = view.findViewById(R.id.line);
        multipleDeviceLayout = view.findViewById(R.id.fc_module_multiple_device_layout);
        onlyDeviceLayout = view.findViewById(R.id.fc_module_only_device_layout);

        listSizeText = (TextView) view.findViewById(R.id.tv_list_size);
        onlyDeviceNameText = (TextView) view.findViewById(R.id.tv_fc_module_only_device_name);
        onlyDeviceIcon = (ImageView) view.findViewById(R.id.iv_fc_module_only_device_icon);

        RecyclerView listDevice = (RecyclerView) view.findViewById(R.id.list_device);
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to
        // its parent.
        listDevice.setNestedScrollingEnabled(false);
        listDevice.setLayoutManager(new LinearLayoutManager(getActivity()));
        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        // The adapter wraps the devices list built in onCreate, so build() depends on onCreate
        // having run first.
        deviceAdapter = new DeviceAdapter(getContext(), devices, false);
        deviceAdapter.setOnItemClickListener(new OnItemClickListener<ScanDeviceInfo>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ScanDeviceInfo data, int pos) {
                // A row tap only moves the selection; connecting waits for the connect button.
                deviceAdapter.setSelectedIndex(pos);
            }
        });
        deviceAdapter.setExtraViewLayoutId(R.layout.fc_not_found_device_empty);
        listDevice.setAdapter(deviceAdapter);
        connectWifiButton = (Button) view.findViewById(R.id.btn_device_connect_wifi);

        connectWifiButton.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        builder.setCustomView(view);
        // The tips view is always visible; its wording, set in updateDeviceViews, decides what a
        // tap on it reports.
        tipsText.setVisibility(View.VISIBLE);
        // Called last because updateDeviceViews writes to every view reference assigned above.
        updateDeviceViews(devices);
        return builder;
    }

    private void updateDeviceViews(List<ScanDeviceInfo> devices) {
        // A null or empty list returns early, leaving the layout's default visibility and texts in
        // place, the tips text included.
        if (CollectionUtils2.isNullOrEmpty(devices)) {
            return;
        }
        listSizeText.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        setConnectButtonText(getString(R.string.fc_dialog_btn_connect_title));
        // 自动扫描的 Dialog 按钮名称不一样
        if (isAutoScanEnabled()) {
            setIgnoreDevicesButtonText();
        } else {
            setNotFoundButtonText();
        }
        // 只有一个设备
        boolean onlyDevice = devices.size() == 1;
        // Example: one device fills the single-device layout with its name and icon; three devices
        // show the list, with 3 formatted into the count text.
        if (onlyDevice) {
            showSingleDevice(devices);
        } else {
            showDeviceCount(devices.size());
        }
    }

    // 多个设备
    private void showDeviceCount(int size) {
        listSizeText.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        onlyDeviceLayout.setVisibility(View.GONE);
        listSizeText.setText(getString(R.string.fc_dialog_dis_device, size));
    }

    // 单个设备
    private void showSingleDevice(List<ScanDeviceInfo> devices) {
        multipleDeviceLayout.setVisibility(View.GONE);
        onlyDeviceLayout.setVisibility(View.VISIBLE);
        // Only reached with a one-element list, so index 0 is the sole device.
        ScanDeviceInfo deviceInfo = devices.get(0);
        if (deviceInfo != null) {
            // The single-device name uses getScanDeviceUrl with false, while list rows pass true.
            String deviceName = AppUtils2.getScanDeviceUrl(deviceInfo, false);
            deviceName = getString(R.string.fc_module_scan_only_device_name, deviceName);
            onlyDeviceNameText.setText(deviceName);
        }
        // When the device or its device info is missing, no icon URL is found, and the placeholder
        // drawable is passed in either case.
        String deviceImage = "";
        if (deviceInfo != null && deviceInfo.getDeviceInfo() != null) {
            deviceImage = deviceInfo.getDeviceInfo().getIcon();
        }
        ImageLoader.loadImageWithPlaceholder(AppHolder.getApplication(), onlyDeviceIcon, deviceImage, R.drawable.pic_shebeiquesheng);
    }

    // 忽略设备的样式
    private void setIgnoreDevicesButtonText() {
        // onClick compares tipsText against this same resource to send code 2, so both places must
        // keep using the same string.
        tipsText.setText(getString(R.string.fc_dialog_btn_ignore_devices));
    }

    // 当前列表中没有找到设备
    private void setNotFoundButtonText() {
        // onClick compares tipsText against this same resource to send code 1.
        tipsText.setText(getString(R.string.fc_home_bind_not_found_box_title));
    }

    /**
     * Negative listeners receive either an Integer code from the tips view or, from onDestroy, the
     * selected device, which may be null.
     */
    private void notifyNegativeButtonClicked(Object data) {
        List<INegativeDialogListener> dialogListeners = getNegativeButtonDialogListeners();
        for (INegativeDialogListener dialogListener : dialogListeners) {
            dialogListener.onNegativeButtonClicked(mRequestCode, data);
        }
    }

    /**
     * Returns the adapter item at the selected index, or null when there is no adapter or the
     * index is past the end, e.g. an empty list with the default index 0.
     */
    private ScanDeviceInfo getSelectedDevice() {
        if (deviceAdapter == null) {
            return null;
        }
        int selectIndex = deviceAdapter.getSelectedIndex();
        if (deviceAdapter.getData().size() <= selectIndex) {
            // adapter 中没有可选择的设备
            return null;
        }

        return (ScanDeviceInfo) deviceAdapter.getItem(selectIndex);
    }

    private void connectSelectedDevice() {
        // Taps for which FastTimeUtils.isFastTime() returns true are dropped before any selection
        // lookup.
        if (FastTimeUtils.isFastTime()) {
            return;
        }
        final ScanDeviceInfo scanDeviceInfo = getSelectedDevice();
        if (scanDeviceInfo == null) {
            return;
        }

        if (isAutoScanEnabled()) {
            // 如果开启了自动扫描，则直接进入页面
            connectDevice(scanDeviceInfo);
        } else {
            // 未启动自动扫描，由外面决定下一步
            notifyPositiveButtonClicked(scanDeviceInfo);
        }
    }

    // 去链接设备，跳转入绑定页
    public void connectDevice(ScanDeviceInfo scanDeviceInfo) {
        // Does nothing unless both the scan entry and its device info exist. Product keys outside
        // the whitelist open the active-status page; whitelisted ones first force a CodeInfoCache
        // refresh and then open the Wi-Fi bind page.
        if (scanDeviceInfo != null && scanDeviceInfo.getDeviceInfo() != null) {
            boolean inWhitelist = AppUtils2.isInWhitelist(scanDeviceInfo.getDeviceInfo().getProduct_key());
            if (!inWhitelist) {
                openActiveStatusPage(scanDeviceInfo);
            } else {
                CodeInfoCache.forceRefresh(true);
                openDeviceConnectPage(scanDeviceInfo);
            }
        }
    }

    private void notifyPositiveButtonClicked(ScanDeviceInfo scanDeviceInfo) {
        // Hands the selected device to every positive listener, so the host decides the next step
        // when auto-scan is off.
        List<IPositiveDialogListener> dialogListeners = getPositiveButtonDialogListeners();
        for (IPositiveDialogListener dialogListener : dialogListeners) {
            dialogListener.onPositiveButtonClicked(mRequestCode, scanDeviceInfo);
        }
    }

    private void openDeviceConnectPage(final ScanDeviceInfo scanDeviceInfo) {
        FastConnectNavigator.startWifiBindByScan(getActivity(), scanDeviceInfo, 0);
    }

    private void openActiveStatusPage(final ScanDeviceInfo scanDeviceInfo) {
        FcActiveStatusFragment.start(getActivity(), scanDeviceInfo);
    }

    // 把要链接的按钮设置为文本
    public void setConnectButtonText(String text) {
        // Requires build() to have run; onClick acts on the connect button only when its text
        // equals the connect title, so any other text leaves a tap doing nothing but dismissing.
        connectWifiButton.setText(text);
    }

    // 设置当前要展示的设备
    public void setDevices(List<ScanDeviceInfo> devices) {
        // Requires build(). The multiple-device layout is shown first; updateDeviceViews then
        // hides it for a single device and leaves it visible for an empty list.
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        // selectedIndex is not reset here, so an old index beyond the new list's size makes
        // getSelectedDevice return null.
        deviceAdapter.setData(devices);
        setConnectButtonText(getString(R.string.fc_dialog_btn_connect_title));
        updateDeviceViews(devices);
        // 打印展示的设备
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                LogPrinter.i("ScanDialog", "setDevices show device " + devices.get(i).getProductScanName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_connect_wifi) {
            // A tap counts as connect only while the button shows the connect title, as set by
            // updateDeviceViews or setDevices.
            if (connectWifiButton.getText().equals(getString(R.string.fc_dialog_btn_connect_title))) {
                connectClicked = true;
                connectSelectedDevice();
            }
        } else if (v.getId() == R.id.tv_tips) {
            // 1: 没有找到设备，2: 忽略设备
            if (TextUtils.equals(getString(R.string.fc_home_bind_not_found_box_title), tipsText.getText())) {
                notifyNegativeButtonClicked(Integer.valueOf(1));
            } else if (TextUtils.equals(getString(R.string.fc_dialog_btn_ignore_devices), tipsText.getText())) {
                notifyNegativeButtonClicked(Integer.valueOf(2));
            }
        }
        // Every click on either view ends with dismiss(), even when no text check matched.
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 自动扫描时：点了链接则通知选中的设备，否则忽略列表中所有设备
        if (isAutoScanEnabled() && !(getActivity() != null && getActivity().isChangingConfigurations())) {
            if (connectClicked) {
                // After a connect tap the selected device, or null if none, goes to negative
                // listeners; otherwise every listed device is added to the ignore list.
                notifyNegativeButtonClicked(getSelectedDevice());
            } else {
                ignoreAllDevices();
            }
        }
    }

    public List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        return getDialogListeners(IPositiveDialogListener.class);
    }

    public List<INegativeDialogListener> getNegativeButtonDialogListeners() {
        return getDialogListeners(INegativeDialogListener.class);
    }

    /**
     * Builder bound to this dialog class; set devices and auto-scan on it before showing.
     */
    public static ScanDialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new ScanDialogBuilder(context, fragmentManager, FcDeviceScanDialog.class);
    }

    public static class ScanDialogBuilder extends BaseDialogBuilder<ScanDialogBuilder> {
        /**
         * Held until prepareArguments copies it into the fragment arguments.
         */
        private ArrayList<ScanDeviceInfo> devices;
        private String tips;

        // 是否自动扫描
        private boolean autoScan = true;

        public ScanDialogBuilder(Context context, FragmentManager manager, Class dialogClazz) {
            super(context, manager, dialogClazz);
        }

        public ScanDialogBuilder setDevices(ArrayList<ScanDeviceInfo> devices) {
            this.devices = devices;
            return this;
        }

        public ScanDialogBuilder setAutoScan(boolean autoScan) {
            this.autoScan = autoScan;
            return this;
        }

        @Override
        public Bundle prepareArguments() {
            Bundle args = new Bundle();
            // The device list is put only when set, while the tips string and the auto-scan flag
            // are always written; autoScan defaults to true.
            if (devices != null) {
                args.putParcelableArrayList(ARG_DEVICES, devices);
            }
            args.putString(ARG_TIPS, tips);
            args.putBoolean(ARG_AUTO_SCAN, autoScan);
            return args;
        }

        public ScanDialogBuilder typedSelf() {
            return this;
        }

        @Override
        public ScanDialogBuilder self() {
            return typedSelf();
        }
    }

    /**
     * Reads the fragment arguments directly, so the dialog must be created through the builder; a
     * missing device key yields null, which onCreate treats as empty.
     */
    private ArrayList<ScanDeviceInfo> getExtraDevices() {
        Bundle bundle = getArguments();
        return bundle.getParcelableArrayList(ARG_DEVICES);
    }

    private boolean isAutoScanEnabled() {
        // Defaults to true when the flag is absent, matching the builder default.
        return getArguments().getBoolean(ARG_AUTO_SCAN, true);
    }

    public class DeviceAdapter extends BaseRecyclerAdapter<ScanDeviceInfo> {

        /**
         * Starts at 0, so the first row appears selected and getSelectedDevice returns it without
         * any tap.
         */
        private int selectedIndex;

        public DeviceAdapter(Context cx, List<ScanDeviceInfo> data, boolean mutiType) {
            super(cx, data, mutiType);
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            // A full rebind redraws both the old and the new row icons.
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public void convert(RecyclerViewHolder holder, ScanDeviceInfo item, int position) {
            ImageView deviceIcon = (ImageView) holder.findView(R.id.icon);
            TextView deviceName = (TextView) holder.findView(R.id.name);
            ImageView bindSelected = (ImageView) holder.findView(R.id.img);
            String deviceImage = "";
            if (item.getDeviceInfo() != null) {
                deviceImage = item.getDeviceInfo().getIcon();
            }
            ImageLoader.loadImageWithPlaceholder(AppHolder.getApplication(), deviceIcon, deviceImage, R.drawable.pic_shebeiquesheng);
            deviceName.setText(AppUtils2.getScanDeviceUrl(item, true));
            // Example: with selectedIndex 2 of three rows, only row 2 binds the selected drawable;
            // rows 0 and 1 get the normal one.
            if (selectedIndex == position) {
                bindSelected.setImageResource(R.drawable.ic_bind_device_sel);
            } else {
                bindSelected.setImageResource(R.drawable.ic_bind_device_nor);
            }
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.module_fc_device_item;
        }
    }

}

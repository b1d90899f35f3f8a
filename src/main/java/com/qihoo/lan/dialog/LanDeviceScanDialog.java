/*
 * Shows LAN-scanned devices in a slide-up dialog, lets the user pick one and reports the choice to
 * listeners registered with the base dialog. ScanDialogBuilder packs the device list and tip text
 * into the fragment arguments. onCreate takes the list from saved state or from those arguments.
 * build() inflates the view, attaches a DeviceListAdapter over that list and calls refreshDisplay,
 * which switches between a single-device card and a counted list. A click on the connect button
 * sends the selected device to positive listeners, a click on the tip text sends code 1 or 2 to
 * negative listeners, and both then dismiss.
 */
package com.qihoo.lan.dialog;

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
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.dialog.FcBaseSlideDialogFragment;
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder;
import com.q360.common.module.ui.recycleradapter.iface.OnItemClickListener;
import com.q360.fastconnect.R;
import com.qihoo.lan.model.bean.LanGetDev;
import com.qihoo.lan.result.LanScanState;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;
import com.qihoo.local.utils.CollectionUtils;
import com.qihoo.local.utils.FastTimeUtils;
import com.qihoo.udpscan.ScanResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LanDeviceScanDialog extends FcBaseSlideDialogFragment implements View.OnClickListener {
    private TextView listSizeText;
    private Button connectWifiButton;
    private TextView tipsText;
    private View dividerLine;
    private View multipleDeviceLayout;
    private View onlyDeviceLayout;
    private TextView onlyDeviceNameText;
    private ImageView onlyDeviceIcon;
    /**
     * Created in build(), so it is null until the view exists; getSelectedDevice checks for that.
     */
    private DeviceListAdapter deviceAdapter;
    private List<LanScanState> deviceList;

    /**
     * The builder's setDevices and setTips values end up in the arguments that getExtraDevices and
     * getExtraTips read back.
     */
    public static ScanDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ScanDialogBuilder(context, fragmentManager, LanDeviceScanDialog.class);
    }

    @Override
    public int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the list written by onSaveInstanceState under the same key, which is only
            // written when the adapter held at least one item.
            deviceList = (List<LanScanState>) savedInstanceState.getSerializable("ble_device_list");
        } else {
            deviceList = new ArrayList<>();
            // Absent when the builder was given no devices, in which case the list stays empty.
            ArrayList<LanScanState> devices = getExtraDevices();
            if (!CollectionUtils.isNullOrEmpty(devices)) {
                deviceList.addAll(devices);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With cancel and outside-touch disabled and BACK consumed below, closing is left to the
        // dismiss() call at the end of onClick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key so it never reaches the dialog's
                    // default cancel handling.
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (deviceAdapter != null && deviceAdapter.getDataSize() > 0)
            outState.putSerializable("ble_device_list", (ArrayList<LanScanState>) deviceAdapter.getData());
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater layoutInflater = builder.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.module_fc_dialog_scan, null, false);

        dividerLine = view.findViewById(R.id.line);
        multipleDeviceLayout = view.findViewById(R.id.fc_module_multiple_device_layout);
        onlyDeviceLayout = view.findViewById(R.id.fc_module_only_device_layout);
        listSizeText = (TextView) view.findViewById(R.id.tv_list_size);
        onlyDeviceNameText = (TextView) view.findViewById(R.id.tv_fc_module_only_device_name);
        onlyDeviceIcon = (ImageView) view.findViewById(R.id.iv_fc_module_only_device_icon);

        RecyclerView mRecyclerView = view.findViewById(R.id.list_device);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        // This text is also compared against two string resources in onClick to pick the
        // negative-listener code.
        tipsText.setText(getExtraTips());

        // The adapter's selectedIndex starts at 0, so the first row shows as selected before any
        // tap.
        deviceAdapter = new DeviceListAdapter(getContext(), deviceList, false);

        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, Object item, int pos) {
                // A tap only moves the selection; nothing is confirmed until the connect button is
                // clicked.
                selectDevice(holder, (LanScanState) item, pos);
            }

            /**
             * 选中设备逻辑
             */
            public void selectDevice(RecyclerViewHolder holder, LanScanState item, int pos) {
                deviceAdapter.setSelectedIndex(pos);
            }
        });
        deviceAdapter.setExtraViewLayoutId(R.layout.fc_not_found_device_empty);
        mRecyclerView.setAdapter(deviceAdapter);
        connectWifiButton = (Button) view.findViewById(R.id.btn_device_connect_wifi);
        connectWifiButton.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        builder.setCustomView(view);
        tipsText.setVisibility(View.VISIBLE);
        // The initial list from onCreate drives the first layout; later arrivals go through
        // updateDeviceList.
        refreshDisplay(deviceList);
        return builder;
    }

    /**
     * 刷新视图布局
     */
    private void refreshDisplay(List<LanScanState> subjectList) {
        // On a null or empty list every view keeps its inflated visibility and the button text is
        // not changed.
        if (CollectionUtils.isNullOrEmpty(subjectList)) {
            return;
        }
        listSizeText.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        // onClick only confirms when the button shows exactly this string, so this step makes the
        // connect button usable.
        setConnectButtonText(getString(R.string.fc_dialog_btn_connect_title));
        final int deviceSize = subjectList.size();
        // 只有一个设备
        boolean isSingleDevice = deviceSize == 1;

        // For example one device shows the single-device card, while three devices show the list
        // with a count of 3.
        if (isSingleDevice) {
            showSingleDevice(subjectList);

        } else {
            showMultipleDevices(deviceSize);
        }
    }

    /**
     * 2个及以上的设备显示处理
     */
    private void showMultipleDevices(int deviceSize) {
        listSizeText.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        onlyDeviceLayout.setVisibility(View.GONE);
        // The count is passed as the format argument of the resource string.
        listSizeText.setText(getString(R.string.fc_dialog_dis_device, deviceSize));

    }

    /**
     * 一个设备的显示处理
     */
    private void showSingleDevice(List<LanScanState> subjectList) {
        multipleDeviceLayout.setVisibility(View.GONE);
        onlyDeviceLayout.setVisibility(View.VISIBLE);
        LanScanState subject = subjectList.get(0);
        ScanResult<LanGetDev> callback = subject.getCallback();
        DeviceConfInfo2 deviceConfInfo2 = subject.getDeviceInfo();

        // The name is set only when config info, callback and callback data are all present;
        // otherwise the text view keeps its previous content.
        if (deviceConfInfo2 != null && callback != null && callback.getData() != null) {
            String productName = deviceConfInfo2.getProduct_name();
            String name = getString(R.string.fc_module_scan_only_device_name, productName);
            onlyDeviceNameText.setText(name);
        }

        // Uses an empty path when config info is null, with the same placeholder drawable as the
        // list rows.
        final String scrPath = deviceConfInfo2 != null ? deviceConfInfo2.getIcon() : "";
        ImageLoader.loadImageWithPlaceholder(getContext(),
                onlyDeviceIcon, scrPath, R.drawable.pic_shebeiquesheng);

    }

    @NotNull
    private String buildDeviceTitle(ScanResult<LanGetDev> callback, DeviceConfInfo2 deviceConfInfo) {
        String deviceDN = callback.getData().getDn();
        int dnLength = deviceDN.length();
        String sn = dnLength > 4 ? deviceDN.substring(dnLength - 4) : deviceDN;
        return String.format("%s-%s", deviceConfInfo.getProduct_name(), sn);
    }

    private void notifyNegativeListeners(Object data) {
        // Each negative listener gets the dialog's request code plus the code chosen in onClick.
        for (INegativeDialogListener onNegativeButtonClickedListener : getNegativeButtonDialogListeners()) {
            onNegativeButtonClickedListener.onNegativeButtonClicked(mRequestCode, data);
        }
    }

    private LanScanState getSelectedDevice() {
        if (null == deviceAdapter) {
            return null;
        }
        int selected = deviceAdapter.getSelectedIndex();
        // Guards an index past the end, e.g. the default index 0 when the adapter holds no data.
        if (deviceAdapter.getData().size() <= selected) {
            return null;
        }
        return (LanScanState) deviceAdapter.getItem(selected);
    }

    private void onConnectSelected() {
        // Nothing is sent when FastTimeUtils.isFastTime() is true or when no device is selected.
        if (FastTimeUtils.isFastTime()) {
            return;
        }
        LanScanState subject = getSelectedDevice();
        if (subject == null) {
            return;
        }
        notifyPositiveListeners(subject);
    }

    private void notifyPositiveListeners(LanScanState subject) {
        // Each positive listener receives the request code and the selected LanScanState.
        for (IPositiveDialogListener onPositiveButtonClickedListener : getPositiveButtonDialogListeners()) {
            onPositiveButtonClickedListener.onPositiveButtonClicked(mRequestCode, subject);
        }
    }

    /**
     * Requires build() to have run, since connectWifiButton is assigned there.
     */
    public void setConnectButtonText(String connectButtonText) {
        connectWifiButton.setText(connectButtonText);
    }

    public void updateDeviceList(List<LanScanState> deviceList) {
        // The multiple layout is shown first, but refreshDisplay below switches to the single card
        // when the combined total is one.
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        // Appends to the existing data, so refreshDisplay counts old and new together: one shown
        // device plus two new ones gives a count of 3.
        deviceAdapter.addData(deviceList);
        LogPrinter.d("LanActiveDevice", "showDialog adapter size:" + deviceAdapter.getItemCount());
        setConnectButtonText(getString(R.string.fc_dialog_btn_connect_title));
        refreshDisplay(deviceAdapter.getData());
    }

    /**
     * The connect button confirms only when its text matches the connect title; the tip text sends
     * code 1 for the not-found title, code 2 for the ignore-devices title and nothing for any
     * other text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_connect_wifi) {//配网
            if (connectWifiButton.getText().equals(getString(R.string.fc_dialog_btn_connect_title))) {
                onConnectSelected();
            }
        } else if (v.getId() == R.id.tv_tips) {
            if (TextUtils.equals(getString(R.string.fc_home_bind_not_found_box_title), tipsText.getText())) {
                notifyNegativeListeners(1);
            } else if (TextUtils.equals(getString(R.string.fc_dialog_btn_ignore_devices), tipsText.getText())) {
                notifyNegativeListeners(2);
            }
        }
        // Runs after every click handled here, even when no listener was notified.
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
    }

    /**
     * 获取监听确认按钮接口回调
     */
    public List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        // Collects the registered listeners of the given interface through the base dialog class.
        return getDialogListeners(IPositiveDialogListener.class);
    }

    public List<INegativeDialogListener> getNegativeButtonDialogListeners() {
        return getDialogListeners(INegativeDialogListener.class);
    }

    /**
     * Holds the device list and tips until prepareArguments copies them into the fragment's
     * Bundle.
     */
    public static class ScanDialogBuilder extends BaseDialogBuilder<ScanDialogBuilder> {

        private ArrayList<LanScanState> devices;
        private String tips;

        @Override
        public ScanDialogBuilder self() {
            // Returns this instance so chained setters keep the ScanDialogBuilder type.
            return asBuilder();
        }

        public ScanDialogBuilder(Context context, FragmentManager fragmentManager, Class clazz) {
            super(context, fragmentManager, clazz);
        }

        public ScanDialogBuilder setDevices(ArrayList<LanScanState> subjects) {
            this.devices = subjects;
            return this;
        }

        public ScanDialogBuilder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        @Override
        public Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            // The device key is written only for a non-null list, while the tips key is always
            // written, possibly with a null value.
            if (null != devices) {
                bundle.putSerializable("extra_device", devices);
            }
            bundle.putString("extra_tips", tips);
            return bundle;
        }

        public ScanDialogBuilder asBuilder() {

            return this;
        }
    }

    /**
     * An inner class so that bindDevice can call the outer buildDeviceTitle and getContext.
     */
    public class DeviceListAdapter extends BaseRecyclerAdapter {
        /**
         * Position of the highlighted row; defaults to 0 and is read by getSelectedDevice when
         * confirming.
         */
        private int selectedIndex;

        public DeviceListAdapter(Context context, List<LanScanState> datas, boolean useItemAnim) {
            super(context, datas, useItemAnim);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.module_fc_device_item;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            // Rebinds every row so the previously selected row switches back to the unselected
            // drawable.
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public void convert(RecyclerViewHolder holder, Object dataItem, int position) {
            bindDevice(holder, (LanScanState) dataItem, position);
        }

        public void bindDevice(RecyclerViewHolder holder, LanScanState subject, int position) {
            // Unlike showSingleDevice, this path requires getDeviceInfo to be non-null.
            DeviceConfInfo2 deviceConfInfo2 = subject.getDeviceInfo();

            ImageView devicePicImageView = (ImageView) holder.findView(R.id.icon);
            TextView deviceNameText = (TextView) holder.findView(R.id.name);
            ImageView ivSelect = (ImageView) holder.findView(R.id.img);

            final String scrPath = deviceConfInfo2.getIcon();
            ImageLoader.loadImageWithPlaceholder(getContext(),
                    devicePicImageView, scrPath, R.drawable.pic_shebeiquesheng);

            final String deviceTitle = buildDeviceTitle(subject.getCallback(), deviceConfInfo2);
            deviceNameText.setText(deviceTitle);

            // Only the row whose position equals selectedIndex gets the selected drawable; all
            // others get the normal one.
            if (selectedIndex == position) {
                ivSelect.setImageResource(R.drawable.ic_bind_device_sel);
            } else {
                ivSelect.setImageResource(R.drawable.ic_bind_device_nor);
            }
        }
    }

    private ArrayList<LanScanState> getExtraDevices() {
        // Relies on the arguments Bundle created by ScanDialogBuilder.prepareArguments; the key
        // must match the one written there.
        return (ArrayList<LanScanState>) getArguments().getSerializable("extra_device");
    }

    private String getExtraTips() {
        return getArguments().getString("extra_tips");
    }
}

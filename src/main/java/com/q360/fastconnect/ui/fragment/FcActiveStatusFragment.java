/*
 * Shows that a scanned device is not activated and offers to open the app that handles it. start()
 * packs the ScanDeviceInfo into arguments and launches a host activity for this fragment. onAttach
 * reads that info, and bindViews matches it to a DeviceConfInfo2 by product scan name to fill the
 * icon and texts. The button opens a confirmation dialog targeted at this fragment. Its positive
 * button launches or installs that app through AppUtils2 and closes the activity.
 */
package com.q360.fastconnect.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.q360.common.module.ActivityLauncher;
import com.q360.common.module.image.ImageLoader;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.dialog.ThirdPlatformDialog;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.viper.ui.fragment.BaseFragment;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.utils.AppHelper;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

public class FcActiveStatusFragment extends BaseFragment implements View.OnClickListener, IPositiveDialogListener {

    /**
     * Set in onAttach and cleared in onDetach; the toolbar's back action uses it in onViewCreated,
     * which runs between those two.
     */
    private Activity hostActivity;
    private ScanDeviceInfo scanDeviceInfo;
    /**
     * Stays null when there is no scan info or no matching configuration, and onClick then does
     * nothing.
     */
    private DeviceConfInfo2 deviceInfo;

    private ImageView iconView;
    private TextView activeTitleView;
    private TextView statusTextView;
    private TextView subTextView;
    private Button scanButton;

    public static void start(Activity context, ScanDeviceInfo info){
        Bundle bundle = new Bundle();
        bundle.putParcelable("scan_device_info", info);
        ActivityLauncher.startFragmentActivity(context, FcActiveStatusFragment.class.getName(), bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
        if (getArguments() != null) {
            scanDeviceInfo = getArguments().getParcelable("scan_device_info");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_fc_fragment_san_status, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        bindViews(view);
        bindClickListener();
    }

    private void setupToolbar() {
        getToolbarHelper().withTitleStyle("", R.color.color_444444, false)
                .addActions(new BackAction(hostActivity, R.drawable.fc_ic_back_black));
    }

    private void bindViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.iv_module_fc_fragment_san_status_icon);
        activeTitleView = (TextView) view.findViewById(R.id.tv_san_status_device_act);
        statusTextView = (TextView) view.findViewById(R.id.tv_san_status_txt);
        subTextView = (TextView) view.findViewById(R.id.tv_san_status_sub_txt);
        scanButton = (Button) view.findViewById(R.id.btn_device_scan);

        // Without scan info or a matching configuration the views keep their layout defaults and
        // the method returns before any text is set.
        if (scanDeviceInfo != null) {
            deviceInfo = AppUtils2.findMatchingDeviceConf(scanDeviceInfo.getProductScanName());
            if (deviceInfo == null) {
                return;
            }
            ImageLoader.loadImageWithPlaceholder(AppHolder.getApplication(),
                    iconView,
                    deviceInfo.getIcon(),
                    R.drawable.pic_shebeiquesheng);

            String product_name = deviceInfo.getProduct_name();
            String app_name = deviceInfo.getApp_name();

            // The sub text is shown and the status text hidden, so the not-activated layout
            // replaces the plain status message.
            subTextView.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.GONE);
            activeTitleView.setText(getString(R.string.fc_module_scan_device_no_active_info, product_name));
            subTextView.setText(getString(R.string.fc_module_scan_device_no_active_hint_info, app_name));
            scanButton.setText(getText(R.string.fc_module_scan_device_no_active_btn));
        }
    }

    private void bindClickListener() {
        scanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // No matching device configuration was found, so there is no app to open
        if (deviceInfo == null) {
            return;
        }
        String appName = AppHelper.getAppName(AppHolder.getApplication());
        String app_name = deviceInfo.getApp_name();
        // The message names both this app and the device's app.
        String message = getString(R.string.fc_open_third_platform_txt, appName, app_name);
        ThirdPlatformDialog.createBuilder(getActivity(), getFragmentManager())
                .setTips(message)
                .setTargetFragment(this, 100)
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .showAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object data) {
        // The host activity closes right after the launch or install call, so the user does not
        // come back to this screen.
        AppUtils2.launchOrInstallApp(getActivity(), deviceInfo);
        getActivity().finish();
    }
}

/*
 * Shows a QR code that carries the network-sending info for a device to scan. onCreate builds a
 * QRCodePresenter (held as controller) from the send info in the arguments. The view then asks
 * NetConfigPresenter for network config. When a device code arrives, it is written into the send
 * info and the QR code is regenerated. Errors switch the controller to its error state on the UI
 * thread. Back presses pop the fragment back stack, and when QR_CODE_RECEIVE is the primary mode
 * the toolbar offers a dialog for switching to another mode.
 */
package com.q360.fastconnect.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.logic.help.HelpClickListener;
import com.q360.fastconnect.api.logic.qrcode.QRCodeControl;
import com.q360.fastconnect.api.logic.qrcode.QRCodePresenter;
import com.q360.fastconnect.api.logic.qrcode.QRCodeView;
import com.q360.fastconnect.api.logic.soundbird.DeviceCodeView;
import com.q360.fastconnect.api.model.ConfNetStep;
import com.q360.fastconnect.api.model.SupportModeUtil;
import com.q360.fastconnect.dialog.NetModeDialogHelper;
import com.q360.fastconnect.mvp.presenter.NetConfigPresenter;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.toolbar.RightTextItem;
import com.q360.middle.toolbar.ToolbarAction;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.ui.fragment.MvpFragment;
import com.qihoo.local.libdialog.iface.IListDialogListener;

public class FCQRFragment extends MvpFragment implements View.OnClickListener, DeviceCodeView, IListDialogListener {
    /**
     * Stays null when the arguments lack send info; onCreateView and onDestroy check for that.
     */
    private QRCodeControl controller;
    private FCSendNetInfo sendNetInfo;
    private DeviceConfInfo2 deviceConfInfo;

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public Presenter createPresenter() {
        return newQrPresenter();
    }

    /**
     * The bundle keys set here are the ones onCreate reads back.
     */
    public static FCQRFragment newInstance(FCSendNetInfo sendNetInfo, DeviceConfInfo2 deviceConfInfo) {
        FCQRFragment fragment = new FCQRFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("send_net_info", sendNetInfo);
        bundle.putParcelable("extra_prepare_bind_config_info", deviceConfInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sendNetInfo = (FCSendNetInfo) getArguments().getParcelable("send_net_info");
        this.deviceConfInfo = (DeviceConfInfo2) getArguments().getParcelable("extra_prepare_bind_config_info");
        // Without send info the host activity is closed and no controller is created.
        if (this.sendNetInfo == null) {
            getActivity().finish();
            return;
        }
        QRCodeView qrCodeView = new QRCodeView(this);
        QRCodePresenter codePresenter = new QRCodePresenter(getActivity().getApplication(), qrCodeView);
        // The presenter gets the send info before applyLoopCount and before any view or QR code is
        // built from it.
        this.controller = codePresenter;
        codePresenter.setNetInfo(this.sendNetInfo);
        this.controller.applyLoopCount();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when onCreate bailed out for missing send info.
        if (this.controller == null) {
            return null;
        }
        View v = this.controller.createView(getActivity());
        DeviceConfInfo2 deviceConfInfo2 = this.deviceConfInfo;
        // A missing device config gives an empty product key for the help parameters.
        NetConfParams netConfParams = NetConfParams.getNetConfigParams(deviceConfInfo2 == null ? "" : deviceConfInfo2.getProduct_key(), SupportMode.QR_CODE_RECEIVE);
        this.controller.getTipView().setOnClickListener(new HelpClickListener(netConfParams, ConfNetStep.MORE_HELPER));
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((NetConfigPresenter) getPresenter()).sendNetConfig(1, this.sendNetInfo);
        BackAction backAction = new BackAction(getActivity());
        getToolbarHelper().addActions(backAction);
        // The mode-switch action is added only when QR_CODE_RECEIVE is the device's primary mode.
        if (SupportModeUtil.isPrimaryMode(this.deviceConfInfo, SupportMode.QR_CODE_RECEIVE)) {
            RightTextItem rightAction = new RightTextItem(getContext(), true, getString(R.string.change_other_net_mode), 15, ToolbarAction.ActionType.RIGHT_ACTION) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    FCQRFragment.this.showBindDialog();
                }
            };
            getToolbarHelper().addActions(rightAction);
        }
    }

    private void showBindDialog() {
        // This fragment is passed as the host; it implements IListDialogListener, whose
        // onListItemSelected is below.
        NetModeDialogHelper.showChangeNetModeDialog(this, this.deviceConfInfo, SupportMode.QR_CODE_RECEIVE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.controller != null) {
            this.controller.onDestroy();
        }
    }

    public NetConfigPresenter newQrPresenter() {
        return new NetConfigPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Success button: pops the back stack and dispatches Boolean.TRUE to the module host.
        if (id == R.id.btn_receive_success) {
            popBackStack2();
            ServiceHub.moduleHost.dispatch(5, Boolean.TRUE);
        } else if (id == R.id.iv_qr_error) {
            ((NetConfigPresenter) getPresenter()).sendNetConfig(1, this.sendNetInfo);
            this.controller.generateQRCode();
        } else {
            ToastUtils.appShowMsg("XYZ-ECQRFragment点击未实现");
        }
    }

    @Override
    public void onDeviceCode(int productId, FCResDeviceCodeInfo codeInfo) {
        // A null code leaves the current QR code untouched.
        if (codeInfo == null) {
            return;
        }
        ServiceHub.moduleHost.dispatch(5, codeInfo.getCode());
        // The code is stored in the send info and passed to the controller again, so the
        // regenerated QR code contains it.
        this.sendNetInfo.setCode(codeInfo.getCode());
        this.controller.setNetInfo(this.sendNetInfo);
        this.controller.generateQRCode();
    }

    @Override
    public void onError2(com.q360.voice.base.retrofit.api.Error error) {
        // The controller's error view is updated on the UI thread, whichever thread the callback
        // came from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FCQRFragment.this.controller.showError();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the Android back-key code; it is consumed and handled like interceptBackPress.
        if (keyCode == 4) {
            popBackStack2();
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        popBackStack2();
        return true;
    }

    private void popBackStack2() {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // A null name with flags 0 pops only the top back-stack entry.
        supportFragmentManager.popBackStack((String) null, 0);
    }

    @Override
    public void onListItemSelected(CharSequence text, int resId, int position) {
        // The resId argument is used as the index into the supported modes. Picking
        // QR_CODE_RECEIVE (the current mode) does nothing; any other mode opens H5 configuration
        // with an empty serial.
        SupportMode[] modes = SupportModeUtil.getSupportModes(this.deviceConfInfo);
        if (modes != null && modes[resId] != SupportMode.QR_CODE_RECEIVE) {
            FastConnectNavigator.startH5NetConfActivity(getActivity(), this.deviceConfInfo.getProduct_key(), "", modes[resId], "extra_again_connect_net");
        }
    }
}

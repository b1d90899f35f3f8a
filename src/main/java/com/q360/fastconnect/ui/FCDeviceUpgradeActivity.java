/*
 * Runs a firmware upgrade through a device found by scanning. onCreate builds the views, wires an
 * OtaUpgradeManager to this activity as its LiveData-style observer, and starts a scan filtered by
 * the prepared pk and sn, or by scan name when no pk is given. The first non-null result list
 * hands its first device to the controller. From then on, ModelMsg values arriving in onChanged
 * drive the progress view. Success and failure both reveal the next container, and the button's
 * label (confirm or retry) decides what a click does. An event on module channel 11 relaunches the
 * activity with the same files, pk and sn.
 */
package com.q360.fastconnect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.event.EventListener;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.parser.BinaryPacketParser;
import com.q360.common.module.upload.step.ConnectState;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.bean.FCResOTAInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.logic.accesspoint.ApConnectModelImpl;
import com.q360.fastconnect.api.logic.ota.DeviceUpgradeView;
import com.q360.fastconnect.api.logic.ota.OtaUpdateController;
import com.q360.fastconnect.api.logic.ota.OtaUpgradeManager;
import com.q360.fastconnect.api.logic.ota.OtaView;
import com.q360.fastconnect.api.logic.ota.UpdateFileInfo;
import com.q360.fastconnect.api.utils.ViewModelHelper;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.viper.ui.BaseActivity;
import com.q360.voice.base.common.utils.ToastUtils;
import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;

import java.util.ArrayList;
import java.util.List;

public class FCDeviceUpgradeActivity extends BaseActivity
        implements Observer, FcScanDeviceCallBack, IPositiveButtonDialogListener{

    /**
     * Static forwarders give the anonymous listeners access to private members. isExitBlocked
     * returns true, so the back key and the toolbar back action both always open the exit dialog
     * instead of finishing directly.
     */
    public static boolean shouldConfirmExit(FCDeviceUpgradeActivity fCDeviceUpgradeActivity) {
        return fCDeviceUpgradeActivity.isExitBlocked();
    }

    public static void promptExit(FCDeviceUpgradeActivity fCDeviceUpgradeActivity) {
        fCDeviceUpgradeActivity.showExitDialog();
    }

    public static String getPreparePkFrom(FCDeviceUpgradeActivity fCDeviceUpgradeActivity) {
        return fCDeviceUpgradeActivity.getPreparePk();
    }

    public static ArrayList getTransFilesFrom(FCDeviceUpgradeActivity fCDeviceUpgradeActivity) {
        return fCDeviceUpgradeActivity.transFiles;
    }

    public static Button getNextButtonFrom(FCDeviceUpgradeActivity fCDeviceUpgradeActivity) {
        return fCDeviceUpgradeActivity.nextButton;
    }
    /**
     * Stays null until the first scan result list arrives. It acts as a guard so that only that
     * first list is used, and so that onScanFinish reports failure only when nothing was found.
     * startUpgrade resets it.
     */
    private List<ScanDeviceInfo> mScanDeviceList;
    private TextView helpLinkView;
    private OtaUpdateController otaController;
    private Button nextButton;
    private ViewGroup nextContainer;
    /**
     * Read from the intent extra and possibly null. It is handed to the controller on message 2100
     * and copied into the relaunch intent.
     */
    private ArrayList<UpdateFileInfo> transFiles;
    private FCResOTAInfo otaInfo;
    private OtaView otaView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_device_upgrade);
        // Order matters: startUpgrade uses otaView and nextContainer, created in initViews, and
        // otaController, created in initOtaController.
        initViews(findViewById(R.id.root_view));
        initOtaController();
        startUpgrade();
        setKeyListener(new KeyListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (shouldConfirmExit(FCDeviceUpgradeActivity.this)) {
                        promptExit(FCDeviceUpgradeActivity.this);
                        // Returning true consumes the back key, so only the dialog can close the
                        // page.
                        return true;
                    }
                }
                return false;
            }
        });
        // Registered under id 11; onDestroy removes the same instance under the same id.
        ServiceHub.moduleHost.add(11, messageListener);
        ScanTimeLogger.logBundleEvent(getApplicationContext(),"upload_ota",null);
    }

    private void startUpgrade(){
        // Clearing the list lets the first scan result of this run be accepted again.
        mScanDeviceList=null;
        otaView.reset();
        hideNextContainer();
        otaView.setUpgradeListener(ConnectState.ING);
        // A non-empty pk takes precedence over the scan name. If both are empty, no scan starts
        // and the view stays in the ING state.
        if (!TextUtils.isEmpty(getPreparePk())) {
            otaController.startScanWithFilter(this, getPreparePk(), getPrepareSn(), this);
        } else if (!TextUtils.isEmpty(getScanName())) {
            otaController.startScan(this, getScanName(), this);
        }
    }

    private void setupToolbar() {
        getToolbar().addActions(new BackAction(this, R.drawable.fc_ic_back_black) {
            @Override
            public void onClick(View v) {
                if (!shouldConfirmExit(FCDeviceUpgradeActivity.this)) {
                    FCDeviceUpgradeActivity.this.finish();
                } else {
                    promptExit(FCDeviceUpgradeActivity.this);
                }
            }
        });
    }

    private void showExitDialog() {
        // The activity implements IPositiveButtonDialogListener, and its handler finishes the
        // activity; the negative button only dismisses.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(getString(R.string.fc_dialog_finish_page_msg))
                .setPositiveButtonText(R.string.fc_exit)
                .setNegativeButtonText(R.string.fc_cancel)
                .showAllowingStateLoss();
    }

    private void initViews(ViewGroup parent) {
        nextContainer = findViewById(R.id.next_container);
        nextButton = findViewById(R.id.btn_next);
        helpLinkView = findViewById(R.id.tv_look_help);
        otaView = new DeviceUpgradeView();
        otaView.attachTo(this, parent);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click action is chosen by the current label. onUpgradeSuccess sets confirm,
                // which closes the page. onUpgradeFailed sets retry, which hands off to the H5
                // flow. Any other label does nothing.
                String text = getNextButtonFrom(FCDeviceUpgradeActivity.this).getText().toString();
                if (TextUtils.equals(text,getString(R.string.fc_confirm))){
                    finish();
                }else if(TextUtils.equals(text,getString(R.string.fc_retry))){
                    H5ActionInfo h5ActionInfo = new H5ActionInfo();
                    // Retry does not rescan here. It starts the H5 flow in offline-OTA mode with
                    // AP-mode network parameters built for the prepared pk.
                    h5ActionInfo.userSelConnectionMode = "action_offline_ota";
                    h5ActionInfo.data = NetConfParams.getNetConfigParams(getPreparePkFrom(FCDeviceUpgradeActivity.this), SupportMode.AP);
                    FastConnectNavigator.startH5Action(FCDeviceUpgradeActivity.this, h5ActionInfo);
                }
            }
        });
        setupToolbar();
    }

    private void initOtaController(){
        transFiles = getIntent().getParcelableArrayListExtra("extra_upgrade_trans_file");
        ApConnectModelImpl apConnectModel = ViewModelHelper.of(this).get(ApConnectModelImpl.class);
        otaController = new OtaUpgradeManager(apConnectModel);
        // The controller is given a BinaryPacketParser for network results and observed with this
        // activity as both lifecycle owner and observer, so its ModelMsg values reach onChanged.
        otaController.onNetworkResult(new BinaryPacketParser());
        otaController.observe(this, this);
    }



    @Override
    public void onScanResultList(List<ScanDeviceInfo> list) {
        // Only the first non-null list is used; later lists are ignored. The scan stage is marked
        // successful, the finish stage starts, and the device at index 0 is given to the
        // controller before onActivityReady.
        if(null==mScanDeviceList && null!=list) {
            mScanDeviceList=list;
            otaView.setUpgradeListener(ConnectState.SUCCESS);
            otaView.setFinishListener(ConnectState.ING);
            otaController.onDeviceFound(list.get(0));
            otaController.onActivityReady(this);
        }
    }

    @Override
    public void onScanFinish(int code, String msg) {
        // Failure is reported only when no result list ever arrived. Errors after a device was
        // found come through onChanged instead.
        if(null == mScanDeviceList) {
            otaView.setUpgradeListener(ConnectState.FAIL);
            onUpgradeFailed(code);
        }
    }

    @Override
    public void onChanged(Object o) {
        if (o instanceof ModelMsg) {
            ModelMsg modelMsg = (ModelMsg) o;
            switch (modelMsg.id) {
                case 10000:
                    UpdateFileInfo fileInfo = (UpdateFileInfo) modelMsg.getValue("trans_file");
                    LogPrinter.e("DeviceUpgrade", "showUpgradeView ing upgradeFile:" + fileInfo);
                    // data carries the transfer percentage for this file as a boxed int.
                    int percent = (int) modelMsg.data;
                    otaView.sendFile(fileInfo, percent, ConnectState.ING);
                    break;
                case 10001:
                    UpdateFileInfo updateFileInfo = (UpdateFileInfo) modelMsg.getValue("trans_file");
                    LogPrinter.e("DeviceUpgrade", "showUpgradeView success upgradeFile:" + updateFileInfo);
                    otaView.sendFile(updateFileInfo, 100, ConnectState.SUCCESS);
                    break;
                case 10002:
                    UpdateFileInfo failFileInfo = (UpdateFileInfo) modelMsg.getValue("trans_file");
                    LogPrinter.e("DeviceUpgrade", "showUpgradeView fail upgradeFile:" + failFileInfo);
                    // A percent of -1 goes with the FAIL state for the failed file.
                    otaView.sendFile(failFileInfo, -1, ConnectState.FAIL);
                    onUpgradeFailed(modelMsg.id);
                    break;
                case -1:
                    int errcode = (int) modelMsg.data;
                    LogPrinter.e("DeviceUpgrade", "设备热点异常断开 errcode：" + errcode);
                    // The upgrade is paused first. onUpgradeFailed, called at the end of this
                    // case, resumes the controller after the view shows the failure.
                    otaController.pauseUpgrade();
                    int progress = otaView.getProgress();
                    // When getProgress returns 2000, the finish stage is marked failed; otherwise
                    // the failure is drawn at the current progress value.
                    if (progress == 2000) {
                        otaView.setFinishListener(ConnectState.FAIL);
                    } else {
                        otaView.setStatusListener(progress, ConnectState.FAIL);
                    }
                    onUpgradeFailed(errcode);
                    break;
                case 10003:
                    onUpgradeSuccess();
                    break;
                case 2100:
                    // The finish stage succeeded, so the files read from the intent are now handed
                    // to the controller.
                    otaView.setFinishListener(ConnectState.SUCCESS);
                    otaController.setUpdateFiles(transFiles);
                    break;
                case 10006:
                    ConnectState state = (ConnectState) modelMsg.data;
                    UpdateFileInfo updateFile = (UpdateFileInfo) modelMsg.getValue("trans_file");
                    otaView.startUpdate(updateFile, state);
                    // Only a FAIL state counts as an upgrade failure; other states just update the
                    // view.
                    if (state == ConnectState.FAIL) {
                        onUpgradeFailed(modelMsg.id);
                    }
                    break;
                case 10007:
                    otaInfo = (FCResOTAInfo) modelMsg.data;
                    otaView.showOtaInfo(otaInfo);
                    break;
                case 10004:
                    // The device already has the latest version, so the page shows a toast and
                    // closes.
                    ToastUtils.appShowMsg(getString(R.string.fc_device_last_version));
                    finish();
                    break;
                case 10005:
                    // A 10005 message arriving after onUpgradeSuccess has set 200 is only logged;
                    // before that, it is treated as a failure.
                    if (upgradeResultCode != 200){
                        onUpgradeFailed(modelMsg.id);
                    }else{
                        LogPrinter.d("DeviceUpgrade", "已经更新成功固件，逻辑层通知错误码忽略");
                    }
                    break;
            }
        }
    }

    // Set to 200 once every file has been upgraded
    private volatile int upgradeResultCode;

    /**
     * Shows the confirm button together with the help link and resumes the controller, so that a
     * later 10005 message is ignored.
     */
    private void onUpgradeSuccess() {
        upgradeResultCode = 200;
        nextContainer.setVisibility(View.VISIBLE);
        helpLinkView.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.fc_confirm);
        if (null != otaController) {
            otaController.resumeUpgrade();
        }
        ScanTimeLogger.logBundleEvent(this,"upload_success",null);
    }

    private void hideNextContainer() {
        nextContainer.setVisibility(View.GONE);
    }

    /**
     * errcode may be a scan finish code, a hotspot error code, or the message id itself (10002,
     * 10005 or 10006). It is logged as the failure reason, and the help link is hidden.
     */
    private void onUpgradeFailed(int errcode) {
        nextContainer.setVisibility(View.VISIBLE);
        helpLinkView.setVisibility(View.GONE);
        nextButton.setText(R.string.fc_retry);
        if (null != otaController) {
            otaController.resumeUpgrade();
        }
        ScanTimeLogger.logBundleEvent(this,"ota_fail",null);
        ScanTimeLogger.logParamEvent(this,"otafail_reason","ota_fail",Integer.valueOf(errcode));
    }

    /**
     * Returns "" without an intent, but null when the extra is missing; callers use
     * TextUtils.isEmpty, which covers both cases.
     */
    private String getPreparePk() {
        if (null == getIntent()) return "";
        return getIntent().getStringExtra("extra_prepare_bind_pk");
    }

    public String getPrepareSn() {
        if (null == getIntent()) return null;
        return getIntent().getStringExtra("extra_prepare_bind_sn");
    }

    public String getScanName() {
        if (null == getIntent()) return null;
        return getIntent().getStringExtra("extra_scan_name");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is resumed before its observers are removed, the scan is stopped and the
        // controller is destroyed.
        if (null != otaController) {
            otaController.resumeUpgrade();
            otaController.removeObservers(this);
            otaController.stopScanTask();
            otaController.destroy();
        }
        if (null != otaView){
            otaView.destroy();
        }
        ServiceHub.moduleHost.remove(11, messageListener);
    }

    private boolean isExitBlocked() {
        return true;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        finish();
    }


    /**
     * Ignores what and o. It relaunches only when transFiles is non-null, copying the list into a
     * new ArrayList. The scan name is not forwarded, so the new instance scans by pk. The current
     * instance finishes afterwards.
     */
    public EventListener messageListener = new EventListener() {
        @Override
        public void onEvent(int what, Object o) {
            if (null != getTransFilesFrom(FCDeviceUpgradeActivity.this)) {
                ArrayList arrayList = new ArrayList(getTransFilesFrom(FCDeviceUpgradeActivity.this));
                Intent intent = new Intent(FCDeviceUpgradeActivity.this, FCDeviceUpgradeActivity.class);
                intent.putExtra("extra_upgrade_trans_file", arrayList);
                intent.putExtra("extra_prepare_bind_pk", getPreparePkFrom(FCDeviceUpgradeActivity.this));
                intent.putExtra("extra_prepare_bind_sn", getPrepareSn());
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onCleared() {

        }
    };
}

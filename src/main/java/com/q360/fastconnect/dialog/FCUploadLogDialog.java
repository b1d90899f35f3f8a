/*
 * Runs a dialog that fetches a log file from a nearby device and uploads it, showing one row per
 * step: scan, connect over the device's access point, pull the log, upload it, then show the
 * request id. The int field step selects the current stage, and updateStep reveals that stage's
 * row and starts its work. Scan callbacks and the ModelMsg values that apObserver receives from
 * ApLogicViewModel mark rows done and move step forward. Failures put a retry label on
 * actionButton, and onClick picks what to do by matching that label. stepItems and the tagged rows
 * in stepLayout are rebuilt whenever a scan begins, so any step after STEP_INIT needs that to have
 * happened first.
 */
package com.q360.fastconnect.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.event.EventListener;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.parser.JsonResponseParser;
import com.q360.common.module.upload.step.StepInfo;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.interfaces.IScanDeviceApi;
import com.q360.fastconnect.api.logic.accesspoint.ApLogicController;
import com.q360.fastconnect.api.logic.accesspoint.ApLogicViewModel;
import com.q360.voice.base.common.utils.ToastUtils;
import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FCUploadLogDialog extends BaseDialogFragment implements View.OnClickListener, FcScanDeviceCallBack {
    /**
     * Keyed by the STEP_ constants 1 to 5. It is null until startScan runs and again after
     * clearStepViews, so lookups are only valid once scanning has begun.
     */
    private Map<Integer, StepInfo> stepItems; // 每个步骤信息
    private ViewGroup rootView; // 根View
    private ViewGroup stepLayout; //分布信息视图
    private ViewGroup successActionLayout; //上传成功显示上传ID视图
    private Button actionButton; // 进入配网模块
    private ImageView closeButton;
    private IScanDeviceApi scanDeviceApi; // 设备搜索api
    private ApLogicController apLogic;  // 设备配网，AP逻辑
    /**
     * Holds one of the STEP_ constants. updateStep switches on it, and apObserver compares it
     * numerically to decide whether an access-point error still matters.
     */
    private int step; // 步骤
    /**
     * Stays null until the first scan result arrives. That null is how onScanResultList ignores
     * repeated results and how onScanFinish tells success from failure.
     */
    private List<ScanDeviceInfo> mScanDeviceList; // 搜索到的设备列表
    /**
     * Kept after a successful upload so the copy button can put its reqid on the clipboard.
     */
    private CLogResponse logResponse; // 上传日志成功返回的数据
    /**
     * Set when the log transfer completes (message 1001). A retry after an upload failure reuses
     * it without fetching again.
     */
    private File logFile; // Desc 从设备中获取到的日志文件

    /**
     * Captured from the current Wi-Fi connection each time the step list is rebuilt.
     */
    private String wifiSsid; //当前链接的Wifi信息

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a transparent, wrap-content window so that only the inflated custom layout is
        // visible. Being non-cancelable means the close views in onClick are the way the user
        // dismisses it.
        Dialog dialog = new Dialog(getContext(), R.style.FC_SDL_DialogStyle);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanDeviceApi = QHFastConnectManager.getInstance().getScanDeviceApi();
        // Registers under key 10 so that event 10 can start the scan. The matching remove in
        // onDestroy must use the same key and listener.
        ServiceHub.moduleHost.add(10, eventListener);

        ScanTimeLogger.logBundleEvent(getContext(), "upload_log", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh controller is made for every view. It is observed with the view lifecycle owner,
        // so its messages stop arriving once the view is gone.
        apLogic = new ApLogicViewModel();
        apLogic.onNetworkResult(new JsonResponseParser());
        apLogic.observe(getViewLifecycleOwner(), apObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        apLogic.removeObservers(this);
        // Releases the controller made in onViewCreated. A recreated view gets a new one.
        apLogic.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanDeviceApi != null) {
            // Stops any scan that is still running so no FcScanDeviceCallBack reaches a destroyed
            // fragment.
            scanDeviceApi.stopScanTask();
        }
        ServiceHub.moduleHost.remove(10, eventListener);
    }

    /**
     * Null-safe because apLogic only exists after onViewCreated. It cancels pending controller
     * work without destroying the controller.
     */
    private void stopApLogic() {
        if (apLogic != null) {
            apLogic.cancelPendingTasks();
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflates the whole dialog body and keeps references to the views that later steps
        // toggle. The four clickable views all route to onClick, which tells them apart by id.
        final View v = builder.getLayoutInflater().inflate(R.layout.fc_dialog_layout_upload_log, null);
        rootView = v.findViewById(R.id.root_view);
        stepLayout = v.findViewById(R.id.step_layout);
        closeButton = v.findViewById(R.id.iv_close_dialog);
        actionButton = v.findViewById(R.id.btn_action);
        successActionLayout = v.findViewById(R.id.success_action_layout);
        Button btnCopyId = v.findViewById(R.id.btn_copy_id);
        Button btnCloseDialog = v.findViewById(R.id.btn_close_dialog);

        btnCopyId.setOnClickListener(this);
        btnCloseDialog.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        builder.setCustomView(v);

        // Begins in STEP_INIT, which only shows actionButton and leaves the step list hidden and
        // unbuilt.
        step = STEP_INIT;
        updateStep();

        return builder;
    }

    /**
     * msg becomes the action button's label, and onClick dispatches on that label. Passing
     * fc_again_get_the_log_ makes the button restart from scanning, while fc_log_reload retries
     * only the upload. The row for the current step turns red with a step-specific text. For
     * example, with step 2 the row reads fc_connect_device_failed. It expects stepItems to hold an
     * entry for step.
     */
    private void showFailure(String msg) {
        actionButton.setText(msg);
        actionButton.setVisibility(View.VISIBLE);
        StepInfo info = stepItems.get(step);
        switch (step) {
            case STEP_SCAN_DEVICE:
                info.name = getString(R.string.fc_not_scanned_device);
                break;
            case STEP_CONNECT_DEVICE:
                info.name = getString(R.string.fc_connect_device_failed);
                break;
            case STEP_GET_LOG:
                info.name = getString(R.string.fc_get_log_failed);
                break;
            case STEP_UPLOAD_LOG:
                info.name = getString(R.string.fc_upload_log_failed);
                break;
        }
        info.state = STATE_FAILURE;
        showStepInfo(step, info);
        LogPrinter.i(TAG, "获取日志失败 步骤：" + step);

        ScanTimeLogger.logBundleEvent(getContext(), "log_fail", null);
        // Reports the failed row's text as the failure reason, so the reason matches what the user
        // sees.
        ScanTimeLogger.logParamEvent(getContext(), "logfail_reason", "log_fail", info.name);
    }

    /**
     * A null response still swaps actionButton for the success buttons, but no request-id row is
     * shown and the copy button has nothing to copy.
     */
    private void showUploadResult(CLogResponse logResponse) {
        if (logResponse != null) {
            this.logResponse = logResponse;
            StepInfo info = stepItems.get(STEP_SHOW_LOG_ID);
            info.name = getString(R.string.fc_upload_log_id, logResponse.reqid);
            showStepInfo(STEP_SHOW_LOG_ID, info);
        }
        actionButton.setVisibility(View.GONE);
        successActionLayout.setVisibility(View.VISIBLE);

        ScanTimeLogger.logBundleEvent(getContext(), "log_success", null);
    }

    private void showActionButton() {
        stepLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Every scan rebuilds the rows from scratch, so state and progress from an earlier attempt
     * never carry over.
     */
    private void startScan() {
        stepLayout.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);

        initStepItems();
        addStepViews();
    }


    /**
     * Each new step starts in STATE_ING. Only the get-log and upload rows show a percentage. The
     * request-id row starts with no name and STATE_NONE, and its fixed ARGB textColor overrides
     * the state colour in bindStepView.
     */
    private void initStepItems() {
        Map<Integer, StepInfo> items = new HashMap<>();

        StepInfo scanDevice = new StepInfo();
        scanDevice.name = getString(R.string.fc_scanning_the_device);
        scanDevice.showProgress = false;
        scanDevice.id = STEP_SCAN_DEVICE;
        scanDevice.state = STATE_ING;

        StepInfo connectDevice = new StepInfo();
        connectDevice.name = getString(R.string.fc_connect_the_device);
        connectDevice.showProgress = false;
        connectDevice.id = STEP_CONNECT_DEVICE;
        connectDevice.state = STATE_ING;

        StepInfo getLog = new StepInfo();
        getLog.name = getString(R.string.fc_get_the_log);
        getLog.showProgress = true;
        getLog.id = STEP_GET_LOG;
        getLog.state = STATE_ING;

        StepInfo uploadLog = new StepInfo();
        uploadLog.name = getString(R.string.fc_upload_log);
        uploadLog.showProgress = true;
        uploadLog.id = STEP_UPLOAD_LOG;
        uploadLog.state = STATE_ING;

        StepInfo showUploadLogID = new StepInfo();
        showUploadLogID.name = "";
        showUploadLogID.showProgress = false;
        showUploadLogID.id = STEP_SHOW_LOG_ID;
        showUploadLogID.state = STATE_NONE;
        showUploadLogID.textColor = 0xff518eff;

        items.put(scanDevice.id, scanDevice);
        items.put(connectDevice.id, connectDevice);
        items.put(getLog.id, getLog);
        items.put(uploadLog.id, uploadLog);
        items.put(showUploadLogID.id, showUploadLogID);

        stepItems = items;

        WifiInfo wifiInfo = WifiConnectManager.getInstance().getConnectionInfo2();
        if (wifiInfo != null) {
            wifiSsid = wifiInfo.getSSID();
        }
    }

    /**
     * Each row is added hidden and tagged with its step number, so findStepView can locate it
     * later. Rows become visible one by one as their steps begin. Rows are added in the map's
     * iteration order.
     */
    private void addStepViews() {
        if (stepItems != null) {
            for (Map.Entry<Integer, StepInfo> info : stepItems.entrySet()) {
                int key = info.getKey();
                View view = createStepView(info.getValue());
                view.setVisibility(View.GONE);
                view.setTag(stepTag(key));
                stepLayout.addView(view);
            }
        }
    }

    /**
     * Drops both the rows and the map. A following scan (STEP_SCAN_DEVICE) must rebuild them
     * before any other step looks them up.
     */
    private void clearStepViews() {
        stepLayout.removeAllViews();

        if (stepItems != null) {
            stepItems.clear();
            stepItems = null;
        }
    }

    /**
     * Decimal text of the step number; for example, step 3 gives the tag "3".
     */
    private String stepTag(int step) {
        return step + "";
    }

    private View findStepView(int step) {
        String tag = stepTag(step);
        return findViewByTag(stepLayout, tag);
    }

    /**
     * Linear search over the group's direct children only. It compares tags with equals and
     * returns the first match, or null if none matches.
     */
    public static View findViewByTag(ViewGroup group, String tag) {
        for (int i = 0, N = group.getChildCount(); i < N; i++) {
            final View child = group.getChildAt(i);
            if (child != null && child.getTag().equals(tag)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Reveals the row and then rebinds it from info. The same StepInfo object is edited in place
     * and passed back here after each change.
     */
    private void showStepInfo(int step, StepInfo info) {
        View view = findStepView(step);
        view.setVisibility(View.VISIBLE);
        bindStepView(view, info);
    }

    private View createStepView(StepInfo info) {
        // Inflated with no parent, so the row's layout_ attributes only take effect once
        // addStepViews adds it to stepLayout.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.fc_dialog_layout_upload_step_item, null);
        bindStepView(view, info);
        return view;
    }

    @SuppressLint("ResourceAsColor")
    private void bindStepView(View stepView, StepInfo info) {
        TextView stepName = stepView.findViewById(R.id.tv_step_name);
        TextView stepProgress = stepView.findViewById(R.id.tv_step_progress);
        ProgressBar progressBar = stepView.findViewById(R.id.progress_bar);
        ImageView stepIcon = stepView.findViewById(R.id.iv_step);

        // Progress is shown as a whole-number percentage; for example, progress 42 shows "42%".
        if (info.showProgress) {
            stepProgress.setVisibility(View.VISIBLE);

            stepProgress.setText(info.progress + "%");
        } else {
            stepProgress.setVisibility(View.GONE);
        }

        // In progress shows the spinner, success swaps it for the check icon, and failure hides
        // both and turns the name red. Failure and STATE_NONE also hide the percentage, even when
        // showProgress is set.
        if (info.state == STATE_ING) {
            progressBar.setVisibility(View.VISIBLE);
            stepIcon.setVisibility(View.GONE);
            stepName.setTextColor(getResources().getColor(R.color.fc_step_item_gray));
        } else if (info.state == STATE_SUCCESS) {
            progressBar.setVisibility(View.GONE);
            stepIcon.setVisibility(View.VISIBLE);
            stepName.setTextColor(getResources().getColor(R.color.fc_step_item_gray));
        } else if (info.state == STATE_FAILURE) {
            stepProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stepIcon.setVisibility(View.GONE);
            stepName.setTextColor(getResources().getColor(R.color.fc_step_item_red));
        } else { // NONE
            stepProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stepIcon.setVisibility(View.GONE);
        }

        // A textColor of 0 means no override. Any other value replaces the colour chosen by state
        // above.
        if (info.textColor != 0) {
            stepName.setTextColor(info.textColor);
        }

        stepName.setText(info.name);
    }

    /**
     * Each case reveals its own row and then starts that stage's work. Moving to the next stage
     * happens elsewhere, in the scan callbacks and apObserver.
     */
    private void updateStep() {
        LogPrinter.i(TAG, " Step:" + step);
        switch (step) {
            case STEP_INIT:
                showActionButton();
                break;
            case STEP_SCAN_DEVICE:
                LogPrinter.i(TAG, " Desc 开始搜索设备");
                startScan();
                findStepView(STEP_SCAN_DEVICE).setVisibility(View.VISIBLE);
                // Clears the previous result so the first callback of this new scan is the one
                // that counts.
                if (mScanDeviceList != null) {
                    mScanDeviceList.clear();
                    mScanDeviceList = null;
                }

                if (scanDeviceApi != null) {
                    // A product key takes precedence over a scan name. If both are empty, no scan
                    // starts and the row keeps spinning.
                    if (!TextUtils.isEmpty(getPreparePk())) { // 根据pk 搜索设备
                        scanDeviceApi.scanDeviceByPk(getActivity(), getPreparePk(), getPrepareSn(), SupportMode.AP, false, this);
                    } else if (!TextUtils.isEmpty(getScanName())) { // 根据名称 搜索设备
                        QHFastConnectManager.getInstance().getCustomApi().scanDeviceOfCustomScanName(getActivity(), getScanName(), SupportMode.AP, this);
                    }
                }
                break;
            case STEP_CONNECT_DEVICE:
                LogPrinter.i(TAG, " Desc 开始连接设备");
                findStepView(STEP_CONNECT_DEVICE).setVisibility(View.VISIBLE);
                if (apLogic != null) {
                    // Handing the activity to the controller starts the access-point connection,
                    // whose outcome comes back through apObserver.
                    apLogic.onActivityReady(getActivity());
                }
                break;
            case STEP_GET_LOG:
                LogPrinter.i(TAG, " Desc 开始获取设备日志");
                findStepView(STEP_GET_LOG).setVisibility(View.VISIBLE);
                if (apLogic != null) {
                    apLogic.requestLogs();
                }
                break;
            case STEP_UPLOAD_LOG:
                LogPrinter.i(TAG, " Desc 开始上传设备日志");
                findStepView(STEP_UPLOAD_LOG).setVisibility(View.VISIBLE);

                // Resets the row to 0% and in progress. A retry after an upload failure reuses the
                // row that showFailure turned red.
                StepInfo info = stepItems.get(STEP_UPLOAD_LOG);
                info.name = getString(R.string.fc_upload_log);
                info.showProgress = true;
                info.id = STEP_UPLOAD_LOG;
                info.state = STATE_ING;
                info.progress = 0;
                showStepInfo(STEP_UPLOAD_LOG, info);

                if (apLogic != null) {
                    // Uploads the file received with message 1001.
                    apLogic.uploadLog(logFile, 8);
                }
                break;
        }
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> list) {
        LogPrinter.i(TAG, " Desc 搜索设备成功");
        if (mScanDeviceList == null) {
            mScanDeviceList = list;
            StepInfo info = stepItems.get(STEP_SCAN_DEVICE);
            info.state = STATE_SUCCESS;
            info.name = getString(R.string.fc_scan_device_success);
            showStepInfo(STEP_SCAN_DEVICE, info);

            findStepView(STEP_CONNECT_DEVICE).setVisibility(View.VISIBLE);
            apLogic.onDeviceFound(list.get(0));
            step = STEP_CONNECT_DEVICE;
            updateStep();
        }
    }

    @Override
    public void onScanFinish(int code, String msg) {
        if (null == mScanDeviceList) {
            LogPrinter.i(TAG, " Desc 搜索设备失败 " + msg);

            showFailure(getString(R.string.fc_again_get_the_log_));
        }
    }

    private static final String TAG = "FetchDLog";

    private static final String EXTRA_PREPARE_BIND_PK = "extra_prepare_bind_pk";
    private static final String EXTRA_PREPARE_BIND_SN = "extra_prepare_bind_sn";
    private static final String EXTRA_SCAN_NAME = "extra_scan_name";
    private static final String EXTRA_CUSTOM_GUIDE_URL = "extra_custom_guide_url";

    /**
     * The order matters because the -1 handler uses step < STEP_UPLOAD_LOG to decide whether an
     * access-point error should abort. Values 1 to 5 are also the stepItems keys and the row tags.
     */
    private static final int STEP_INIT = 0;
    private static final int STEP_SCAN_DEVICE = 1;
    private static final int STEP_CONNECT_DEVICE = 2;
    private static final int STEP_GET_LOG = 3;
    private static final int STEP_UPLOAD_LOG = 4;
    private static final int STEP_SHOW_LOG_ID = 5;

    // 步骤状态
    private static final int STATE_NONE = 100;
    /**
     * Kept distinct from the STEP_ values. bindStepView treats any value other than these three as
     * STATE_NONE.
     */
    private static final int STATE_ING = 101;
    private static final int STATE_SUCCESS = 102;
    private static final int STATE_FAILURE = 103;

    /**
     * Event 10 starts a scan from any stage. Other events are ignored.
     */
    public EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(int event, Object object) {
            if (event == 10) {
                step = STEP_SCAN_DEVICE;
                updateStep();
            }
        }

        @Override
        public void onCleared() {

        }
    };

    /**
     * Objects that are not a ModelMsg are ignored. Each handled id updates the matching row, and
     * success ids also advance step and call updateStep. The int casts unbox msg.data, so those
     * ids rely on the controller sending an Integer.
     */
    public Observer apObserver = new Observer<Object>() {
        @Override
        public void onChanged(Object object) {
            if (object instanceof ModelMsg) {
                ModelMsg msg = (ModelMsg) object;
                switch (msg.id) {
                    case -1:
                        // Before the upload step, an error aborts: pending work is cancelled, the
                        // restart label is shown, and the controller is destroyed. From the upload
                        // step on, the log file is already held, so the error is ignored.
                        if (step < STEP_UPLOAD_LOG) {
                            // 连接设备失败
                            stopApLogic();
                            showFailure(getString(R.string.fc_again_get_the_log_));

                            if (apLogic != null) {
                                apLogic.destroy();
                            }
                        } else {
                            LogPrinter.i(TAG, "AP未连接成功或已经断开了，但已经进入了上传步骤。忽略这次消息");
                        }
                        break;
                    case 2100: // 连接设备成功
                        LogPrinter.i(TAG, " Desc 连接设备成功");
                        StepInfo connectDevice = stepItems.get(STEP_CONNECT_DEVICE);
                        connectDevice.state = STATE_SUCCESS;
                        connectDevice.name = getString(R.string.fc_device_connected_success);
                        showStepInfo(STEP_CONNECT_DEVICE, connectDevice);
                        step = STEP_GET_LOG;
                        updateStep();
                        break;
                    case 1000: // 获取日志进度
                        int getLogProgress = (int) msg.data;
                        StepInfo getLog = stepItems.get(STEP_GET_LOG);
                        getLog.progress = getLogProgress;
                        showStepInfo(STEP_GET_LOG, getLog);
                        break;
                    case 1001: // 获取日志完成
                        LogPrinter.i(TAG, " Desc 日志文件传输 完成");
                        logFile = (File) msg.data;
                        StepInfo getLogSuccess = stepItems.get(STEP_GET_LOG);
                        getLogSuccess.progress = 100;
                        getLogSuccess.state = STATE_SUCCESS;
                        getLogSuccess.name = getString(R.string.fc_get_device_log_success);
                        showStepInfo(STEP_GET_LOG, getLogSuccess);

                        LogPrinter.i(TAG, " Desc 准备关闭设备热点");
                        if (apLogic != null) {
                            // The close command is sent before pending work is cancelled, and only
                            // after that does the upload start.
                            apLogic.sendCloseCommand();
                            stopApLogic();
                        }
                        step = STEP_UPLOAD_LOG;
                        updateStep();
                        break;
                    case 2001: // 上传日志进度
                        int uploadProgress = (int) msg.data;
                        StepInfo uploadLog = stepItems.get(STEP_UPLOAD_LOG);
                        uploadLog.progress = uploadProgress;
                        showStepInfo(STEP_UPLOAD_LOG, uploadLog);
                        break;
                    case 2000: // 上传日志完成
                        CLogResponse logResponse = (CLogResponse) msg.data;
                        LogPrinter.i(TAG, " Desc 上传日志完成");
                        StepInfo uploadLogSuccess = stepItems.get(STEP_UPLOAD_LOG);
                        uploadLogSuccess.progress = 100;
                        uploadLogSuccess.state = STATE_SUCCESS;
                        uploadLogSuccess.name = getString(R.string.fc_upload_device_log_success);
                        showStepInfo(STEP_UPLOAD_LOG, uploadLogSuccess);

                        showUploadResult(logResponse);
                        break;
                    case 2002: // 上传日志失败
                        // The label offers an upload retry only. onClick maps it back to
                        // STEP_UPLOAD_LOG, which reuses logFile.
                        showFailure(getString(R.string.fc_log_reload));
                        break;
                    case 1002: // 获取日志失败
                        // The row is marked failed first, and then pending controller work is
                        // cancelled.
                        showFailure(getString(R.string.fc_again_get_the_log_));
                        stopApLogic();
                        break;
                    case 9: // 设备热点已关闭
                        LogPrinter.i(TAG, " Desc 设备热点已关闭");
                        break;
                }
            }
        }
    };

    /**
     * The dialog is created by class, so its setup values travel as fragment arguments built in
     * prepareArguments, not as fields.
     */
    public static UploadLogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new UploadLogBuilder(context, fragmentManager, FCUploadLogDialog.class);
    }

    public static class UploadLogBuilder extends BaseDialogBuilder {
        private String prepareBindPk;//要准备绑定的产品的产品的pk
        private String prepareBindSn;//准备绑定的产品的sn
        private String scanName; //搜索设备使用的名称
        private String customGuideUrl;

        @Override
        public BaseDialogBuilder self() {
            return this.asBuilder();
        }

        public UploadLogBuilder(Context context, FragmentManager fragmentManager, Class cls) {
            super(context, fragmentManager, cls);
        }

        public UploadLogBuilder setPrepareBindPk(String prepareBindPk) {
            this.prepareBindPk = prepareBindPk;
            return this;
        }

        public UploadLogBuilder setPrepareBindSn(String prepareBindSn) {
            this.prepareBindSn = prepareBindSn;
            return this;
        }

        public UploadLogBuilder setScanName(String scanName) {
            this.scanName = scanName;
            return this;
        }

        public UploadLogBuilder setCustomGuideUrl(String customGuideUrl) {
            this.customGuideUrl = customGuideUrl;
            return this;
        }

        @Override
        public Bundle prepareArguments() {
            Bundle arg = new Bundle();
            arg.putString(EXTRA_PREPARE_BIND_PK, prepareBindPk);
            arg.putString(EXTRA_PREPARE_BIND_SN, prepareBindSn);
            arg.putString(EXTRA_SCAN_NAME, scanName);
            arg.putString(EXTRA_CUSTOM_GUIDE_URL, customGuideUrl);
            return arg;
        }

        public UploadLogBuilder asBuilder() {
            return this;
        }
    }

    /**
     * Returns "" when there are no arguments and null when the key is absent. Callers test with
     * TextUtils.isEmpty, which treats both the same way.
     */
    private String getCustomGuideUrl() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        return bundle.getString(EXTRA_CUSTOM_GUIDE_URL);
    }

    private String getScanName() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        return bundle.getString(EXTRA_SCAN_NAME);
    }

    private String getPreparePk() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        return bundle.getString(EXTRA_PREPARE_BIND_PK);
    }

    /**
     * Unlike the other getters, this returns null when there are no arguments.
     */
    public String getPrepareSn() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getString(EXTRA_PREPARE_BIND_SN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action) {
            // Dispatches on the label that showFailure or the layout put on the button: the guide
            // label opens the guide, the restart label wipes the rows and scans again, and the
            // reload label retries only the upload.
            String actionTitle = ((Button) v).getText().toString();
            if (actionTitle.equals(getString(R.string.fc_enter_distribution_mode))) {
                openGuide();
            } else if (actionTitle.equals(getString(R.string.fc_again_get_the_log_))) {
                clearStepViews();
                step = STEP_SCAN_DEVICE;
                updateStep();
            } else if (actionTitle.equals(getString(R.string.fc_log_reload))) {
                actionButton.setVisibility(View.GONE);
                step = STEP_UPLOAD_LOG;
                updateStep();
            }
        } else if (v.getId() == R.id.iv_close_dialog || v.getId() == R.id.btn_close_dialog) {
            dismiss();
        } else if (v.getId() == R.id.btn_copy_id) {
            // Does nothing until showUploadResult has stored a response.
            if (logResponse != null) {
                copyToClipboard(logResponse.reqid);
                ToastUtils.appShowMsg(getString(R.string.fc_copy_device_id));
            }
        }
    }

    private void openGuide() {
        // A custom guide URL takes precedence. Otherwise the page is started with AP-mode network
        // parameters derived from the product key.
        if (!TextUtils.isEmpty(getCustomGuideUrl())) {
            H5ActionInfo h5ActionInfo = new H5ActionInfo();
            h5ActionInfo.userSelConnectionMode = "action_upload_log";
            FastConnectNavigator.showH5Info(getActivity(), getCustomGuideUrl(), h5ActionInfo);
        } else {
            H5ActionInfo h5ActionInfo = new H5ActionInfo();
            h5ActionInfo.userSelConnectionMode = "action_upload_log";
            h5ActionInfo.data = NetConfParams.getNetConfigParams(getPreparePk(), SupportMode.AP);
            FastConnectNavigator.startH5Action(getActivity(), h5ActionInfo);
        }
    }

    /**
     * Returns false when getting or using the clipboard service throws, so the copy button's
     * failure is silent.
     */
    private boolean copyToClipboard(String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            cmb.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

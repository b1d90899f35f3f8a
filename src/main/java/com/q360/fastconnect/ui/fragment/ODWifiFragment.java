/*
 * Runs a device network-setup screen. The user enters a Wi-Fi SSID and password, then the current
 * support mode decides the path: sound and QR modes hand the credentials to another fragment, and
 * scanned devices go through an AP-hotspot or BLE view model. For a scanned device, the Next
 * button leads through checkBeforeConnect and startConnect to requestDeviceCode. The presenter's
 * code result then starts a hotspot switch or a BLE connect. Model messages move the step view
 * through beginBinding, onBindSuccessFlow and onConfigSuccess, and a 5-second status poll runs
 * until onConnectResult reports the device online. From there onDeviceOnline hands the token to
 * the user service, whose ConnectView callbacks show bind success or failure. connectState, read
 * and written under stateLock, decides what Next and Back do, and mHandler carries the connect
 * timeout, the bind timeout and the poll task.
 */
package com.q360.fastconnect.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.FCConst;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.event.EventListener;
import com.q360.common.module.event.PriorityListener;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.parser.JsonResponseParser;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IUserService;
import com.q360.common.module.services.WeakBindPage;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder;
import com.q360.common.module.ui.recycleradapter.iface.OnItemClickListener;
import com.q360.common.module.upload.step.ConnectState;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.commonlib.widget.CustomOTEditText;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.bean.FCDeviceInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.bean.WifiBean;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.logic.ConnectEventRelay;
import com.q360.fastconnect.api.logic.help.HelpClickListener;
import com.q360.fastconnect.api.logic.accesspoint.ApConnectModel;
import com.q360.fastconnect.api.logic.accesspoint.ApConnectModelImpl;
import com.q360.fastconnect.api.logic.accesspoint.BleConnectModelImpl;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.logic.connect.ConnectStepView;
import com.q360.fastconnect.api.logic.connect.ConnectStepsView;
import com.q360.fastconnect.api.logic.soundbird.SoundEventAdapter;
import com.q360.fastconnect.api.logic.upload.UploadFlagChecker;
import com.q360.fastconnect.api.model.ConfNetStep;
import com.q360.fastconnect.api.model.SupportModeUtil;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.api.utils.ViewModelHelper;
import com.q360.fastconnect.dialog.FcPerDialogFragment;
import com.q360.fastconnect.dialog.FcPerRefuseDialogFragment;
import com.q360.fastconnect.dialog.NetModeDialogHelper;
import com.q360.fastconnect.mvp.view.ConnectView;
import com.q360.fastconnect.mvp.view.ResultCallback;
import com.q360.fastconnect.mvp.presenter.WifiListPresenter;
import com.q360.fastconnect.ui.click.MultiClickListener;
import com.q360.fastconnect.ui.config.ConfigView;
import com.q360.fastconnect.ui.config.DefaultConfigView;
import com.q360.fastconnect.ui.config.ModeSwitchView;
import com.q360.fastconnect.widget.WifiPopupWindow;
import com.q360.middle.toolbar.BackAction;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.DialogUtils2;
import com.q360.voice.base.common.utils.AndroidVersion;
import com.q360.voice.base.common.utils.AppHelper;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.DensityUtil2;
import com.q360.voice.base.common.utils.FileUtils2;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.retrofit.client.NetworkUtils;
import com.q360.voice.base.ui.fragment.MvpFragment;
import com.qihoo.ble.scan.BleManager;
import com.qihoo.ble.scan.log.BleLog;
import com.qihoo.ble.scan.ScanController;
import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;
import com.qihoo.local.libdialog.iface.IListDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;
import com.qihoo.local.utils.FastTimeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One fragment is the list-item click target, the presenter's result sink, the bind-progress view
 * and the listener for every confirmation dialog it opens, so callbacks from many sources all land
 * here and coordinate through connectState and mHandler.
 */
public class ODWifiFragment extends MvpFragment implements View.OnClickListener, IBindPage, OnItemClickListener, ResultCallback, ConnectView, IListDialogListener, IPositiveButtonDialogListener, IPositiveDialogListener {
    /**
     * Request codes given to dialogs as target-fragment codes; onPositiveButtonClicked(int) picks
     * its action by these values, and any other code finishes the activity.
     */
    private static final int CHANGE_FREQUENCY = 2;
    private static final int REQUEST_CODE_CHANGE_NETWORK = 3;
    private static final int REQUEST_CODE_EXIT = 4;
    private static final int REQUEST_CODE_NETWORK = 5;
    private static final int REQUEST_CODE_SHOW_WIFI = 7;
    /**
     * Priority handed to the PriorityListener constructor for wifiStateReceiver.
     */
    private static final int WIFI_RECEIVER_PRIORITY = 1;
    /**
     * Delay between two runs of StatusPollTask, which reschedules itself with this value.
     */
    private static final int WIFI_STATUS_POLL_MS = 5000;

    // 配网页面状态
    private static final int STATE_INPUT = 0;
    /**
     * Values written to connectState; each show/onShow method sets exactly one of them under
     * stateLock, and onClick, the back handling and the timeouts branch on them.
     */
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_ONLINE = 3;
    private static final int STATE_CONNECT_FAIL = 4;
    private static final int STATE_BINDING = 5;
    private static final int STATE_BIND_SUCCESS = 6;
    private static final int STATE_BIND_FAIL = 7;

    /**
     * Static, so it is shared by every instance: onCreate sets it true and onDestroy sets it
     * false.
     */
    public static boolean active;
    /**
     * Read from the arguments and passed unchanged into every credential directive and model send
     * call.
     */
    private int actionMode;
    private CustomOTEditText ssidEdit;
    private CustomOTEditText passwordEdit;
    private ConnectStepView statusController;
    /**
     * Guards connectState; every read or write of connectState in the helper methods takes this
     * lock, and the lock is re-entrant, so bindTimeoutTask can call showConnectFailView while
     * holding it.
     */
    private Object stateLock = new Object();
    /**
     * Starts at 0, which equals STATE_INPUT, so a fresh fragment behaves as the input form.
     */
    private int connectState;
    /**
     * Number of status polls that found no network; beginBinding and onConfigSuccess reset it to
     * 0.
     */
    private int loopCount;
    /**
     * Once set, StatusPollTask stops counting offline polls; nothing in this class clears it, so
     * the switch-network dialog is offered at most once per instance.
     */
    private boolean pollTimedOut;
    /**
     * Runs the connect timeout, the bind timeout, the status poll and the failure-view update;
     * onDestroyView removes all of its callbacks so none runs after the view is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Deferred work keyed by id: 103 holds the action to run when the 2.4G warning dialog is
     * confirmed, and 104 holds the bind-success step held back while the fragment is paused. It is
     * a synchronized map because puts and removes come from observers, dialogs and lifecycle
     * callbacks.
     */
    private Map<Integer, Runnable> pendingActions = Collections.synchronizedMap(new HashMap<Integer, Runnable>());
    /**
     * Set in onPause and cleared in onResume; the AP observer uses it to decide whether to defer
     * message 2100.
     */
    private boolean paused;
    private TextView errorCodeText;
    private TextView errorLogText;
    private RelativeLayout inputContainer;
    private RelativeLayout failContainer;
    private RelativeLayout connectingContainer;
    /**
     * Distinct from connectingContainer: this is the in-progress block inside it, swapped with
     * connectSuccessContainer when the bind succeeds.
     */
    private View connectIngContainer;
    private View connectSuccessContainer;

    /**
     * Becomes true in onConfigSuccess and false in beginBinding; the BLE disconnect handler
     * reports failure only while it is false.
     */
    private boolean connectSucceeded;
    /**
     * SSID of the scanned device's hotspot in AP mode; passed to getAvailableWifiList together
     * with the activity.
     */
    private String ssid;
    private LottieAnimationView connectingAnimation;
    private LottieAnimationView successAnimation;
    private TextView titleText;
    private TextView subTitleText;
    private Button nextButton;
    private ProgressDialog progressDialog;
    private WifiPopupWindow ssidPopup;
    /**
     * True when the device's Wi-Fi config reports 5G support; when false, the 2.4G tips stay
     * visible and Next checks the band before connecting.
     */
    private boolean support5G;

    //24G常驻Tips
    private TextView tips24GText;
    private TextView not50GTipsText;
    private ViewGroup nextActionContainer;

    /**
     * Device code used for status polling and sent to the device with the credentials; it is set
     * by onMessage or onDeviceCodeResult and kept across recreation through onSaveInstanceState.
     */
    private String bindCode;
    /**
     * Result of the last online check; when set, retrying from STATE_BIND_FAIL repeats
     * onDeviceOnline with it instead of starting the network setup again. It is saved across
     * recreation.
     */
    private FCDeviceConResInfo.OnlineBean onlineBean;
    private ScanDeviceInfo scanDeviceInfo;

    /**
     * Modes the device supports, in order; bindModeIndex points at the current one, and every
     * accessor returns null instead of throwing when the array is missing or the index is out of
     * range.
     */
    private SupportMode[] supportModes;
    private int bindModeIndex;

    private SoundEventAdapter soundBirdHelper;
    private TextView uploadLogText;

    //api29网络不可用
    private volatile boolean networkUnavailable;
    /**
     * Set by wifiStateReceiver when Wi-Fi is reported disabled; volatile because it is shared
     * between the receiver and the model observer.
     */
    private volatile boolean wifiOff;

    private DeviceConfInfo2 deviceConfInfo;

    private ApConnectModel apConnectModel;
    private BleConnectModelImpl bleConnectModel;
    private Button replaceModeButton;
    private Button retryButton;
    private H5ServiceTextView failHelpText;

    /**
     * Chosen in initFromArguments from the arguments; it receives the device config and scan info,
     * handles retries through onFinishRequest and binds the mode buttons on the failure view.
     */
    private ConfigView connectPresenter;

    @Override
    public void onItemClick(RecyclerViewHolder holder, Object data, int position) {
        // Tapping a Wi-Fi entry in the SSID popup copies its name and stored password into the
        // fields.
        fillWifiItem(holder, (WifiBean) data, position);
    }

    @Override
    public Presenter createPresenter() {
        // The base class uses the presenter created here, and every getPresenter() cast in this
        // class to WifiListPresenter depends on it.
        return createPresenter2();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While connecting, binding or online, Back opens a confirmation dialog and the key is
        // consumed. Otherwise it opens the H5 info page only after a successful bind, and returns
        // false so the default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConnectingStateActive()) {
                showExitDialog();
                return true;
            }
            exitAfterBind();
        }
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        // Back press is handled by finishing the host activity outright, bypassing onKeyDown's
        // confirmation.
        getActivity().finish();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the values written by onSaveInstanceState; initFromArguments later
            // overwrites bindModeIndex from the arguments when arguments exist.
            bindCode = savedInstanceState.getString("bind_code");
            onlineBean = savedInstanceState.getParcelable("bind_token");
            bindModeIndex = savedInstanceState.getInt("support_mode_index");
        }
        active = true;
    }

    private boolean hasAutoScanExtra() {
        // True only when arguments exist and carry extra_from_auto_scan set to true; exitAfterBind
        // then skips opening the H5 page.
        return getArguments() != null && getArguments().getBoolean("extra_from_auto_scan", false);
    }

    private boolean isConnectingStateActive() {
        synchronized (stateLock) {
            // States during which leaving needs confirmation: connecting, online and binding, but
            // not success, failure or input.
            return connectState == STATE_BINDING || connectState == STATE_CONNECTING
                    || connectState == STATE_ONLINE;
        }
    }

    private SupportMode nextSupportMode() {
        try {
            if (supportModes != null) {
                // Pre-increments the shared index, so the index stays advanced even when the read
                // fails. For example, with two modes and an index of 1, the index becomes 2, the
                // out-of-range read is caught and null is returned.
                return supportModes[++bindModeIndex];
            }
        } catch (Exception e) {
        }
        return null;
    }

    private SupportMode currentSupportMode() {
        try {
            if (supportModes != null) {
                // Returns null for a missing array or an index outside it, so isSoundMode and
                // isQrMode return false in that case.
                return supportModes[bindModeIndex];
            }
        } catch (Exception e) {
        }
        return null;
    }

    private SupportMode supportModeAt(int index) {
        try {
            if (supportModes != null) {
                // Reads by an explicit index without touching bindModeIndex; used to compare a
                // list choice with the current mode.
                return supportModes[index];
            }
        } catch (Exception e) {
        }
        return null;
    }

    private boolean isSoundMode() {
        try {
            // Identity comparison against the SupportMode constant; a null current mode yields
            // false.
            return currentSupportMode() == SupportMode.SOUND_RECEIVE;
        } catch (Exception e) {
        }
        return false;
    }

    private boolean isQrMode() {
        try {
            return currentSupportMode() == SupportMode.QR_CODE_RECEIVE;
        } catch (Exception e) {
        }
        return false;
    }

    private String getProductKey() {
        // Empty string when no device config was loaded, so callers can build params without a
        // null check.
        return deviceConfInfo != null ? deviceConfInfo.getProduct_key() : "";
    }

    private String getProductName() {
        // The scanned product name is passed through AppUtils2.extractScanDeviceName; without a
        // scanned device the name is empty.
        return scanDeviceInfo != null ? AppUtils2.extractScanDeviceName(scanDeviceInfo.getProductScanName()) : "";
    }

    private void openConnectNetDirect() {
        // Opens the H5 setup page with the next supported mode. Calling this advances
        // bindModeIndex through nextSupportMode, so later reads of currentSupportMode see the new
        // mode.
        FastConnectNavigator.startH5NetConfActivity(getActivity(), getProductKey(), getProductName(), nextSupportMode(), "extra_replace_connect_net");
    }

    private void submitNetConfig() {
        // Builds retry parameters from product key, product name and current mode and hands them
        // to connectPresenter; used from both failure states of the Next button.
        NetConfParams params = new NetConfParams();
        params.setPk(getProductKey());
        params.setSn(getProductName());
        params.setMode(currentSupportMode());
        connectPresenter.onFinishRequest(params);
    }

    private void initFromArguments() {
        // Must run before initViews and initErrorViews because it sets deviceConfInfo,
        // scanDeviceInfo, support5G and the connect models they read.
        ssidPopup = new WifiPopupWindow(getActivity(), this, R.color.color_F4F4F4);
        if (getArguments() != null) {
            bindModeIndex = getArguments().getInt("extra_bind_mode_index");
            actionMode = getArguments().getInt("extra_action_mode");
            // Arguments carrying extra_net_all_mode_params use DefaultConfigView; all others use
            // ModeSwitchView. Both are given the starting mode index.
            if (getArguments().containsKey("extra_net_all_mode_params")) {
                connectPresenter = new DefaultConfigView(getActivity());
            } else {
                connectPresenter = new ModeSwitchView(getActivity());
            }
            connectPresenter.setModeIndex(bindModeIndex);

            // A scanned device takes the AP or BLE path depending on its scan type. Otherwise a
            // prepared config switches to the sound-event path, and without either extra
            // deviceConfInfo stays null.
            if (getArguments().containsKey("extra_scan_device_info")) {
                CodeInfoCache.forceRefresh(false);
                scanDeviceInfo = getArguments().getParcelable("extra_scan_device_info");
                deviceConfInfo = scanDeviceInfo.getDeviceInfo();
                if (isBleScanType()) {
                    initBleMode();
                } else {
                    initApMode();
                }
            } else if (getArguments().containsKey("extra_prepare_bind_config_info")) {
                initPrepareBind();
            }
            // Without device config the setup cannot proceed, so the activity is finished. The
            // return only leaves this method; onViewCreated still continues with the other init
            // calls.
            if (deviceConfInfo == null) {
                getActivity().finish();
                LogPrinter.e("配网操作时，设备信息不能为空，否则不能正常配网");
                return;
            }
            connectPresenter.onDeviceConfig(deviceConfInfo);
            connectPresenter.onScanInfo(scanDeviceInfo);
            // Computed after the null check so it always has a config; the mode accessors read
            // this array.
            supportModes = SupportModeUtil.getSupportModes(deviceConfInfo);
            //是否支持5G
            if (deviceConfInfo != null && deviceConfInfo.getExtra() != null && deviceConfInfo.getExtra().getWifi_config() != null) {
                // Only a config with extra and wifi_config decides 5G support; otherwise support5G
                // keeps its default of false.
                support5G = DeviceConfInfo2.isSupport5G(deviceConfInfo.getExtra().getWifi_config().getFreq());
            }
        }

        //没联网时提示用户
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.appShowMsg(R.string.fc_network_disable);
        }
        // Registered under key 6 and removed in onDestroyView.
        ServiceHub.moduleHost.add(6, wifiStateReceiver);
        //统计连接方式
        if (currentSupportMode() != null) {
            // Records the starting connection method for analytics when a mode is resolved.
            ScanTimeLogger.logParamEvent(getContext(), "connect_method", "method", currentSupportMode().getMode());
        }
    }

    private void initPrepareBind() {
        // Sound path: the prepared config becomes deviceConfInfo. The sound adapter is registered
        // under key 5, and a listener under key 12 forwards every event on that key to the
        // multi-sound listener with a weak reference to this page. Both registrations are undone
        // in onDestroyView.
        DeviceConfInfo2 configInfo2 = getArguments().getParcelable("extra_prepare_bind_config_info");
        this.deviceConfInfo = configInfo2;
        soundBirdHelper = new SoundEventAdapter(this);
        ServiceHub.moduleHost.add(5, soundBirdHelper);
        ServiceHub.moduleHost.add(12, new EventListener() {
            @Override
            public void onCleared() {

            }

            @Override
            public void onEvent(int eventId, Object data) {
                if (ConnectEventRelay.getMultiSoundListener() != null) {
                    ConnectEventRelay.getMultiSoundListener().onPlayMultiSoundComplete(new WeakBindPage(ODWifiFragment.this));
                }
            }
        });
    }

    private void initApMode() {
        // AP path: remembers the device hotspot SSID, gets the AP model scoped to this fragment,
        // gives it the scanned device and a JsonResponseParser, and observes its messages for the
        // rest of the flow.
        ssid = scanDeviceInfo.getScanApInfo().SSID;
        apConnectModel = ViewModelHelper.of(this).get(ApConnectModelImpl.class);
        apConnectModel.setScanDeviceInfo(scanDeviceInfo);
        apConnectModel.setApConnectListener(new JsonResponseParser());
        apConnectModel.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                if (object instanceof ModelMsg) {
                    ModelMsg modelMsg = (ModelMsg) object;
                    LogPrinter.e("AP配网，业务层通知View层的id：" + modelMsg.id);
                    int id = modelMsg.id;
                    // Message id -1 carries an Integer error code. 2007 is only logged. 2005 pairs
                    // with wifiOff to show the network-unavailable toast. 20 returns to the input
                    // form, stops the connect timeout and asks for a fresh device code with mode
                    // 20. Every other code shows the failure view.
                    if (id == -1) {
                        int errorCode = (Integer) modelMsg.data;
                        if (errorCode == 2007) {
                            LogPrinter.d("Socket断开了");
                        } else if (errorCode == 2005) {
                            LogPrinter.d("api29，用户取消了热点连接");
                            networkUnavailable = true;
                            if (wifiOff) {
                                wifiOff = false;
                                ToastUtils.appShowMsg(getString(R.string.fc_compat_29_network_unavailable));
                            }
                        } else if (errorCode == 20) {
                            showInputState();
                            stopConnectTimeoutTask();
                            LogPrinter.e("链接socket失败，获取BindCode，防止没有BindCode或者快超时了");
                            requestDeviceCode(20);
                        } else {
                            showConnectFailView(errorCode);
                        }
                    } else if (id == 6) {
                        onConfigSuccess();
                    } else if (id == 1) {
                        beginBinding();
                    } else if (id == 2100) {
                        // While paused, the bind-success step and version fetch are stored under
                        // key 104 and replayed by onResume once the socket reports connected;
                        // otherwise they run at once.
                        if (paused) {
                            pendingActions.put(104, new Runnable() {
                                @Override
                                public void run() {
                                    onBindSuccessFlow();
                                    apConnectModel.fetchVersion();
                                }
                            });
                        } else {
                            onBindSuccessFlow();
                            apConnectModel.fetchVersion();
                        }
                    } else if (id == 5) {
                        String dn = (String) modelMsg.data;
                        // The activation message takes the SSID and password as currently typed,
                        // plus the device code and action mode.
                        apConnectModel.sendActiveMessage(dn, ssidEdit.getText().toString(), passwordEdit.getText().toString(), bindCode, actionMode);
                    }
                }
            }
        });
    }

    private void initBleMode() {
        // BLE path: gets the BLE model scoped to this fragment, binds it to the scanned device and
        // maps its message ids to the same flow steps the AP path uses.
        bleConnectModel = ViewModelHelper.of(this).get(BleConnectModelImpl.class);
        bleConnectModel.bindScanDevice(scanDeviceInfo);
        bleConnectModel.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                if (object instanceof ModelMsg) {
                    ModelMsg modelMsg = (ModelMsg) object;
                    // -1 fails with the carried code, 3 marks the channel done and starts writing,
                    // 5 marks credentials delivered, 6 starts status polling, 2 is a disconnect
                    // with a status, 4 asks for the credentials, and 1 starts binding.
                    switch (modelMsg.id) {
                        case -1:
                            int errorCode = (Integer) modelMsg.data;
                            showConnectFailView(errorCode);
                            break;
                        case 3:
                            onBindSuccessFlow();
                            onStartWriting();
                            break;
                        case 5:
                            onConfigSuccess();
                            break;
                        case 6:
                            startStatusPollTask();
                            break;
                        case 2:
                            onDeviceDisconnected((Integer) modelMsg.data);
                            break;
                        case 4:
                            sendWifiCredentials();
                            break;
                        case 1:
                            beginBinding();
                            break;
                        default:
                            break;
                    }
                }
            }

            // Shows the connecting state and then asks the BLE model for its version through
            // releaseBleModel.
            public void onStartWriting() {
                BleLog.e("sendMessage() 我开始写数据啦~~~~");
                showConnectingState();//显示绑定中进度
                releaseBleModel();
            }

            public void onDeviceDisconnected(int status) {
                BleLog.e("设备断开连接 status：" + status);
                // A disconnect is treated as failure 1008 only while still in STATE_CONNECTING and
                // before onConfigSuccess; after that point status polling decides the outcome.
                if (isConnectingState() && !connectSucceeded) {//如果还是走到绑定中阶段，我们需要返回绑定失败页面
                    showConnectFailView(1008);
                }
            }

            // Sends the current field values with the device code and action mode; bindCode was
            // set by onDeviceCodeResult before the BLE connect was started.
            public void sendWifiCredentials() {
                String ssid = ssidEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                bleConnectModel.sendWifiConfig(ssid, password, bindCode, actionMode);
            }
        });
    }

    /**
     * Only calls requestVersion on the BLE model; this does nothing in AP or sound mode because
     * the field is null there.
     */
    private void releaseBleModel() {
        if (bleConnectModel != null) {
            bleConnectModel.requestVersion();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params declared on the root element are not
        // applied.
        return inflater.inflate(R.layout.module_fc_o_d_activity_wifi_input, null);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        // Order matters: arguments first, since the views read support5G and deviceConfInfo; views
        // before error views and fillPassword, which use ssidEdit and nextButton. The initial
        // fillPassword only pre-fills the password and does not open the popup.
        super.onViewCreated(root, savedInstanceState);
        initFromArguments();
        initToolbar();
        initViews();
        initErrorViews();
        fillPassword(((WifiListPresenter) getPresenter()).getAvailableWifiList(getActivity(), ssid), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogPrinter.d("APConnectTag", "WiFiFragment ui state onResume");
        paused = false;
        // Key 104 is only stored by the AP observer, so apConnectModel exists whenever this check
        // passes the first condition. The deferred step runs only once the socket is connected
        // again; otherwise it stays queued for a later resume.
        if (pendingActions.containsKey(104) && apConnectModel.isSocketConnected()) {
            Runnable r = pendingActions.remove(104);
            if (r != null) {
                r.run();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogPrinter.d("APConnectTag", "WiFiFragment ui state onPause");
        // From here on, AP message 2100 is deferred rather than run.
        paused = true;
    }

    private boolean isBleScanType() {
        // Scan types 1 and 2 take the BLE path in this class and type 0 the Wi-Fi check; a missing
        // scanned device is neither.
        return scanDeviceInfo != null && (scanDeviceInfo.getScanType() == 1 || scanDeviceInfo.getScanType() == 2);
    }

    private boolean isWifiScanType() {
        return scanDeviceInfo != null && scanDeviceInfo.getScanType() == 0;
    }

    private void initToolbar() {
        // The toolbar back arrow follows the same rule as the hardware key, and when not
        // connecting it also triggers the activity's back press.
        getToolbarHelper().addActions(new BackAction(getActivity(), R.drawable.fc_ic_back_black) {
            @Override
            public void onClick(View v) {
                if (isConnectingStateActive()) {
                    showExitDialog();
                } else {
                    exitAfterBind();
                    ODWifiFragment.this.getActivity().onBackPressed();
                }
            }
        });
    }

    private void showExitDialog() {
        // Confirming returns REQUEST_CODE_EXIT, which finishes the activity; cancelling leaves the
        // setup running.
        SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTargetFragment(ODWifiFragment.this, REQUEST_CODE_EXIT)
                .setMessage(R.string.fc_device_connect_ing_back_txt)
                .setPositiveButtonText(R.string.fc_exit)
                .setNegativeButtonText(R.string.fc_cancel)
                .showAllowingStateLoss();
    }

    private void initViews() {
        //通用配网状态展示-绑定
        statusController = new ConnectStepsView();
        statusController.initView(getActivity(), getView());

        connectIngContainer = getView().findViewById(R.id.container_connect_ing);
        connectSuccessContainer = getView().findViewById(R.id.container_connect_success);
        inputContainer = getView().findViewById(R.id.input_container);
        titleText = getView().findViewById(R.id.title);
        subTitleText = getView().findViewById(R.id.tv_sub_title);
        // The subtitle colour is set in code using the application context.
        subTitleText.setTextColor(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_FF212121));
        failContainer = getView().findViewById(R.id.fail_container);
        connectingContainer = getView().findViewById(R.id.connecting_container);
        nextActionContainer = getView().findViewById(R.id.next_action_container);

        tips24GText = nextActionContainer.findViewById(R.id.tv_24g_tips);
        not50GTipsText = getView().findViewById(R.id.tv_not_support_50g_tips);
        nextButton = nextActionContainer.findViewById(R.id.btn_next);

        TextView bindFailDesc = nextActionContainer.findViewById(R.id.tv_bind_fail_desc);
        bindFailDesc.setVisibility(View.GONE);

        // Run before the SSID check so the tips match support5G from the start.
        updateTipsVisibility();//更新24G和50G Tips显示或者隐藏
        tips24GText.setText(getString(R.string.fc_module_o_t_bind_wifi_24g_tips_o_t));

        ssidEdit = getView().findViewById(R.id.et_id);
        passwordEdit = getView().findViewById(R.id.et_pw);
        // The password starts visible: HideReturnsTransformationMethod shows plain text, paired
        // with the show-key icon.
        setPasswordVisibility(HideReturnsTransformationMethod.getInstance(), R.drawable.ic_showkey_gray);
        connectingAnimation = (LottieAnimationView) getView().findViewById(R.id.animation_view_f_c_connect_net);
        successAnimation = (LottieAnimationView) getView().findViewById(R.id.animation_view_f_c_connect_net_success);

        // The title opens the change-mode dialog only through MultiClickListener's onMultiClick,
        // not on a single tap.
        titleText.setOnClickListener(new MultiClickListener() {
            @Override
            public void onMultiClick() {
                showBindDialog();
            }
        });
        nextButton.setOnClickListener(this);

        // The SSID field's right icon opens the saved Wi-Fi popup only when GPS is on and location
        // permission is held; otherwise it starts the permission dialog, whose grant path shows
        // the popup afterwards.
        ssidEdit.setDrawableClickListener(new CustomOTEditText.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(DrawablePosition position) {
                if (position == DrawablePosition.RIGHT) {
                    if (FileUtils2.isGpsEnable(getActivity()) && FcApiImpl.getInstance().hasLocationPermissions(getActivity())) {
                        fillPassword(((WifiListPresenter) getPresenter()).getAvailableWifiList(getActivity(), ssid), true);
                    } else {
                        requestLocationPermission();
                    }
                }
            }
        });
        passwordEdit.setDrawableClickListener(new CustomOTEditText.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(DrawablePosition position) {
                if (position == DrawablePosition.RIGHT) {
                    // Toggles by comparing against the HideReturns singleton, so the current
                    // visible or hidden state is taken from the field itself.
                    if (passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        // hide.

                        setPasswordVisibility(PasswordTransformationMethod.getInstance(), R.drawable.ic_hidekey_gray);
                    } else {
                        // show.

                        setPasswordVisibility(HideReturnsTransformationMethod.getInstance(), R.drawable.ic_showkey_gray);
                    }
                }
            }
        });

        ssidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit resets the text to the supported colour, undoing the warning colour
                // checkWifiSsid may have applied.
                if (ssidEdit.getCurrentTextColor() != getResources().getColor(R.color.wifi_support_ssid)) {
                    ssidEdit.setTextColor(getResources().getColor(R.color.wifi_support_ssid));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The Next button follows the SSID text: disabled and faded at 0.3 alpha when
                // empty.
                updateNextButtonState(editable.toString());
            }
        });

        // Pre-fills the SSID first so the following button update sees the pre-filled text.
        checkWifiSsid();
        // 根据当前ssid更新按钮状态
        updateNextButtonState(ssidEdit.getText().toString());
        showInputState();
    }

    private void showBindDialog() {
        // Passes the current mode so the dialog can compare it with the mode the user picks.
        NetModeDialogHelper.showChangeNetModeDialog(this, deviceConfInfo, currentSupportMode());
    }

    private void updateTipsVisibility() {
        // Both 2.4G hints show together when the device lacks 5G and are hidden together
        // otherwise.
        if (support5G) {
            tips24GText.setVisibility(View.GONE);
            not50GTipsText.setVisibility(View.GONE);
        } else {
            tips24GText.setVisibility(View.VISIBLE);
            not50GTipsText.setVisibility(View.VISIBLE);
        }
    }

    private void updateNextButtonState(String text) {
        // An empty SSID disables Next and fades it to 0.3 alpha; any text enables it at full
        // opacity.
        if (TextUtils.isEmpty(text)) {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        } else {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        }
    }

    private void initErrorViews() {
        // Failure-view widgets; the help link opens help for the CONN_NET_ERROR step with params
        // built from the product key.
        errorCodeText = getView().findViewById(R.id.tv_bind_error_code);
        errorLogText = getView().findViewById(R.id.tv_bind_error_log);
        uploadLogText = getView().findViewById(R.id.tv_upload_log);
        failHelpText = getView().findViewById(R.id.tv_bind_fail_help);
        failHelpText.setText(getString(R.string.fc_module_connect_fail_desc));
        NetConfParams params = NetConfParams.getNetConfigParams(getProductKey(), null);
        failHelpText.setOnClickListener(new HelpClickListener(params, ConfNetStep.CONN_NET_ERROR));

        uploadLogText = getView().findViewById(R.id.tv_upload_log);

        replaceModeButton = getView().findViewById(R.id.btn_replace_mode);
        retryButton = getView().findViewById(R.id.btn_retry_bind);
        // One listener for all three failure buttons, chosen by view id: upload log, switch to the
        // next mode, or retry.
        View.OnClickListener onClickErrorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_upload_log) {
                    // Skips when an UploadLogDialog is already showing or no config exists; the
                    // serial passed is the extracted scan name, or empty without a scan.
                    if (findFragment("UploadLogDialog") == null && deviceConfInfo != null) {
                        String pk = deviceConfInfo.getProduct_key();
                        String sn = scanDeviceInfo != null ? AppUtils2.extractScanDeviceName(scanDeviceInfo.getProductScanName()) : "";
                        FastConnectNavigator.showUploadLogDialog(getActivity(), pk, sn);
                    }
                } else if (v.getId() == R.id.btn_replace_mode) {
                    openConnectNetDirect();
                } else if (v.getId() == R.id.btn_retry_bind) {
                    // Retry reuses the Next click path, so the action depends on connectState and
                    // is also subject to FastTimeUtils' rapid-click check.
                    nextButton.performClick();
                }
            }
        };
        uploadLogText.setOnClickListener(onClickErrorListener);
        replaceModeButton.setOnClickListener(onClickErrorListener);
        retryButton.setOnClickListener(onClickErrorListener);
    }

    public void requestLocationPermission() {
        // Request code 18 routes the dialog's positive answer to onPositiveButtonClicked(int,
        // Object), which runs the runtime permission request.
        FcPerDialogFragment.showFromFragment(ODWifiFragment.this, 18, "", "fcPermissionDialog");
    }

    private void checkWifiSsid() {
        // Pre-fills the SSID from the current connection, unless the phone is connected to the
        // device's own hotspot. That is the case when the name equals the scanned product name or
        // matches ConnectHelper.isMatcher, and the field is then left alone.
        WifiInfo wifiInfo = WifiConnectManager.getInstance().getConnectionInfo2();
        String wifiName = WifiConnectManager.getInstance().parseSsid(wifiInfo);
        LogPrinter.i("ScanDeviceTag", "获取Wi-Fi列表 当前链接的ssid：" + wifiName);

        if ((scanDeviceInfo != null && wifiName.equals(scanDeviceInfo.getProductScanName())) || ConnectHelper.isMatcher(wifiName)) {
            return;
        }
        ssidEdit.setText(wifiName);
        ssidEdit.setSelection(wifiName.length());

        List<WifiBean> wifiList = ((WifiListPresenter) getPresenter()).getAvailableWifiList(getActivity(), ssid);
        boolean is24G = false;

        //列表中是否包含了2.4G
        for (int index = 0; index < wifiList.size(); index++) {
            WifiBean wifiBean = wifiList.get(index);
            if (TextUtils.equals(wifiBean.getWifiName(), wifiName)) {
                int frequency = wifiBean.getFrequency();
                LogPrinter.i("ScanDeviceTag", "获取Wi-Fi列表 wifi list wifiBeanFrequency：" + frequency);
                is24G = WifiConnectManager.getInstance().is24GHz(frequency);
                if (is24G) {
                    break;
                }
            }
        }
        // Stays -1 below Lollipop, so the band check then relies only on the list search above.
        int frequency = -1;
        if (AndroidVersion.hasLollipop()) {
            frequency = wifiInfo.getFrequency();
            LogPrinter.i("ScanDeviceTag", "获取Wi-Fi列表 current wifiInfo wifiBeanFrequency：" + frequency);
        }

        // Warns only when the device lacks 5G and neither a list entry nor the current connection
        // is on 2.4 GHz. For example, a 5 GHz connection whose name is not on 2.4 GHz in the list
        // gets the dialog and the red-styled SSID.
        if (!support5G && !is24G && !WifiConnectManager.getInstance().is24GHz(frequency)) {
            show24GTipsDefault();
            ssidEdit.setTextColor(getResources().getColor(R.color.wifi_not_support_ssid));
        } else {
            ssidEdit.setTextColor(getResources().getColor(R.color.wifi_support_ssid));
        }
    }

    /**
     * Looks up by tag in getFragmentManager(); used to avoid opening a second copy of a tagged
     * dialog.
     */
    private Fragment findFragment(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The continuation is stored even when the dialog is already showing, replacing any earlier
     * one under key 103. The dialog answers with REQUEST_CODE_CHANGE_NETWORK, which runs and
     * removes that entry.
     */
    private void show24GTips(Runnable ignore) {
        LogPrinter.e("APConnectTag", "showNot24GDialogTips");
        if (ignore != null) {
            pendingActions.put(103, ignore);
        }
        SimpleDialogFragment simpleDialogFragment = (SimpleDialogFragment) findFragment("24GTips_dialog");
        if (simpleDialogFragment == null) {
            SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                    .setTargetFragment(ODWifiFragment.this, REQUEST_CODE_CHANGE_NETWORK)
                    .setMessage(R.string.fc_bind_wifi_signal)
                    .setPositiveButtonText(R.string.fc_dialog_permission_allow)
                    .showAllowingStateLoss("24GTips_dialog");
        }
    }

    /**
     * Shows the 2.4G warning with no action stored, so confirming only closes it.
     */
    private void show24GTipsDefault() {
        show24GTips(null);
    }

    /**
     * Keeps the existing left drawable, swaps only the right icon, and moves the cursor to the
     * end, since changing the transformation method would otherwise reset the selection.
     */
    private void setPasswordVisibility(TransformationMethod method, int hidePswDrawableId) {
        passwordEdit.setTransformationMethod(method);
        Drawable drawable = getResources().getDrawable(hidePswDrawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        passwordEdit.setCompoundDrawables(passwordEdit.getCompoundDrawables()[0], null, drawable, null);
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bind_code", bindCode);
        outState.putInt("support_mode_index", bindModeIndex);
        if (onlineBean != null) {
            outState.putParcelable("bind_token", onlineBean);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (statusController != null) {
            statusController.destroy();
        }
        if (ssidPopup != null) {
            ssidPopup.dismiss();
        }
        pendingActions.clear();
        mHandler.removeCallbacksAndMessages(null);
        if (apConnectModel != null) {
            apConnectModel.removeObservers(this);
            apConnectModel.destroy();
        }
        if (bleConnectModel != null) {
            bleConnectModel.removeObservers(this);
            bleConnectModel.destroy();
        }
        ServiceHub.moduleHost.clear(12);
        ServiceHub.moduleHost.remove(5, soundBirdHelper);
        ServiceHub.moduleHost.remove(6, wifiStateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        bindPageFinished(connectState);
        releaseDevice();
        releaseConnectCode();
        LogPrinter.i("APConnectTag", "退出了配网页面，缓存的code已经被销毁了");
    }

    /**
     * Clears CodeInfoCache; onConfigSuccess also calls this once the credentials have been
     * delivered.
     */
    private void releaseConnectCode() {
        CodeInfoCache.clearCache();
    }

    /**
     * A scanned device that never reached online, binding or success is removed from the ignore
     * list, so it can be found again by a later scan.
     */
    private void releaseDevice() {
        synchronized (stateLock) {
            // 扫描设备未绑定成功
            if (scanDeviceInfo != null && !isBindingOrDone()) {
                FcApiImpl.getInstance().removeIgnoreDevice(scanDeviceInfo.getProductScanName());
            }
        }
    }

    /**
     * Puts the online device's name on the ignore list with the current time; releaseDevice is the
     * counterpart for devices that did not get this far.
     */
    private void recordConnectTime(String dn) {
        FcApiImpl.getInstance().addIgnoreDevice(System.currentTimeMillis(), dn);
    }

    /**
     * Replaces both fields with the chosen entry and moves both cursors to the end.
     */
    public void fillWifiItem(RecyclerViewHolder holder, WifiBean wifiBean, int position) {
        ssidEdit.setText(wifiBean.getWifiName());
        passwordEdit.setText(wifiBean.getPassword());
        ssidEdit.setSelection(ssidEdit.getText().length());
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * Returns the concrete presenter type that the casts in this class expect.
     */
    public WifiListPresenter createPresenter2() {
        return new WifiListPresenter();
    }

    @Override
    public void onMessage(String s) {
        // code
        bindCode = s;
    }

    @Override
    public void onData(Object data) {
        beginBinding();
        onBindSuccessFlow();
        onConfigSuccess();
    }

    /**
     * Sound mode: builds the credential directive with an empty code and the action mode, then
     * adds the sound fragment; a null directive adds nothing.
     */
    private void saveWifiInfo() {
        String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        FCSendNetInfo fcSendNetInfo = ConnectHelper.createFcConnectDirective(ssid, password, "", actionMode);
        if (fcSendNetInfo != null) {
            Fragment localFragment = FCSoundBirdFragment.newInstance(fcSendNetInfo, deviceConfInfo);
            ((FCCommonActivity) getActivity()).addFragment(localFragment);
        }
    }

    /**
     * QR mode: the same directive build as the sound path, but handed to the QR fragment.
     */
    private void startQrCode() {
        String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        FCSendNetInfo fcSendNetInfo = ConnectHelper.createFcConnectDirective(ssid, password, "", actionMode);
        if (fcSendNetInfo != null) {
            Fragment localFragment = FCQRFragment.newInstance(fcSendNetInfo, deviceConfInfo);
            ((FCCommonActivity) getActivity()).addFragment(localFragment);
        }
    }

    /**
     * Precedence: sound mode first, then any scanned device (AP or BLE, whatever the mode), then
     * QR mode; with none of these, Next does nothing further.
     */
    private void startConnect() {
        if (isSoundMode()) {
            // 开启声波
            saveWifiInfo();
        } else if (scanDeviceInfo != null) {
            startApConnect();
        } else if (isQrMode()) {
            // 开启扫码
            startQrCode();
        }
    }

    /**
     * The mode value travels to the presenter and back to onDeviceCodeResult, where 1000 starts
     * the BLE connect and 1001 starts the hotspot switch.
     */
    private void startApConnect() {
        LogPrinter.e("APConnectTag", "apOrBleStartConnect 准备获取code");
        if (isBleScanType()) {
            requestDeviceCode(1000);
        } else {
            requestDeviceCode(1001);
        }
    }

    /**
     * Saves the typed SSID and password through the presenter once the device is online; it is
     * only skipped, with a log entry, when the fragment has no activity.
     */
    private void saveWifiInfo2() {
        String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        WifiBean wifiBean = new WifiBean();
        wifiBean.setWifiName(ssid);
        wifiBean.setPassword(password);
        if (getActivity() != null)
            ((WifiListPresenter) getPresenter()).saveWifi(getActivity(), wifiBean);
        else
            LogPrinter.e("配网-->数据传输成功，保存ssid和psw Activity is Null ！！！");
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before any state check.
        if (FastTimeUtils.isFastTime()) {
            return;
        }
        if (view.getId() == R.id.btn_next) {
            // The state is read and acted on under the lock, so a concurrent change cannot switch
            // the branch midway.
            synchronized (stateLock) {
                switch (connectState) {
                    case STATE_INPUT:
                        LogPrinter.e("APConnectTag", "准备开始发送配网信息 prepare send message");
                        checkBeforeConnect();
                        break;
                    case STATE_BIND_SUCCESS:
                        // 完成配网后直接进入H5信息页面
                        exitAfterBind();
                        getActivity().finish();
                        break;
                    case STATE_BIND_FAIL:
                        // A bind failure with a known online result retries the bind from
                        // onDeviceOnline. Without one, the setup starts over through
                        // connectPresenter.
                        if (onlineBean == null) {
                            submitNetConfig();
                        } else {
                            showConnectingState();
                            onDeviceOnline(onlineBean);
                        }
                        break;
                    case STATE_CONNECT_FAIL:
                        submitNetConfig();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void exitAfterBind() {
        // The H5 info page opens only after bind success and only when the page was not opened
        // from auto-scan.
        if (!hasAutoScanExtra() && isSuccessState()) {
            AppUtils2.openH5InfoActivity(getActivity());
        }
    }

    /**
     * Validates in order: SSID present, Bluetooth on for BLE devices, Wi-Fi on for Wi-Fi devices,
     * password length, then the 2.4G band. The first failing check shows a toast and stops.
     */
    private void checkBeforeConnect() {
        final String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        if (!BleManager.getInstance().isBluetoothEnabled() && isBleScanType()) {
            ToastUtils.appShowMsg(R.string.fc_toast_enable_ble);
            return;
        }
        if (!WifiConnectManager.getInstance().isWifiEnabled() && isWifiScanType()) {
            ToastUtils.appShowMsg(R.string.fc_toast_enable_wifi);
            return;
        }
        // An empty password is allowed; lengths 1 to 7 are rejected. For example, "abc" (length 3)
        // shows the length toast and returns to the input state, while length 8 passes.
        int passwordLength = TextUtils.isEmpty(password) ? 0 : password.length();
        //大于0 小于8 密码长度不符合
        if (passwordLength > 0 && passwordLength < 8) {
            ToastUtils.appShowMsg(R.string.fc_input_psw_len_tips);
            showInputState();
            return;
        }

        //如果不支持5G，判断是否在2.4频段 是否显示Dialog 提示用户切换WiFi
        if (!support5G) {
            boolean haveSsid = false;
            final Map<String, ScanResult> wifiMaps = new HashMap<>();
            List<ScanResult> scanResults = WifiConnectManager.getInstance().getScanResults();
            if (!CollectionUtils2.isNullOrEmpty(scanResults)) {
                for (ScanResult result : scanResults) {
                    if (result.SSID.equals(ssid)) {
                        haveSsid = true;
                        boolean is24G = WifiConnectManager.getInstance().is24GHz(result.frequency);
                        LogPrinter.e("APConnectTag", "WiFi List 找到了对应的SSID信息-------是否2.4频段：" + is24G);
                        if (is24G) {
                            wifiMaps.put(ssid, result);
                        }
                    }
                }
            }

            //扫描到SSID但是没有匹配到2.4频段WiFi
            if (haveSsid && wifiMaps.isEmpty()) {
                LogPrinter.e("APConnectTag", "WiFi List 未匹配到2.4频段WiFi");
                show24GTips(new Runnable() {
                    @Override
                    public void run() {
                        startConnect();
                    }
                });
                return;
            }
        }
        startConnect();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == CHANGE_FREQUENCY) {
            WifiConnectManager.getInstance().openWifi();
        } else if (requestCode == REQUEST_CODE_CHANGE_NETWORK) {
            if (pendingActions != null && pendingActions.containsKey(103)) {
                Runnable r = pendingActions.remove(103);
                if (r != null) {
                    r.run();
                }
            }
        } else if (requestCode == REQUEST_CODE_EXIT) {
            getActivity().finish();
        } else if (requestCode == REQUEST_CODE_NETWORK) {
            openWifiSettings();
        } else if (requestCode == REQUEST_CODE_SHOW_WIFI) {
            startChangeHotspot();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object object) {
        // Only request code 18 from the location dialog is handled here; it asks for runtime
        // permissions next.
        if (requestCode == 18) {
            FcApiImpl.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    // After permissions are granted, GPS is enabled if needed, and the popup is
                    // refreshed and shown whether or not GPS ended up on.
                    ScanController.getInstance().enableGpsIfNeeded(ODWifiFragment.this.getActivity(), new ScanController.ScanResultCallback() {
                        @Override
                        public void onResult(boolean isEnabled) {
                            fillPassword(((WifiListPresenter) ODWifiFragment.this.getPresenter()).getAvailableWifiList(ODWifiFragment.this.getActivity(), ssid), true);
                        }
                    });
                }

                @Override
                public void onPermissionDenied(boolean permanentlyDenied) {
                    String appName = AppHelper.getAppName(ODWifiFragment.this.getActivity());
                    String permissionName = ODWifiFragment.this.getActivity().getString(R.string.fc_location_permission_text);
                    String hint = ODWifiFragment.this.getActivity().getString(R.string.fc_dialog_permission_refuse_msg, appName);
                    FcPerRefuseDialogFragment.showFromActivity(ODWifiFragment.this.getActivity(), 0, permissionName, hint, "fcPermissionRefuseDialog");
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // The dialog is kept so hideLoading can dismiss the same instance.
        progressDialog = DialogUtils2.showProgressDialog(getActivity(), getString(R.string.fc_progress_bind_code_txt), false);
    }

    @Override
    public void hideLoading() {
        DialogUtils2.dismissDialog(progressDialog);
    }

    /**
     * With isShow true the popup opens first. The password is filled from the first entry whose
     * name equals the current SSID and has a stored password; later matches are ignored, and a
     * null or empty list changes nothing.
     */
    private void fillPassword(List<WifiBean> wifiBeans, boolean isShow) {//填充ssid列表和密码
        String ssid = ssidEdit.getText().toString();
        if (!CollectionUtils2.isNullOrEmpty(wifiBeans)) {
            if (isShow) {
                ssidPopup.show(ssidEdit, wifiBeans, support5G);
            }
            for (int i = 0; i < wifiBeans.size(); i++) {
                WifiBean wifiBean = wifiBeans.get(i);
                if (wifiBean.getWifiName().equals(ssid) && !TextUtils.isEmpty(wifiBean.getPassword())) {
                    passwordEdit.setText(wifiBean.getPassword());
                    return;
                }
            }
        }
    }

    private void hideInputView() {
        if (inputContainer != null) {
            inputContainer.setVisibility(View.GONE);
        }
    }

    private void hideConnectingContainerView() {
        connectingContainer.setVisibility(View.GONE);
    }

    private void hideFailContainer() {
        if (failContainer != null) {
            failContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the form: state becomes STATE_INPUT, the Next label resets, tips follow
     * support5G, fail and progress views hide, and the step view is paused.
     */
    private void showInputState() {
        synchronized (stateLock) {
            connectState = STATE_INPUT;
        }
        setNextText(getString(R.string.fc_next_step));
        inputContainer.setVisibility(View.VISIBLE);
        nextActionContainer.setVisibility(View.VISIBLE);
        updateTipsVisibility();
        hideFailContainer();
        hideConnectingContainerView();
        titleText.setText(R.string.fc_input_wifi_title_text);
        // Resets the Next area's bottom margin to 50dp converted to pixels.
        setNextBottomMargin(false, DensityUtil2.dp2px(getActivity(), 50.0F));

        if (statusController != null) {
            statusController.pause();
        }
    }

    /**
     * Sets STATE_CONNECTING and shows the progress layout with the looping animation, cancelling
     * any success animation still playing.
     */
    private void showConnectingState() {
        synchronized (stateLock) {
            connectState = STATE_CONNECTING;
        }
        hideInputView();
        hideFailContainer();
        tips24GText.setVisibility(View.GONE);
        not50GTipsText.setVisibility(View.GONE);
        nextActionContainer.setVisibility(View.GONE);
        connectingContainer.setVisibility(View.VISIBLE);
        connectIngContainer.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.GONE);

        titleText.setText(R.string.fc_device_connecting);

        connectingAnimation.setVisibility(View.VISIBLE);
        successAnimation.setVisibility(View.INVISIBLE);

        if (successAnimation.isAnimating()) {
            successAnimation.cancelAnimation();
        }
        // Integer.MAX_VALUE repeats keep the progress animation looping until the success view
        // cancels it.
        connectingAnimation.setRepeatCount(Integer.MAX_VALUE);//循环播放
        connectingAnimation.playAnimation();
    }

    private boolean isConnectingState() {
        synchronized (stateLock) {
            return connectState == STATE_CONNECTING;
        }
    }

    /**
     * Only the margin value is applied to the Next container's layout params.
     */
    private void setNextBottomMargin(boolean isConnectingState, int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextActionContainer.getLayoutParams();
        layoutParams.bottomMargin = margin;
        nextActionContainer.setLayoutParams(layoutParams);
    }

    //region [connect view interface]

    @Override
    public void onShowBindingView() {
        // Called by the bind flow; it only changes state, which makes Back ask for confirmation.
        synchronized (stateLock) {
            connectState = STATE_BINDING;
        }
    }

    @Override
    public void onShowBindSuccessView() {
        synchronized (stateLock) {
            connectState = STATE_BIND_SUCCESS;
        }
        cancelBindTimeout();
        hideInputView();
        hideFailContainer();
        setNextText(getString(R.string.fc_module_btn_connect_success));
        nextActionContainer.setVisibility(View.VISIBLE);
        connectingContainer.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.VISIBLE);
        connectIngContainer.setVisibility(View.GONE);

        titleText.setText(R.string.fc_device_success);

        connectingAnimation.setVisibility(View.INVISIBLE);
        successAnimation.setVisibility(View.VISIBLE);

        if (connectingAnimation.isAnimating()) {
            connectingAnimation.cancelAnimation();
        }

        successAnimation.playAnimation();

        if (statusController != null) {
            statusController.showBindView(ConnectState.SUCCESS);//绑定成功
        }

    }

    @Override
    public void onShowBindFailureView(int errorCode, String errorDesciption) {
        synchronized (stateLock) {
            connectState = STATE_BIND_FAIL;
        }
        cancelBindTimeout();
        showFailureView(errorCode, errorDesciption);
        if (statusController != null) {
            statusController.showBindView(ConnectState.FAIL); //绑定失败
        }

        ScanTimeLogger.logParamEvent(getContext(), "activate_fail", "activate_fail", null);
        ScanTimeLogger.logParamEvent(getContext(), "activatefail_reason", "reason_fail", errorDesciption);

    }

    @Override
    public void onFinishView() {
        synchronized (stateLock) {
            if (scanDeviceInfo != null && isBindingOrDone()) {
                AppUtils2.openH5InfoActivity(getActivity());
            }
        }
        getActivity().finish();
    }

    /**
     * States past the point where the device was reported online; used to skip repeat
     * onDeviceOnline calls and to keep the device ignored.
     */
    private boolean isBindingOrDone() {
        synchronized (stateLock) {
            return connectState == STATE_ONLINE || connectState == STATE_BINDING
                    || connectState == STATE_BIND_SUCCESS;
        }
    }

    private boolean isSuccessState() {
        synchronized (stateLock) {
            return connectState == STATE_BIND_SUCCESS;
        }
    }

    //endregion [connect view interface]

    private void showConnectFailView(int errorCode) {
        synchronized (stateLock) {
            connectState = STATE_CONNECT_FAIL;
        }
        showFailureView(errorCode, FCConst.ErrorCodeMessages.getErrorMessage(getContext(), errorCode));
    }

    private void showFailureView(final int errorCode, final String errorDesciption) {
        LogPrinter.e(String.format("showFailureView 配网失败 %d", errorCode));
        // Skips everything, analytics included, when the fragment is detached; the view work is
        // posted to mHandler.
        if (getActivity() != null && isAdded()) {
            if (currentSupportMode() != null) {
                ScanTimeLogger.logParamEvent(getContext(), "connect_fail", "wifi_fail", currentSupportMode().getMode());
            }
            ScanTimeLogger.logParamEvent(getContext(), "connectfail_reason", "reason_fail", errorCode + ":" + errorDesciption);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideInputView();
                    hideConnectingContainerView();
                    tips24GText.setVisibility(View.GONE);
                    not50GTipsText.setVisibility(View.GONE);
                    nextActionContainer.setVisibility(View.GONE);
                    failContainer.setVisibility(View.VISIBLE);

                    titleText.setText(R.string.fc_device_fail);
                    final String errorCodeStr = getString(R.string.module_home_bind_error, errorCode);
                    errorCodeText.setText(errorCodeStr);
                    errorLogText.setText(errorDesciption);
                    //有可能在任意一过程绑定失败
                    stopConnectTimeoutTask();
                    stopStatusPollTask();

                    if (apConnectModel != null && connectState == STATE_CONNECT_FAIL) {
                        apConnectModel.cancelPendingTasks();
                    }

                    // The upload-log row shows only when UploadFlagChecker enables it for this
                    // device config.
                    View container = getView().findViewById(R.id.upload_container);
                    UploadFlagChecker uploadFlagChecker = new UploadFlagChecker(deviceConfInfo);
                    if (uploadFlagChecker.isUploadLogEnabled()) {
                        container.setVisibility(View.VISIBLE);
                    } else {
                        container.setVisibility(View.GONE);
                    }
                    // connectPresenter attaches its mode buttons to the failure layout.
                    connectPresenter.bindModeViews(getView());
                }
            });
        }
    }

    private void setNextText(String text) {
        nextActionContainer.setVisibility(View.VISIBLE);
        nextButton.setText(text);
    }

    /**
     * Posted by notifyBindDone 2 minutes after the token is handed over. If no success or failure
     * has arrived by then, it shows failure 101001.
     */
    public Runnable bindTimeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (stateLock) {
                if (connectState != STATE_BIND_SUCCESS && connectState != STATE_BIND_FAIL) {
                    showConnectFailView(101001);//绑定超时
                }
            }
        }
    };

    /**
     * Removes only queued runs; a run already in progress still posts the next one, but stop calls
     * from the same thread cannot overlap a run.
     */
    private void stopStatusPollTask() {
        mHandler.removeCallbacks(statusPoller);
    }

    /**
     * Each run counts offline polls. On the fourth offline poll the counter moves from 3 to 4,
     * which passes the > 3 check and opens the switch-network dialog once. The status query is
     * still sent every time, and the task reposts itself every 5000 ms until removed.
     */
    public class StatusPollTask implements Runnable {
        @Override
        public void run() {
            // 无网络且轮询超过3次时，提示用户切换到可用网络
            if (!NetworkUtils.isNetworkAvailable(getContext()) && !pollTimedOut) {
                if (++loopCount > 3) {
                    pollTimedOut = true;
                    showAutoSwitchNetworkDialog();
                }
            }
            LogPrinter.d("APConnectTag", "开始轮训接口 code：" + bindCode + " checkStatusLoopCount:" + loopCount);
            ((WifiListPresenter) getPresenter()).queryDeviceStatus(bindCode);
            mHandler.postDelayed(statusPoller, WIFI_STATUS_POLL_MS);//网络校验轮询
        }
    }

    private StatusPollTask statusPoller = new StatusPollTask();

    /**
     * Removing before posting keeps a single poll chain even when polling is started twice.
     */
    private void startStatusPollTask() {
        mHandler.removeCallbacks(statusPoller);
        mHandler.post(statusPoller);
    }

    @Override
    public void onListItemSelected(CharSequence charSequence, int position, int positionOffset) {
        // 切换配网方式
        if (supportModeAt(position) != currentSupportMode()) {
            FastConnectNavigator.startH5NetConfActivity(getActivity(), getProductKey(), getProductName(), supportModeAt(position), "extra_again_connect_net");
        }
    }

    /**
     * The tag lookup prevents stacking dialogs; confirming returns REQUEST_CODE_NETWORK, which
     * opens Wi-Fi settings.
     */
    private void showAutoSwitchNetworkDialog() {
        if (getFragmentManager() != null) {
            DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("showAvailableNetworkDialog");
            if (fragment == null) {
                SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                        .setMessage(getString(R.string.fc_auto_switch_available_network_fail))
                        .setTargetFragment(ODWifiFragment.this, REQUEST_CODE_NETWORK)
                        .setPositiveButtonText(getString(R.string.fc_switch))
                        .setNegativeButtonText(R.string.fc_cancel)
                        .showAllowingStateLoss("showAvailableNetworkDialog");
            }
        }
    }

    private void openWifiSettings() {
        FastConnectNavigator.openWifiSettings(getActivity());
    }

    private void showConnectFailForSoundMode() {
        // The timeout code depends on the mode: 3001 in sound mode, 101002 otherwise.
        int errorCode = isSoundMode() ? 3001 : 101002;
        showConnectFailView(errorCode);
    }

    /**
     * Fires 3 minutes after startConnectTimeout unless stopped first; it stops polling and then
     * shows the mode-specific failure.
     */
    public class ConnectTimeoutTask implements Runnable {
        @Override
        public void run() {
            stopStatusPollTask();
            showConnectFailForSoundMode();
        }
    }

    private ConnectTimeoutTask connectTimeoutTask = new ConnectTimeoutTask();

    //region requesting

    private void requestDeviceCode(int tryMode) {
        LogPrinter.i("APConnectTag", "Ap/Ble配网 step1 ---------获取code");
        ((WifiListPresenter) getPresenter()).startNetConfig(tryMode);
    }

    @Override
    public void onDeviceCodeResult(int mode, FCResDeviceCodeInfo deviceCodeResult) {
        if (deviceCodeResult != null && !TextUtils.isEmpty(deviceCodeResult.getCode())) {
            LogPrinter.i("APConnectTag", "获取code接口成功");
            bindCode = deviceCodeResult.getCode();
            if (mode == 20) {
                LogPrinter.e("链接socket失败，fetchFcDeviceCodeSuccess() showTryConnectHotspotDialog");
                FastConnectNavigator.startApCompatTips(getActivity(), scanDeviceInfo.getProductScanName());
            } else if (mode == 1001) {
                startChangeHotspot();//收到code，开始切换热点
            } else if (mode == 1000) {
                if (isBleScanType()) {
                    bleConnectModel.startConnect();
                }
            }
        } else {
            // A response without a code is only logged, so the page stays where it was.
            LogPrinter.i("APConnectTag", "获取code接口成功，但服务器异常，没有code");
        }
    }

    @Override
    public void onErrorCode(int mode, com.q360.voice.base.retrofit.api.Error error) {
        LogPrinter.e("APConnectTag", "fetchFcDeviceCodeFailure e:" + error.msg);
        if (mode == 20) {
            LogPrinter.e("链接socket失败，fetchFcDeviceCodeFailure() showConnectFailView");
            showConnectFailView(2004);
        } else {
            if (error.error == 1) {
                showConnectFailView(10000);
            } else {
                showConnectFailView(10001);
            }
        }
    }

    /**
     * Gives the AP model the typed credentials before it switches the phone onto the device
     * hotspot; does nothing in BLE or sound mode.
     */
    private void startChangeHotspot() {
        LogPrinter.e("APConnectTag", "startChangeHotspot 准备切换热点");
        if (apConnectModel != null) {
            apConnectModel.setWifiCredentials(ssidEdit.getText().toString(), passwordEdit.getText().toString());
            apConnectModel.startHotspotChange(getActivity());
        }
    }

    @Override
    public void onConnectResult(FCDeviceConResInfo fcDeviceConResInfo) {
        LogPrinter.i("APConnectTag", "checkDeviceStatusSuccess");
        FCDeviceConResInfo.OnlineBean retInfo = fcDeviceConResInfo.getOnline();
        if (null == retInfo || retInfo.getStatus() != 1)
            return;
        LogPrinter.i("APConnectTag", String.format("[FC] notify result:%s", "checkDeviceStatusSuccess"));
        stopConnectTimeoutTask();
        stopStatusPollTask();
        // Polls that arrive after the device was already reported online are ignored, so the token
        // is handed over only once.
        if (!isBindingOrDone()) {
            onDeviceOnline(retInfo);
        }
    }

    @Override
    public void onConnectFailure(com.q360.voice.base.retrofit.api.Error error) {
        LogPrinter.i("APConnectTag", "checkDeviceStatusFailure，error:" + error.msg);
        if (error.error == 1) {
            showConnectFailView(10000);
        }
    }

    //endregion requesting

    private void stopConnectTimeoutTask() {
        mHandler.removeCallbacks(connectTimeoutTask);
    }

    /**
     * Restarts rather than stacks the timer; 1000 * 60 * 3 = 180000 ms.
     */
    private void startConnectTimeout() {
        mHandler.removeCallbacks(connectTimeoutTask);
        // 3分钟后连接失败
        final long CONNECT_TIMEOUT = 1000 * 60 * 3;
        mHandler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT);
    }

    /**
     * Builds the token info with ext and sn from whichever model exists, AP first, starts the bind
     * timeout and hands the token to the user service, which reports back through the ConnectView
     * callbacks.
     */
    private void notifyBindDone(String token, IBindPage page) {
        TokenInfo info = new TokenInfo();
        info.token = token;
        FCDeviceInfo deviceInfo = null;
        if (apConnectModel != null) {
            deviceInfo = apConnectModel.getDeviceInfo();
        } else if (bleConnectModel != null) {
            deviceInfo = bleConnectModel.getDeviceInfo();
        }
        if (deviceInfo != null) {
            info.ext = deviceInfo.getExtString();
            info.sn = deviceInfo.getSn();
        }
        startBindTimeout();
        userService.deviceConnectDone(info, page);
    }

    private void startBindTimeout() {
        // 2 * 1000 * 60 = 120000 ms before bindTimeoutTask checks for a result.
        mHandler.postDelayed(bindTimeoutTask, 2 * 1000 * 60);//2分钟绑定超时
    }

    private void cancelBindTimeout() {
        mHandler.removeCallbacks(bindTimeoutTask);
    }

    //region [User Service]
    private IUserService userService = new ConnectEventRelay();

    private void deviceConnectStart() {
        userService.deviceConnectStart();
    }

    /**
     * The value passed as the error code is the current connectState.
     */
    private void bindPageFinished(int errCode) {
        userService.bindPageFinished(errCode);
    }

    //endregion

    private void beginBinding() {
        deviceConnectStart();
        showConnectingState();//显示绑定中进度
        startConnectTimeout();//超时逻辑管理
        stopStatusPollTask();
        connectSucceeded = false;
        loopCount = 0;
        if (statusController != null) {
            statusController.showConnectChannelView(ConnectState.ING);
        }
    }

    /**
     * Enters the binding UI first when not already connecting, so the step view never marks a
     * channel success without a running attempt and timeout.
     */
    private void onBindSuccessFlow() {
        if (!isConnectingState()) {
            beginBinding();
        }
        if (statusController != null) {
            statusController.showConnectChannelView(ConnectState.SUCCESS);
            statusController.showConnectDeviceView(ConnectState.ING);
        }
    }

    /**
     * Credentials have reached the device: the code cache is cleared, polling starts with a fresh
     * offline count, and the step view moves to the device-network step.
     */
    private void onConfigSuccess() {
        connectSucceeded = true;
        loopCount = 0;
        releaseConnectCode();
        LogPrinter.i("APConnectTag", "配网成功，缓存的code已经被销毁了");
        startStatusPollTask();//绑定状态轮循
        if (statusController != null) {
            statusController.showConnectDeviceView(ConnectState.SUCCESS);
            statusController.showDeviceConnectingNetView(ConnectState.ING);
        }
    }

    /**
     * Marks the device online, saves the credentials, remembers the result for retries, adds the
     * device to the ignore list and hands the token over; the bind outcome then arrives through
     * the ConnectView callbacks.
     */
    private void onDeviceOnline(FCDeviceConResInfo.OnlineBean retInfo) {
        synchronized (stateLock) {
            connectState = STATE_ONLINE;
        }
        saveWifiInfo2();
        onlineBean = retInfo;
        recordConnectTime(retInfo.getDn());
        notifyBindDone(retInfo.getToken(), new WeakBindPage(this));
        setNextBottomMargin(false, DensityUtil2.dp2px(getActivity(), 50.0F));
        if (statusController != null) {
            statusController.showDeviceConnectingNetView(ConnectState.SUCCESS);
            statusController.showBindView(ConnectState.ING);
        }
    }

    /**
     * Watches Wi-Fi being disabled to pair with AP error 2005; returning false leaves the event
     * unconsumed so other listeners still receive it.
     */
    public PriorityListener wifiStateReceiver = new PriorityListener(WIFI_RECEIVER_PRIORITY) {
        @Override
        public boolean consumeEvent(int eventId, Object data) {
            Intent intent = (Intent) data;
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    wifiOff = true;
                    if (networkUnavailable) {
                        networkUnavailable = false;
                        ToastUtils.appShowMsg(getString(R.string.fc_compat_29_network_unavailable));
                    }
                }
            }
            return false;
        }
    };

}

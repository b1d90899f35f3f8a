/*
 * Drives Wi-Fi credential entry for a device that receives network settings by sound or QR code,
 * then follows the device through connecting and binding. The user enters or picks an SSID and
 * password; after length and 2.4 GHz checks, a QR or sound sub-fragment is opened with the
 * credentials. When data arrives through onData, the connect steps run, a Handler polls device
 * status with the bind code every 5 s, and two delayed tasks fail the attempt after 3 minutes or
 * 120 s. The integer connectState, guarded by stateLock, selects which container is visible and
 * what the next button and back key do.
 */
package com.q360.fastconnect.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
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
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.FCConst;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.manager.ServiceHub;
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
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.WifiBean;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.logic.ConnectEventRelay;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.logic.connect.ConnectStepView;
import com.q360.fastconnect.api.logic.connect.ConnectStepsView;
import com.q360.fastconnect.api.logic.help.HelpClickListener;
import com.q360.fastconnect.api.logic.soundbird.SoundEventAdapter;
import com.q360.fastconnect.api.model.ConfNetStep;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.dialog.FcPerDialogFragment;
import com.q360.fastconnect.mvp.presenter.WifiListPresenter;
import com.q360.fastconnect.mvp.view.ConnectView;
import com.q360.fastconnect.mvp.view.ResultCallback;
import com.q360.fastconnect.widget.WifiPopupWindow;
import com.q360.middle.toolbar.BackAction;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.DialogUtils2;
import com.q360.voice.base.common.utils.AndroidVersion;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.DensityUtil2;
import com.q360.voice.base.common.utils.FileUtils2;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.retrofit.client.NetworkUtils;
import com.q360.voice.base.ui.fragment.MvpFragment;
import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;
import com.qihoo.local.utils.FastTimeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view (ConnectView, ResultCallback), as the bind page handed to the user
 * service, and as target of its own dialogs, whose request codes are dispatched in
 * onPositiveButtonClicked.
 */
public class SoundOrQRCodeWifiFragment extends MvpFragment implements View.OnClickListener, IBindPage, OnItemClickListener, ResultCallback, ConnectView, IPositiveButtonDialogListener, IPositiveDialogListener {
    private TextView titleView;
    private TextView tvSubTitle;
    private CustomOTEditText etSsid;
    private CustomOTEditText etPassword;
    private WifiPopupWindow wifiListPopup;
    private RelativeLayout inputContainer;
    private ViewGroup nextActionContainer;
    private Button btnNext;
    private View connectingIndicator;
    private ProgressDialog progressDialog;
    private H5ServiceTextView tvBindFailHelp;
    private TextView tvBindErrorCode;
    private TextView tvBindErrorLog;
    private TextView tvUploadLog;
    private Button btnRetryBind;
    private Button btnReplaceMode;

    private RelativeLayout failContainer;
    private RelativeLayout connectingContainer;
    private View connectSuccessContainer;

    /**
     * Starts true so all bands are accepted; it is replaced from the Wi-Fi frequency in the launch
     * parameters, and when false the 2.4 GHz tips and checks come into play.
     */
    private boolean supports5G = true;
    /**
     * Registered with ServiceHub.moduleHost under key 5 when data is set up, and removed under the
     * same key in onDestroyView.
     */
    private SoundEventAdapter soundBirdListener;

    private TextView tv24gTips;
    private TextView tvNotSupport50gTips;
    private ViewGroup uploadContainer;
    private View tempView;
    private LottieAnimationView connectingAnimView;
    private LottieAnimationView successAnimView;
    private int action_mode;
    private SupportMode supportMode;
    /**
     * Code sent with each device-status poll; it is filled from onMessage, onDeviceCodeResult or
     * the saved state, and it stays null until one of these runs.
     */
    private String bindCode;

    // 0 input, 2 connecting, 3 device online, 4 connect failed, 5 binding, 6 bind success, 7 bind failed
    private int connectState;
    /**
     * Every read and write of connectState goes through this lock, because presenter, handler and
     * dialog callbacks can all change the state.
     */
    private Object stateLock = new Object();

    private AllModeParams allModeParams;

    // set once the unavailable-network dialog has been shown while polling
    private boolean isLoopTimeout;
    /**
     * Counts only the poll ticks seen while the network is down, and it is reset to 0 whenever
     * connecting or the done step starts.
     */
    private int checkStatusLoopCount;
    /**
     * Runs the polling, the 3-minute timeout, the 120 s bind timeout and the failure-view updates;
     * onDestroyView removes all its callbacks and messages at once.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds the action to run when a dialog's positive button is pressed; key 103 is the only key
     * used, for the 2.4 GHz warning.
     */
    private Map<Integer, Runnable> pendingRunnables = Collections.synchronizedMap(new HashMap<Integer, Runnable>());

    /**
     * Single instances, so removeCallbacks and a repost replace a pending run rather than queue a
     * second one.
     */
    private CheckStatusTask checkStatusTask = new CheckStatusTask();
    private WifiScanTimeoutTask timeoutTask = new WifiScanTimeoutTask();

    /**
     * Step indicator showing channel, device, network and bind progress; it is created in
     * initViews and destroyed in onDestroyView.
     */
    private ConnectStepView connectManager;

    /**
     * Online record of the device, kept so that a bind failure (state 7) can be retried from the
     * next button and so it survives recreation via onSaveInstanceState.
     */
    private FCDeviceConResInfo.OnlineBean onlineBean;

    /**
     * Receives the connect-start, connect-done and page-finished events; the final connectState is
     * reported to it when the fragment is destroyed.
     */
    private IUserService userService = new ConnectEventRelay();

    @Override
    public void onItemClick(RecyclerViewHolder holder, Object o, int pos) {
        WifiBean data = (WifiBean) o;
        bindWifiItem(holder, data, pos);
    }

    @Override
    public Presenter createPresenter() {
        return createConnectPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConnectingState()) {
                showBackConfirmDialog();
                return true;
            }
            exitOnBack();
        }
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            bindCode = savedInstanceState.getString("bind_code");
            onlineBean = savedInstanceState.getParcelable("bind_token");
        }
    }

    /**
     * True only when the launch arguments carry extra_from_auto_scan set to true; then exitOnBack
     * opens nothing.
     */
    private boolean isFromAutoScan() {
        return getArguments() != null && getArguments().getBoolean("extra_from_auto_scan", false);
    }

    /**
     * States 2, 3 and 5 count as in progress; failure states 4 and 7 and the input state 0 do not,
     * so back then leaves without a prompt.
     */
    private boolean isConnectingState() {
        synchronized (stateLock) {
            return connectState == 5 || connectState == 2 || connectState == 3;
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Reads the mode, action mode and band support from the launch parameters, then registers the
     * sound listener. A missing network only triggers a toast and does not block input.
     */
    private void initDataAndSoundBird() {
        wifiListPopup = new WifiPopupWindow(getActivity(), this, R.color.color_F4F4F4);

        if (getArguments() != null) {
            allModeParams = getArguments().getParcelable("extra_net_all_mode_params");
            if (allModeParams != null) {
                action_mode = allModeParams.getNetConfParams().getActionMode();
                supportMode = allModeParams.getNetConfParams().getMode();
                // The band check depends only on the Wi-Fi frequency field of the parameters; the
                // result drives the tips and the 2.4 GHz checks.
                supports5G = DeviceConfInfo2.isSupport5G(allModeParams.getWifi_freq());
            }
        }
        initSoundBirdListener();

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.appShowMsg(R.string.fc_network_disable);
        }
        ScanTimeLogger.logParamEvent(getContext(), "connect_method", "method", supportMode.getMode());
    }

    private void initSoundBirdListener() {
        soundBirdListener = new SoundEventAdapter(this);
        ServiceHub.moduleHost.add(5, soundBirdListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_fc_o_d_activity_wifi_input, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDataAndSoundBird();
        initToolbar();
        initViews();
        initSecondaryViews();
        List<WifiBean> wifiList = ((WifiListPresenter) getPresenter()).getAvailableWifiList(getActivity(), "");
        // Passing false fills a saved password for the current SSID without opening the popup.
        applyWifiList(wifiList, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        LogPrinter.d("APConnectTag", "WiFiFragment ui state onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogPrinter.d("APConnectTag", "WiFiFragment ui state onPause");
    }

    private void initToolbar() {
        // Back in the toolbar follows the same rule as the hardware key, but also calls
        // onBackPressed when the page is not in a connecting state.
        getToolbarHelper().addActions(new BackAction(getActivity(), R.drawable.fc_ic_back_black) {
            @Override
            public void onClick(View v) {
                if (!isConnectingState()) {
                    exitOnBack();
                    SoundOrQRCodeWifiFragment.this.getActivity().onBackPressed();
                } else {
                    showBackConfirmDialog();
                }
            }
        });
    }

    /**
     * 退出配网dialog确认
     */
    private void showBackConfirmDialog() {
        // Request code 4 makes the positive button finish the activity in onPositiveButtonClicked.
        SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTargetFragment(this, 4)
                .setMessage(R.string.fc_device_connect_ing_back_txt)
                .setPositiveButtonText(R.string.fc_exit)
                .setNegativeButtonText(R.string.fc_cancel)
                .showAllowingStateLoss();
    }

    /**
     * Binds the views and listeners, pre-fills the current Wi-Fi, and ends in the input state with
     * the next button enabled only if the SSID is non-empty.
     */
    private void initViews() {
        connectManager = new ConnectStepsView();
        connectManager.initView(getActivity(), getView());
        connectingIndicator = getView().findViewById(R.id.container_connect_ing);
        connectSuccessContainer = getView().findViewById(R.id.container_connect_success);
        inputContainer = (RelativeLayout) getView().findViewById(R.id.input_container);
        titleView = (TextView) getView().findViewById(R.id.title);
        tvSubTitle = (TextView) getView().findViewById(R.id.tv_sub_title);
        tvSubTitle.setTextColor(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_FF212121));
        failContainer = (RelativeLayout) getView().findViewById(R.id.fail_container);
        connectingContainer = (RelativeLayout) getView().findViewById(R.id.connecting_container);
        nextActionContainer = (ViewGroup) getView().findViewById(R.id.next_action_container);
        tv24gTips = (TextView) nextActionContainer.findViewById(R.id.tv_24g_tips);
        tvNotSupport50gTips = (TextView) getView().findViewById(R.id.tv_not_support_50g_tips);
        btnNext = (Button) nextActionContainer.findViewById(R.id.btn_next);
        TextView tvBindDescHelp = (TextView) nextActionContainer.findViewById(R.id.tv_bind_fail_desc);
        tvBindDescHelp.setVisibility(View.GONE);

        updateSupport24GTips();

        tv24gTips.setText(getString(R.string.fc_module_o_t_bind_wifi_24g_tips_o_t));
        etSsid = (CustomOTEditText) getView().findViewById(R.id.et_id);
        etPassword = (CustomOTEditText) getView().findViewById(R.id.et_pw);
        // The password starts visible, with the show-key icon; the right drawable toggles it.
        setPasswordVisibility(HideReturnsTransformationMethod.getInstance(), R.drawable.ic_showkey_gray);
        connectingAnimView = (LottieAnimationView) getView().findViewById(R.id.animation_view_f_c_connect_net);
        successAnimView = (LottieAnimationView) getView().findViewById(R.id.animation_view_f_c_connect_net_success);

        btnNext.setOnClickListener(this);
        etSsid.setDrawableClickListener(new CustomOTEditText.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(DrawablePosition target) {
                if (target == DrawablePosition.RIGHT) {
                    // Listing nearby networks needs GPS on and location permission; without
                    // either, the permission dialog is shown instead of the list.
                    if (FileUtils2.isGpsEnable(getActivity()) && FcApiImpl.getInstance().hasLocationPermissions(getActivity())) {
                        List<WifiBean> wifiList = ((WifiListPresenter) getPresenter()).getAvailableWifiList(getActivity(), "");
                        applyWifiList(wifiList, true);
                    } else {
                        requestLocationPermission();
                    }
                }
            }
        });
        etPassword.setDrawableClickListener(new CustomOTEditText.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(DrawablePosition target) {
                if (target == DrawablePosition.RIGHT) {
                    int icId;
                    TransformationMethod transformType;
                    // Compares against the shared HideReturns instance, so a visible password
                    // switches to masked with the hide-key icon, and any other method switches
                    // back to visible.
                    if (etPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        icId = R.drawable.ic_hidekey_gray;
                        transformType = PasswordTransformationMethod.getInstance();
                    } else {
                        icId = R.drawable.ic_showkey_gray;
                        transformType = HideReturnsTransformationMethod.getInstance();
                    }
                    setPasswordVisibility(transformType, icId);
                }
            }
        });
        etSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the unsupported-network colour that checkCurrentWifi may have
                // set, since the user is now typing a different name.
                if (etSsid.getCurrentTextColor() != getResources().getColor(R.color.wifi_support_ssid)) {
                    etSsid.setTextColor(getResources().getColor(R.color.wifi_support_ssid));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so clearing the SSID disables the button and dims it to
                // alpha 0.3.
                updateNextButton(s.toString());
            }
        });
        //检测当前Wi-Fi
        checkCurrentWifi();
        updateNextButton(etSsid.getText().toString());
        // Sets state 0 and the input layout; it runs last so that the view references above are
        // all bound.
        resetToInputState();
    }

    /**
     * Both tips show together only when the device lacks 5 GHz support; otherwise both are hidden.
     */
    private void updateSupport24GTips() {
        if (supports5G) {
            tv24gTips.setVisibility(View.GONE);
            tvNotSupport50gTips.setVisibility(View.GONE);
        } else {
            tv24gTips.setVisibility(View.VISIBLE);
            tvNotSupport50gTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty SSID disables the next button and sets alpha to 0.3; any text enables it at full
     * opacity.
     */
    private void updateNextButton(String s) {
        if (TextUtils.isEmpty(s)) {
            btnNext.setEnabled(false);
            btnNext.setAlpha(0.3f);
        } else {
            btnNext.setEnabled(true);
            btnNext.setAlpha(1.0f);
        }
    }

    /**
     * Binds the failure-page views and their help link.
     */
    private void initSecondaryViews() {
        uploadContainer = (ViewGroup) getView().findViewById(R.id.upload_container);

        tvBindErrorCode = (TextView) getView().findViewById(R.id.tv_bind_error_code);
        tvBindErrorLog = (TextView) getView().findViewById(R.id.tv_bind_error_log);

        tvUploadLog = (TextView) getView().findViewById(R.id.tv_upload_log);
        tvBindFailHelp = (H5ServiceTextView) getView().findViewById(R.id.tv_bind_fail_help);
        tvBindFailHelp.setText(getString(R.string.fc_module_connect_fail_desc));
        // The help link is built with an empty first argument and the current mode, and it opens
        // the connect-network error step.
        NetConfParams netConfParams = NetConfParams.getNetConfigParams("", supportMode);
        tvBindFailHelp.setOnClickListener(new HelpClickListener(netConfParams, ConfNetStep.CONN_NET_ERROR));

        tvUploadLog = (TextView) getView().findViewById(R.id.tv_upload_log);

        btnReplaceMode = (Button) getView().findViewById(R.id.btn_replace_mode);
        btnRetryBind = (Button) getView().findViewById(R.id.btn_retry_bind);
        tempView = getView().findViewById(R.id.temp_view);
        // Only the retry button does something: it replays a click on the next button, whose
        // action depends on connectState. The upload-log and replace-mode views get this listener
        // but fall through with no effect.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.tv_upload_log && v.getId() == R.id.btn_retry_bind) {
                    btnNext.performClick();
                }
            }
        };
        tvUploadLog.setOnClickListener(onClickListener);
        btnReplaceMode.setOnClickListener(onClickListener);
        btnRetryBind.setOnClickListener(onClickListener);
    }

    /**
     * Request code 18 and the tag are passed to the permission dialog; the SSID drawable click
     * leads here when GPS or permission is missing.
     */
    public void requestLocationPermission() {
        FcPerDialogFragment.showFromFragment(this, 18, "", "fcPermissionDialog");
    }

    /**
     * Takes the SSID of the current connection and decides whether the device can use it. The
     * frequency is checked both from the scanned list and from the live connection info.
     */
    private void checkCurrentWifi() {
        WifiInfo wifiInfo = WifiConnectManager.getInstance().getConnectionInfo2();
        String ssidName = WifiConnectManager.getInstance().parseSsid(wifiInfo);
        LogPrinter.i("ScanDeviceTag", "获取Wi-Fi列表 当前链接的ssid：" + ssidName);
        // SSIDs matching the helper's pattern are left out of the field entirely, so no pre-fill
        // or band check happens for them.
        boolean isSsidFilter = ConnectHelper.isMatcher(ssidName);
        if (isSsidFilter) {
            return;
        }

        etSsid.setText(ssidName);
        etSsid.setSelection(ssidName.length());
        boolean is24GHz = false;
        List<WifiBean> wifiBeans = ((WifiListPresenter) getPresenter()).getAvailableWifiList(getActivity(), "");
        // Any scanned entry with the same name on 2.4 GHz is enough; the loop stops at the first
        // one, since a name can appear once per band.
        for (int i = 0; i < wifiBeans.size(); i++) {
            WifiBean wifiBean = wifiBeans.get(i);
            if (!TextUtils.equals(wifiBean.getWifiName(), ssidName)) {
                continue;
            }
            int wifiBeanFrequency = wifiBean.getFrequency();
            LogPrinter.i("ScanDeviceTag", "获取Wi-Fi列表 wifi list wifiBeanFrequency：" + wifiBeanFrequency);
            is24GHz = WifiConnectManager.getInstance().is24GHz(wifiBeanFrequency);
            if (is24GHz) {
                break;
            }
        }

        // Stays -1 before Lollipop, where the connection's frequency is not read, so only the list
        // result counts then.
        int wifiBeanFrequency = -1;
        if (AndroidVersion.hasLollipop()) {
            wifiBeanFrequency = wifiInfo.getFrequency();
            LogPrinter.i("ScanDeviceTag", "获取Wi-Fi列表 current wifiInfo wifiBeanFrequency：" + wifiBeanFrequency);
        }

        // The warning needs both sources to say "not 2.4 GHz". For example, list entries only at
        // 5180 MHz and a connection at 5180 MHz on a device without 5 GHz support show the dialog
        // and mark the SSID in the unsupported colour.
        if (!supports5G && !is24GHz && !WifiConnectManager.getInstance().is24GHz(wifiBeanFrequency)) {
            showNot24GDialogDefault();
            etSsid.setTextColor(getResources().getColor(R.color.wifi_not_support_ssid));
        } else {
            etSsid.setTextColor(getResources().getColor(R.color.wifi_support_ssid));
        }
    }

    private Fragment findFragmentByTag(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Stores the action under 103 before checking for the dialog. If the tagged dialog is already
     * showing, only the pending action is replaced, and its positive button (request 3) runs the
     * latest one.
     */
    private void showNot24GDialog(Runnable runnable) {
        LogPrinter.e("APConnectTag", "showNot24GDialogTips");
        pendingRunnables.put(103, runnable);
        SimpleDialogFragment simpleDialogFragment = (SimpleDialogFragment) findFragmentByTag("24GTips_dialog");
        if (simpleDialogFragment == null) {
            SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                    .setTargetFragment(this, 3)
                    .setMessage(R.string.fc_bind_wifi_signal)
                    .setPositiveButtonText(R.string.fc_dialog_permission_allow)
                    .showAllowingStateLoss("24GTips_dialog");
        }
    }

    /**
     * With a null action the positive button only closes the warning, since the null removed from
     * the map is not run.
     */
    private void showNot24GDialogDefault() {
        this.showNot24GDialog(null);
    }

    /**
     * setCompoundDrawables needs bounds set first, so the icon is sized to its minimum size. The
     * left drawable is kept, and the cursor moves to the end after the change.
     */
    private void setPasswordVisibility(TransformationMethod transType, int drawableId) {
        etPassword.setTransformationMethod(transType);
        Drawable pwdEyeDrawable = getResources().getDrawable(drawableId);
        pwdEyeDrawable.setBounds(0, 0, pwdEyeDrawable.getMinimumWidth(), pwdEyeDrawable.getMinimumHeight());
        etPassword.setCompoundDrawables(etPassword.getCompoundDrawables()[0], null, pwdEyeDrawable, null);
        etPassword.setSelection(etPassword.getText().length());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bind_code", bindCode);
        if (onlineBean != null) {
            outState.putParcelable("bind_token", onlineBean);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops everything that touches views: the step view, the popup, pending dialog actions,
        // every handler task (polling and timeouts) and the sound listener.
        super.onDestroyView();
        if (connectManager != null)
            connectManager.destroy();
        if (wifiListPopup != null) {
            wifiListPopup.dismiss();
        }
        pendingRunnables.clear();
        mHandler.removeCallbacksAndMessages(null);
        ServiceHub.moduleHost.remove(5, soundBirdListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bindPageFinished(connectState);
        releaseConnectLogic();
        LogPrinter.i("APConnectTag", "退出了配网页面，缓存的code已经被销毁了");
    }

    private void releaseConnectLogic() {
        CodeInfoCache.clearCache();
    }

    /**
     * Stores the device's dn with the current time through FcApiImpl's addIgnoreDevice.
     */
    private void recordDeviceDn(String dn) {
        FcApiImpl.getInstance().addIgnoreDevice(System.currentTimeMillis(), dn);
    }

    public WifiListPresenter createConnectPresenter() {
        return new WifiListPresenter();
    }

    @Override
    public void onMessage(String code) {
        this.bindCode = code;
    }

    @Override
    public void onData(Object o) {
        startConnecting();
        onConnectSuccessStep();
        onConnectDoneStep();
    }


    /**
     * Repeats the empty-SSID check, then builds the directive from SSID, password, an empty string
     * and the action mode.
     */
    private void sendConnectDirective() {
        String ssid = etSsid.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        FCSendNetInfo netInfo = ConnectHelper.createFcConnectDirective(ssid, password, "", action_mode);
        if (netInfo != null) {
            MvpFragment fragment = null;
            // QR mode opens the QR fragment and sound mode the sound fragment; any other mode
            // opens nothing.
            if (supportMode == SupportMode.QR_CODE_RECEIVE) {
                fragment = FCQRFragment.newInstance(netInfo, null);
            } else if (supportMode == SupportMode.SOUND_RECEIVE) {
                fragment = FCSoundBirdFragment.newInstance(netInfo, null);
            }
            if (fragment != null) {
                ((FCCommonActivity) getActivity()).addFragment(fragment);
            }
        }
    }

    /**
     * isSoundBirdEnabled always returns true, so this always sends.
     */
    private void sendWhenReady() {
        if (isSoundBirdEnabled()) {
            sendConnectDirective();
        }
    }

    /**
     * Saves the SSID and password through the presenter once the device is online; without an
     * activity it only logs.
     */
    private void saveWifiInfo() {
        String ssid = etSsid.getText().toString();
        String password = etPassword.getText().toString();
        WifiBean wifiBean = new WifiBean();
        wifiBean.setWifiName(ssid);
        wifiBean.setPassword(password);
        if (getActivity() != null) {
            ((WifiListPresenter) getPresenter()).saveWifi(getActivity(), wifiBean);
        } else {
            LogPrinter.e("配网-->数据传输成功，保存ssid和psw Activity is Null ！！！");
        }
    }

    @Override
    public void onClick(View v) {
        if (FastTimeUtils.isFastTime()) {
            return;
        }
        if (v.getId() == R.id.btn_next) {
            synchronized (stateLock) {
                switch (connectState) {
                    case 0:
                        LogPrinter.e("APConnectTag", "准备开始发送配网信息 prepare send message");
                        prepareSendWifi();
                        break;
                    case 4:
                        finishActivity();
                        break;
                    case 6:
                        exitOnBack();
                        getActivity().finish();
                        break;
                    // After a bind failure the stored online record is reused, so binding restarts
                    // without reconfiguring Wi-Fi. With no record the page closes.
                    case 7:
                        if (onlineBean == null) {
                            finishActivity();
                        } else {
                            showConnectingState();
                            onDeviceOnline(onlineBean);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pages opened from auto-scan do nothing extra; otherwise, after a bind success, the H5 info
     * page opens.
     */
    private void exitOnBack() {
        if (isFromAutoScan()) {
            return;
        }
        if (isStateBindSuccess()) {
            AppUtils2.openH5InfoActivity(getActivity());
        }
    }

    /**
     * Validates the input, then warns if the device needs 2.4 GHz and the chosen network is seen
     * only on 5 GHz; sending continues from the dialog or directly.
     */
    private void prepareSendWifi() {
        String ssid = etSsid.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }

        // An empty password is allowed, for open networks, but 1 to 7 characters is not: "abc"
        // (length 3) shows the length toast and returns to input.
        int passwordLen = TextUtils.isEmpty(password) ? 0 : password.length();
        if (passwordLen > 0 && passwordLen < 8) {
            ToastUtils.appShowMsg(R.string.fc_input_psw_len_tips);
            resetToInputState();
            return;
        }

        // Scans only for devices without 5 GHz support. The warning shows only when the SSID was
        // found and none of its entries is 2.4 GHz; an SSID absent from the scan is sent as is.
        if (!supports5G) {
            boolean is24GHz = false;
            boolean found = false;
            Map<String, ScanResult> sortedScanInfo = new HashMap<>();
            List<ScanResult> scanResultList = WifiConnectManager.getInstance().getScanResults();
            if (!CollectionUtils2.isNullOrEmpty(scanResultList)) {
                for (ScanResult info : scanResultList) {
                    if (info.SSID.equals(ssid)) {
                        found = true;
                        int frequency = info.frequency;
                        is24GHz = WifiConnectManager.getInstance().is24GHz(frequency);
                        LogPrinter.e("APConnectTag", "WiFi List 找到了对应的SSID信息-------是否是2.4频段：" + is24GHz);
                        if (is24GHz) {
                            sortedScanInfo.put(ssid, info);
                        }
                    }
                }
            }
            // The send runs only if the user accepts the dialog, through the action stored under
            // 103.
            if (found && sortedScanInfo.isEmpty()) {
                LogPrinter.e("APConnectTag", "WiFi List 未匹配到2.4频段WiFi");
                showNot24GDialog(new Runnable() {
                    @Override
                    public void run() {
                        sendWhenReady();
                    }
                });
                return;
            }
        }
        sendWhenReady();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object data) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 2) {
            WifiConnectManager.getInstance().openWifi();
        } else if (requestCode == 3) {
            // The entry is removed as it runs, so a second press cannot run the same action twice.
            if (pendingRunnables == null || !pendingRunnables.containsKey(103)) {
                return;
            }
            Runnable action = pendingRunnables.remove(103);
            if (action != null) {
                action.run();
            }
        } else if (requestCode == 4) {
            getActivity().finish();
        } else if (requestCode == 5) {
            openWifiSettings();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        progressDialog = DialogUtils2.showProgressDialog(getActivity(), getString(R.string.fc_progress_bind_code_txt), false);
    }

    @Override
    public void hideLoading() {
        DialogUtils2.dismissDialog(progressDialog);
    }

    /**
     * The popup shows only on request. The password is filled from the first listed network whose
     * name equals the current SSID and whose password is non-empty.
     */
    private void applyWifiList(List<WifiBean> list, boolean showPopup) {
        String input = etSsid.getText().toString();
        if (!CollectionUtils2.isNullOrEmpty(list)) {
            if (showPopup) {
                wifiListPopup.show(etSsid, list, supports5G);
            }
            for (int i = 0; i < list.size(); i++) {
                WifiBean wifiBean = list.get(i);
                if (wifiBean.getWifiName().equals(input) && !TextUtils.isEmpty(wifiBean.getPassword())) {
                    etPassword.setText(wifiBean.getPassword());
                    return;
                }
            }
        }
    }

    private void hideInputContainer() {
        if (inputContainer != null) {
            inputContainer.setVisibility(View.GONE);
        }
    }

    private void hideConnectingContainer() {
        connectingContainer.setVisibility(View.GONE);
    }

    private void hideFailContainer() {
        if (failContainer != null) {
            failContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to state 0, restores the input layout with the next-step label and a 50 dp bottom
     * margin, and pauses the step view.
     */
    private void resetToInputState() {
        synchronized (stateLock) {
            connectState = 0;
        }
        setNextButtonText(getString(R.string.fc_next_step));
        inputContainer.setVisibility(View.VISIBLE);
        nextActionContainer.setVisibility(View.VISIBLE);
        updateSupport24GTips();
        hideFailContainer();
        hideConnectingContainer();
        titleView.setText(R.string.fc_input_wifi_title_text);
        setBottomMargin(false, DensityUtil2.dp2px(getActivity(), 50));
        if (connectManager != null) {
            connectManager.pause();
        }
    }

    /**
     * State 2 hides input, tips and the next button, shows the connecting panel, and stops the
     * success animation before looping the connecting one.
     */
    private void showConnectingState() {
        synchronized (stateLock) {
            connectState = 2;
        }
        hideInputContainer();
        hideFailContainer();
        tv24gTips.setVisibility(View.GONE);
        tvNotSupport50gTips.setVisibility(View.GONE);
        nextActionContainer.setVisibility(View.GONE);
        connectingContainer.setVisibility(View.VISIBLE);
        connectingIndicator.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.GONE);
        titleView.setText(R.string.fc_device_connecting);

        connectingAnimView.setVisibility(View.VISIBLE);
        successAnimView.setVisibility(View.INVISIBLE);
        if (successAnimView.isAnimating()) {
            successAnimView.cancelAnimation();
        }
        // Integer.MAX_VALUE repeats keep the connecting animation running until success or failure
        // cancels it.
        connectingAnimView.setRepeatCount(Integer.MAX_VALUE);
        connectingAnimView.playAnimation();
    }

    private boolean isStateConnecting() {
        synchronized (stateLock) {
            return connectState == 2;
        }
    }

    private void setBottomMargin(boolean useNextMode, int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextActionContainer.getLayoutParams();
        params.bottomMargin = bottomMargin;
        nextActionContainer.setLayoutParams(params);
    }

    /**
     * Only the state changes to 5; the connecting layout stays as it is.
     */
    @Override
    public void onShowBindingView() {
        synchronized (stateLock) {
            connectState = 5;
        }
    }

    @Override
    public void onShowBindSuccessView() {
        synchronized (stateLock) {
            connectState = 6;
        }
        removeConnectTimeout();
        hideInputContainer();
        hideFailContainer();
        setNextButtonText(getString(R.string.fc_module_btn_connect_success));
        connectingContainer.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.VISIBLE);
        nextActionContainer.setVisibility(View.VISIBLE);
        connectingIndicator.setVisibility(View.GONE);
        titleView.setText(R.string.fc_device_success);
        connectingAnimView.setVisibility(View.INVISIBLE);
        successAnimView.setVisibility(View.VISIBLE);
        if (connectingAnimView.isAnimating()) {
            connectingAnimView.cancelAnimation();
        }
        successAnimView.playAnimation();
        if (connectManager != null) {
            connectManager.showBindView(ConnectState.SUCCESS);
        }
    }

    @Override
    public void onShowBindFailureView(int errorCode, String errorMsg) {
        synchronized (stateLock) {
            connectState = 7;
        }
        removeConnectTimeout();
        showFailureView(errorCode, errorMsg);
        if (connectManager != null) {
            connectManager.showBindView(ConnectState.FAIL);
        }
        ScanTimeLogger.logParamEvent(getContext(), "activate_fail", "activate_fail", null);
        ScanTimeLogger.logParamEvent(getContext(), "activatefail_reason", "reason_fail", errorMsg);
    }

    @Override
    public void onFinishView() {
        getActivity().finish();
    }

    /**
     * States 3, 5 and 6 mean the device is already online, so a repeated online poll result does
     * not restart binding.
     */
    private boolean isStateBindingDone() {
        synchronized (stateLock) {
            return connectState == 3 || connectState == 5 || connectState == 6;
        }
    }

    private boolean isStateBindSuccess() {
        synchronized (stateLock) {
            return connectState == 6;
        }
    }

    /**
     * State 4 makes the next button close the page; the message comes from the error-code table.
     */
    private void showConnectFailView(int reason) {
        synchronized (stateLock) {
            connectState = 4;
        }
        showFailureView(reason, FCConst.ErrorCodeMessages.getErrorMessage(getContext(), reason));
    }

    /**
     * Shared by connect and bind failures. It logs analytics, then switches to the failure panel
     * on the handler, showing the code and message and stopping both polling and the 3-minute
     * timeout.
     */
    private void showFailureView(int errorCode, String errorMsg) {
        String errorDesc = String.format("showFailureView 配网失败 %d", errorCode);
        LogPrinter.e(errorDesc);
        // Returns before analytics and UI when the fragment is detached, since the view work needs
        // the activity and resources.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        ScanTimeLogger.logParamEvent(getContext(), "connect_fail", "wifi_fail", supportMode.getMode());
        ScanTimeLogger.logParamEvent(getContext(), "connectfail_reason", "reason_fail", errorCode + ":" + errorMsg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideInputContainer();
                hideConnectingContainer();
                tv24gTips.setVisibility(View.GONE);
                tvNotSupport50gTips.setVisibility(View.GONE);
                nextActionContainer.setVisibility(View.GONE);
                failContainer.setVisibility(View.VISIBLE);
                titleView.setText(R.string.fc_device_fail);
                String moduleHomeBindError = getString(R.string.module_home_bind_error, errorCode);
                tvBindErrorCode.setText(moduleHomeBindError);
                tvBindErrorLog.setText(errorMsg);
                removeTimeoutTask();
                removeCheckStatusTask();
                uploadContainer.setVisibility(View.GONE);
                btnReplaceMode.setVisibility(View.GONE);
                tempView.setVisibility(View.GONE);
            }
        });
    }

    private void setNextButtonText(String text) {
        nextActionContainer.setVisibility(View.VISIBLE);
        btnNext.setText(text);
    }

    /**
     * The holder and position are not used; the cursor goes to the end of each filled field.
     */
    public void bindWifiItem(RecyclerViewHolder holder, WifiBean wifiBean, int position) {
        etSsid.setText(wifiBean.getWifiName());
        etPassword.setText(wifiBean.getPassword());
        etSsid.setSelection(etSsid.getText().length());
        etPassword.setSelection(etPassword.getText().length());
    }

    private void removeCheckStatusTask() {
        mHandler.removeCallbacks(checkStatusTask);
    }

    /**
     * Removes any queued poll before posting, so at most one poll chain runs.
     */
    private void postCheckStatusTask() {
        mHandler.removeCallbacks(checkStatusTask);
        mHandler.post(checkStatusTask);
    }

    /**
     * Shown at most once at a time, by tag; request code 5 makes its switch button open Wi-Fi
     * settings.
     */
    private void showAvailableNetworkDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        Fragment fragment = getFragmentManager().findFragmentByTag("showAvailableNetworkDialog");
        if (fragment != null) {
            return;
        }
        SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                .setMessage(getString(R.string.fc_auto_switch_available_network_fail))
                .setTargetFragment(this, 5)
                .setPositiveButtonText(getString(R.string.fc_switch))
                .setNegativeButtonText(R.string.fc_cancel)
                .showAllowingStateLoss("showAvailableNetworkDialog");
    }


    private void openWifiSettings() {
        FastConnectNavigator.openWifiSettings(getActivity());
    }

    /**
     * The 3-minute task ends here, with code 101002.
     */
    private void showConnectTimeout() {
        showConnectFailView(101002);
    }

    @Override
    public void onDeviceCodeResult(int responseCode, FCResDeviceCodeInfo data) {
        if (data == null || TextUtils.isEmpty(data.getCode())) {
            LogPrinter.i("APConnectTag", "获取code接口成功，但服务器异常，没有code");
        } else {
            LogPrinter.i("APConnectTag", "获取code接口成功");
            bindCode = data.getCode();
        }
    }

    @Override
    public void onErrorCode(int responseCode, Error error) {
        LogPrinter.e("APConnectTag", "fetchFcDeviceCodeFailure e:" + error.msg);
        if (responseCode == 20) {
            LogPrinter.e("链接socket失败，fetchFcDeviceCodeFailure() showConnectFailView");
            showConnectFailView(2004);
        } else if (error.error == 1) {
            showConnectFailView(10000);
        } else {
            showConnectFailView(10001);
        }
    }

    @Override
    public void onConnectResult(FCDeviceConResInfo response) {
        LogPrinter.i("APConnectTag", "checkDeviceStatusSuccess");
        FCDeviceConResInfo device = response;
        FCDeviceConResInfo.OnlineBean onlineBean = device.getOnline();
        if (onlineBean != null && onlineBean.getStatus() == 1) {
            LogPrinter.i("APConnectTag", String.format("[FC] notify result:%s", "checkDeviceStatusSuccess"));
            removeTimeoutTask();
            removeCheckStatusTask();
            if (!isStateBindingDone()) {
                onDeviceOnline(onlineBean);
            }
        }
    }

    @Override
    public void onConnectFailure(Error error) {
        LogPrinter.i("APConnectTag", "checkDeviceStatusFailure，error:" + error.msg);
        if (error.error == 1) {
            showConnectFailView(10000);
        }
    }

    private void removeTimeoutTask() {
        mHandler.removeCallbacks(timeoutTask);
    }

    /**
     * Replaces any pending timeout with a new one 180000 ms (3 × 60 × 1000) away.
     */
    private void postTimeoutTask() {
        mHandler.removeCallbacks(timeoutTask);
        mHandler.postDelayed(timeoutTask, 3 * 60 * 1000);
    }

    /**
     * The 120 s bind timeout is armed before the user service is called, so it still fires if no
     * bind result arrives. The page is handed over wrapped in a WeakBindPage.
     */
    private void deviceConnectDone(String token, IBindPage task) {
        TokenInfo info = new TokenInfo();
        info.token = token;
        postConnectTimeout();
        userService.deviceConnectDone(info, task);
    }

    /**
     * 120 × 1000 = 120000 ms; only a bind success or failure view removes it, apart from
     * onDestroyView.
     */
    private void postConnectTimeout() {
        mHandler.postDelayed(connectTimeoutTask, 120 * 1000);
    }

    private void removeConnectTimeout() {
        mHandler.removeCallbacks(connectTimeoutTask);
    }

    private void deviceConnectStart() {
        userService.deviceConnectStart();
    }

    /**
     * Called from onDestroy with the current connectState as the final result.
     */
    private void bindPageFinished(int finishState) {
        userService.bindPageFinished(finishState);
    }

    /**
     * Sets state 2 and arms the 3-minute timeout. It cancels any old poll and zeroes the loop
     * count, but does not start polling; that waits for onConnectDoneStep.
     */
    private void startConnecting() {
        deviceConnectStart();
        showConnectingState();
        postTimeoutTask();
        removeCheckStatusTask();
        checkStatusLoopCount = 0;
        if (connectManager != null) {
            connectManager.showConnectChannelView(ConnectState.ING);
        }
    }

    /**
     * Calls startConnecting only when not already in state 2, so calling it after startConnecting
     * does not re-arm the timeout.
     */
    private void onConnectSuccessStep() {
        if (!isStateConnecting()) {
            startConnecting();
        }
        if (connectManager != null) {
            connectManager.showConnectChannelView(ConnectState.SUCCESS);
            connectManager.showConnectDeviceView(ConnectState.ING);
        }
    }

    /**
     * Clears the cached code and starts polling with the bindCode field.
     */
    private void onConnectDoneStep() {
        checkStatusLoopCount = 0;
        releaseConnectLogic();
        LogPrinter.i("APConnectTag", "配网成功，缓存的code已经被销毁了");
        postCheckStatusTask();
        if (connectManager != null) {
            connectManager.showConnectDeviceView(ConnectState.SUCCESS);
            connectManager.showDeviceConnectingNetView(ConnectState.ING);
        }
    }

    /**
     * State 3 is set first so isStateBindingDone blocks duplicates. The network is saved, the
     * record is kept for retry, the dn is recorded, and binding is requested.
     */
    private void onDeviceOnline(FCDeviceConResInfo.OnlineBean onlineBean) {
        synchronized (stateLock) {
            connectState = 3;
        }
        saveWifiInfo();
        this.onlineBean = onlineBean;
        recordDeviceDn(onlineBean.getDn());
        deviceConnectDone(onlineBean.getToken(), new WeakBindPage(this));
        setBottomMargin(false, DensityUtil2.dp2px(getActivity(), 50));
        if (connectManager != null) {
            connectManager.showDeviceConnectingNetView(ConnectState.SUCCESS);
            connectManager.showBindView(ConnectState.ING);
        }
    }

    /**
     * Always true, so sendWhenReady never skips the send.
     */
    private boolean isSoundBirdEnabled() {
        return true;
    }

    /**
     * Each run queries the device status, then reposts itself 5000 ms later; the chain ends only
     * when removed.
     */
    public class CheckStatusTask implements Runnable {
        @Override
        public void run() {
            boolean netAvailable = NetworkUtils.isNetworkAvailable(getContext());
            // The pre-increment is skipped while the network is up or after the dialog has shown.
            // For example, on the fourth offline tick the count becomes 4 > 3, and the network
            // dialog shows once for this fragment.
            if (!netAvailable && !isLoopTimeout && (++checkStatusLoopCount > 3)) {
                isLoopTimeout = true;
                showAvailableNetworkDialog();
            }
            LogPrinter.d("APConnectTag", "开始轮训接口 code：" + bindCode + " checkStatusLoopCount:" + checkStatusLoopCount);
            ((WifiListPresenter) getPresenter()).queryDeviceStatus(bindCode);
            mHandler.postDelayed(checkStatusTask, 5000);
        }
    }

    /**
     * Fires after 3 minutes without an online result: it stops polling and shows failure 101002.
     */
    public class WifiScanTimeoutTask implements Runnable {
        @Override
        public void run() {
            removeCheckStatusTask();
            showConnectTimeout();
        }
    }

    /**
     * 120秒未收到回复DN
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // A bind success (6) or failure (7) already reached means the timeout does nothing;
            // otherwise it fails with 101001.
            synchronized (stateLock) {
                if (connectState != 6 && connectState != 7) {
                    showConnectFailView(101001);
                }
            }
        }
    };

}

/*
 * Bluetooth direct-connect page. It asks ScanController to enable Bluetooth, scans through a
 * DeviceScanPresenter, and shows one of four panels: searching, result list, not found or bind
 * failed. Tapping a listed device stops the scan and asks the presenter to connect. A returned
 * device code goes, with its BluetoothDevice, to every registered bind listener, and the
 * presenter's bind callbacks drive the success, failure and finish paths. The state field follows
 * each switch and is reported to the listeners when the page is destroyed.
 */
package com.q360.fastconnect.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.image.ImageLoader;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.api.bean.BleDirectInfo;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.common.module.services.WeakBindPage;
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder;
import com.q360.common.module.ui.recycleradapter.iface.OnItemClickListener;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.logic.help.HelpClickListener;
import com.q360.fastconnect.api.model.ConfNetStep;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.divider.BaseSpaceItemDecoration;
import com.q360.fastconnect.mvp.view.BleScanView;
import com.q360.fastconnect.mvp.presenter.DeviceScanPresenter;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.DensityUtil2;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.common.widget.NoteProgressView;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.ui.MvpActivity;
import com.qihoo.ble.scan.ScanController;

import java.util.List;

public class BluetoothDirectActivity extends MvpActivity implements View.OnClickListener, IBindPage, BleScanView {
    private RecyclerView mRecyclerView;
    private TextView subTitleView;

    private NetConfParams netConfParams;
    private DeviceConfInfo2 deviceConfInfo;

    private LottieAnimationView searchingAnimation;
    private ViewGroup searchingContainer;
    private ViewGroup notFoundContainer;
    private ViewGroup resultContainer;
    private ViewGroup bindFailContainer;
    private ViewGroup retryContainer;
    private TextView searchDeviceText;
    private TextView bindErrorMsg;
    private TextView bindErrorCode;
    private TextView bindErrorLog;
    private TextView titleView;
    private TextView searchButton;
    private H5ServiceTextView h5ServiceText;

    private H5ServiceTextView bindFailHelp;
    private Button retryButton;

    private NoteProgressView progressBar;

    private List<ScanDeviceInfo> mScanDeviceList;
    private BaseRecyclerAdapter deviceAdapter;

    // Page state reported to bind listeners: 1 searching, 5 binding, 6 bound,
    // 7 bind failed, 8 devices found, 9 nothing found
    private int state;

    /**
     * Both factory methods build a new DeviceScanPresenter through newPresenter. Other methods
     * cast getPresenter() to DeviceScanPresenter, so the type built here must stay that one.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public BasePresenter createBasePresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_ble_direct);
        // The device config is needed by initViews for the product key and name; without it the
        // page closes before any view is set up.
        deviceConfInfo = (DeviceConfInfo2) getIntent().getParcelableExtra("extra_prepare_bind_config_info");
        netConfParams = (NetConfParams) getIntent().getParcelableExtra("extra_net_conf_params");
        if (deviceConfInfo == null) {
            finish();
            return;
        }
        initViews();
        // The searching panel is shown before Bluetooth is enabled, so the page starts in state 1.
        showSearchingView();
        // The scan starts only once ScanController reports permission; a refusal closes the page.
        ScanController.getInstance().enableBluetoothIfNeeded(this, new ScanController.ScanResultCallback() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    restartScan(BluetoothDirectActivity.this);
                } else {
                    finish();
                }
            }
        });
        // Turns on CodeInfoCache's forced refresh for this page.
        CodeInfoCache.forceRefresh(true);
    }

    /**
     * Static entry used from the permission callback so the scan runs on the given activity
     * instance.
     */
    public static void restartScan(BluetoothDirectActivity activity) {
        activity.doScan();
    }

    private void doScan() {
        // A previous result list is emptied and dropped, so onScanFinish sees no devices until the
        // new scan reports a list.
        if (!CollectionUtils2.isNullOrEmpty(mScanDeviceList)) {
            mScanDeviceList.clear();
            mScanDeviceList = null;
        }
        ((DeviceScanPresenter)getPresenter()).scanDevices(netConfParams);
    }

    /**
     * Used by both the search and retry buttons; it puts the page back into the searching state
     * before scanning again.
     */
    private void retryScan() {
        showSearchingView();
        doScan();
    }

    private void initViews() {
        progressBar = (NoteProgressView) findViewById(R.id.progress_bar);
        // Made clickable, so taps that land on the overlay are taken by it while it is shown.
        progressBar.setClickable(true);
        retryContainer = (ViewGroup) findViewById(R.id.retry_container);
        bindFailContainer = (ViewGroup) findViewById(R.id.bind_fail_container);
        bindFailHelp = (H5ServiceTextView) findViewById(R.id.tv_bind_fail_help);
        bindFailHelp.setText(getString(R.string.fc_module_connect_fail_desc));
        // Both help links get parameters for the product key in BLE mode and open the MORE_HELPER
        // step.
        NetConfParams netConfParams = NetConfParams.getNetConfigParams(deviceConfInfo.getProduct_key(), SupportMode.BLE);
        ConfNetStep helpStep = ConfNetStep.MORE_HELPER;
        bindFailHelp.setOnClickListener(new HelpClickListener(netConfParams, helpStep));
        retryButton = (Button) findViewById(R.id.btn_retry_bind);
        retryButton.setOnClickListener(this);
        bindErrorMsg = (TextView) findViewById(R.id.tv_bind_error_msg);
        bindErrorLog = (TextView) findViewById(R.id.tv_bind_error_log);
        bindErrorCode = (TextView) findViewById(R.id.tv_bind_error_code);
        searchingContainer = (ViewGroup) findViewById(R.id.search_ing_container);
        searchingAnimation = (LottieAnimationView) searchingContainer.findViewById(R.id.lottie_view);
        // The animation loops until another panel or onPause calls cancelAnimation.
        searchingAnimation.setAnimation("bluetooth.json");
        searchingAnimation.loop(true);
        searchDeviceText = (TextView) findViewById(R.id.tv_search_device_txt);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        titleView = (TextView) findViewById(R.id.title);
        h5ServiceText = (H5ServiceTextView) findViewById(R.id.tv_h5_service);
        NetConfParams netConfParams1 = NetConfParams.getNetConfigParams(deviceConfInfo.getProduct_key(), SupportMode.BLE);
        h5ServiceText.setOnClickListener(new HelpClickListener(netConfParams1, helpStep));

        resultContainer = (ViewGroup) findViewById(R.id.search_result_container);

        mRecyclerView = (RecyclerView) resultContainer.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Gives 12 dp between list items, which is 36 px on a 3x density screen.
        int space = DensityUtil2.dp2px(this, 12f);
        BaseSpaceItemDecoration decoration = new BaseSpaceItemDecoration(space, 1);
        mRecyclerView.addItemDecoration(decoration);

        notFoundContainer = (ViewGroup) findViewById(R.id.search_not_found_container);

        // The search button sits inside the retry container, so it can only be seen while that
        // container is visible.
        searchButton = (TextView) retryContainer.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    public DeviceScanPresenter newPresenter() {
        return new DeviceScanPresenter();
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> mScanDeviceList) {
        this.mScanDeviceList = mScanDeviceList;
        showScanSuccessView(mScanDeviceList);
    }

    @Override
    public void onScanFinish(int errorCode, String msg) {
        if (CollectionUtils2.isNullOrEmpty(mScanDeviceList)) {
            showScanFailedView();
        }
    }

    private void setupAdapter(List<ScanDeviceInfo> scanDeviceList) {
        deviceAdapter = new BaseRecyclerAdapter<ScanDeviceInfo>(this, scanDeviceList) {

            @Override
            public void convert(RecyclerViewHolder holder, ScanDeviceInfo scanDeviceInfo, int position) {
                bindScanItem(holder, scanDeviceInfo, position);
            }

            // Each row shows a label and the device icon; the label is the text AppUtils2 builds
            // from the scan item with the flag set to true.
            void bindScanItem(RecyclerViewHolder holder, ScanDeviceInfo item, int position) {
                ImageView imageView = (ImageView) holder.findView(R.id.img);
                TextView textView = (TextView) holder.findView(R.id.name);
                textView.setText(AppUtils2.getScanDeviceUrl(item, true));
                // Stays empty when the item has no device info.
                String imageUrl = "";
                if (item.getDeviceInfo() != null) {
                    imageUrl = item.getDeviceInfo().getIcon();
                }
                ImageLoader.loadImageWithPlaceholder(BluetoothDirectActivity.this, imageView, imageUrl, 0);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.fc_layout_ble_search_item;
            }
        };
        deviceAdapter.setOnItemClickListener(new OnItemClickListener<ScanDeviceInfo>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ScanDeviceInfo scanDeviceInfo, int position) {
                handleItemClick(holder, scanDeviceInfo, position);
            }

            // Stops scanning before connecting. The loading overlay stays up until onError or a
            // bind success or failure callback hides it.
            void handleItemClick(RecyclerViewHolder holder, ScanDeviceInfo item, int position) {
                showLoading();
                ((DeviceScanPresenter)getPresenter()).stopScan();
                ((DeviceScanPresenter)getPresenter()).connectDevice(item.getBleDevice().getDevice());
            }
        });
    }

    private void showSearchingView() {
        // State 1 is also the value onResume checks before restarting the animation.
        state = 1;
        searchingContainer.setVisibility(View.VISIBLE);
        notFoundContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        bindFailContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        titleView.setText(R.string.fc_scan_device_title);
        searchingAnimation.playAnimation();
        searchDeviceText.setText(getString(R.string.fc_search_device_ing, deviceConfInfo.getProduct_name()));
        subTitleView.setText(getString(R.string.fc_ble_direct_connect_tips, deviceConfInfo.getProduct_name()));
    }

    /**
     * Each device is logged under the BleByPKScan tag before the list is shown.
     */
    private void showScanSuccessView(List<ScanDeviceInfo> scanDeviceList) {
        for (ScanDeviceInfo d: scanDeviceList) {
            LogPrinter.d("BleByPKScan", "showScanSuccessView device:" + d.toString());
        }
        // The retry container is shown for the help link, but its search button stays hidden while
        // devices are listed.
        state = 8;
        resultContainer.setVisibility(View.VISIBLE);
        retryContainer.setVisibility(View.VISIBLE);
        h5ServiceText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        searchingContainer.setVisibility(View.GONE);
        notFoundContainer.setVisibility(View.GONE);
        bindFailContainer.setVisibility(View.GONE);
        searchingAnimation.cancelAnimation();
        titleView.setText(R.string.fc_search_ble_direct_devices);
        // The adapter is created on the first result and reused afterwards, receiving only the new
        // list. setAdapter runs on every call.
        if (deviceAdapter == null) {
            setupAdapter(scanDeviceList);
        } else {
            deviceAdapter.setData(scanDeviceList);
        }
        mRecyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Unlike the other panels, this one does not change the title.
     */
    private void showScanFailedView() {
        state = 9;
        notFoundContainer.setVisibility(View.VISIBLE);
        retryContainer.setVisibility(View.VISIBLE);
        h5ServiceText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchingContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        bindFailContainer.setVisibility(View.GONE);
        searchingAnimation.cancelAnimation();
    }

    /**
     * Fills the failure panel: the presenter's code is formatted into the bind-error string and
     * its message is shown as log text. The retry button on this panel restarts the scan through
     * onClick.
     */
    private void showBindFailView(int errorCode, String errorMsg) {
        state = 7;
        bindFailContainer.setVisibility(View.VISIBLE);
        notFoundContainer.setVisibility(View.GONE);
        searchingContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        titleView.setText(R.string.fc_bind_device_fail);
        retryButton.setText(R.string.fc_home_try_again);
        bindErrorMsg.setText(R.string.fc_module_ble_bind_try_txt);
        String codeText = getString(R.string.module_home_bind_error, errorCode);
        bindErrorCode.setText(codeText);
        bindErrorLog.setText(errorMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // playAnimation is called again only while the page is still searching, but onPause always calls
        // cancelAnimation.
        if (state == 1) {
            searchingAnimation.playAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        searchingAnimation.cancelAnimation();
    }

    /**
     * Stops the scan and reports the last state to the bind listeners. For example, closing on the
     * not-found panel reports 9.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((DeviceScanPresenter)getPresenter()).stopScan();
        notifyBindPageFinished();
    }

    /**
     * Does nothing when no listeners are registered.
     */
    private void notifyBindPageFinished() {
        List<IDeviceBindListener> listeners = FcApiImpl.getInstance().getBindDeviceListeners();
        if (!CollectionUtils2.isNullOrEmpty(listeners)) {
            for (IDeviceBindListener listener: listeners) {
                listener.onBindPageFinished(state);
            }
        }
    }

    /**
     * Sets state 5 and gives each listener its own BindData, which carries BLE mode, the Bluetooth
     * device and the code from the result. All listeners share one weak page reference.
     */
    private void onDeviceBound(BluetoothDevice bluetoothDevice, FCResDeviceCodeInfo v) {
        state = 5;
        WeakBindPage weakRef = new WeakBindPage(this);
        List<IDeviceBindListener> listeners = FcApiImpl.getInstance().getBindDeviceListeners();
        if (!CollectionUtils2.isNullOrEmpty(listeners)) {
            for (IDeviceBindListener listener: listeners) {
                BindData bindData = new BindData();
                bindData.setSupportMode(SupportMode.BLE);
                BleDirectInfo bleDirectInfo = new BleDirectInfo();
                bleDirectInfo.device = bluetoothDevice;
                bleDirectInfo.code = v.getCode();
                bindData.setDirectInfo(bleDirectInfo);
                listener.onResult(bindData, weakRef);
            }
        }
    }

    @Override
    public void onDeviceCode(BluetoothDevice device,FCResDeviceCodeInfo v) {
        onDeviceBound(device, v);
    }

    /**
     * Only hides the loading overlay and shows the message; the panel and state stay as they were.
     */
    @Override
    public void onError(Error error) {
        hideLoading();
        ToastUtils.appShowMsg(error.msg);
    }

    @Override
    public void onShowBindingView() {
        state = 5;
    }

    @Override
    public void onShowBindSuccessView() {
        state = 6;
        hideLoading();
        AppUtils2.openH5InfoActivity(this);
        finish();
    }

    @Override
    public void onShowBindFailureView(int errorCode, String msg) {
        showBindFailView(errorCode, msg);
        hideLoading();
    }

    @Override
    public void onFinishView() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_search || id == R.id.btn_retry_bind) {
            retryScan();
        }
    }
}

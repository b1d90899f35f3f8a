/*
 * Runs a firmware download through the configured upgrade strategy and shows its progress as one
 * of four states: prepare, downloading, done or failed. Each state method swaps the visible
 * container and stores its state name in the action button's tag, and the click handler branches
 * on that tag. The strategy reports back through the IDeviceUpgradePageProxy methods, which save
 * the downloaded files and switch the state. When the listener registered with ServiceHub under
 * code 11 receives any event, the saved files go to FCDeviceUpgradeActivity and this page closes.
 * While the button is disabled, back and the toolbar back action ask for confirmation before
 * leaving.
 */
package com.q360.fastconnect.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.event.EventListener;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.style.BackgroundStyler;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectInitializer;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.callback.WeakUpgradePageProxy;
import com.q360.fastconnect.api.interfaces.IDeviceUpgradePageProxy;
import com.q360.fastconnect.api.interfaces.IDeviceUpgradeStrategy;
import com.q360.fastconnect.api.logic.ota.UpdateFileInfo;
import com.q360.fastconnect.api.logic.ota.UpgradeConfig;
import com.q360.fastconnect.widget.CircleProgressBar;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.viper.ui.BaseActivity;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.DensityUtil2;
import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;

import java.util.ArrayList;
import java.util.List;

public class FCFirmwareDownloadActivity extends BaseActivity implements IDeviceUpgradePageProxy, IPositiveButtonDialogListener {

    /**
     * The tag holds the current state name. The enabled flag is false only in the downloading
     * state, which is why isButtonDisabled can stand for a download in progress.
     */
    private CustomDrawableButton actionButton;
    /**
     * Re-applied in every enabled state to restore the normal look after showDownloadingState
     * replaced the background with a flat gray drawable.
     */
    private BackgroundStyler buttonStyler;
    private CircleProgressBar progressBar;
    private LottieAnimationView animationView;
    private TextView titleView;
    private TextView subtitleView;
    private ViewGroup prepareContainer;
    private ViewGroup downloadingContainer;
    private ViewGroup failContainer;

    /**
     * Set only by onFileUpdate with a non-empty list. While it is null, openUpgradePage does
     * nothing.
     */
    private List<UpdateFileInfo> upgradeFiles;
    /**
     * Read once in onCreate and may be null, so the click handler and onDestroy both check it.
     */
    private UpgradeConfig upgradeConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_firmware_download);
        ViewGroup rootView = (ViewGroup) this.findViewById(R.id.root_view);
        initUpgradeConfig();
        initViews(rootView);
        // Any event on this code starts the upgrade page, whatever its payload. onDestroy removes
        // the same listener instance under the same code.
        ServiceHub.moduleHost.add(11, upgradeListener);
    }

    private void initViews(ViewGroup rootView) {
        actionButton = findViewById(R.id.btn_next);
        buttonStyler = new BackgroundStyler(actionButton);
        progressBar = findViewById(R.id.custom_progress);
        // The maximum of 100 matches the clamp in onFileDownloadingProgress.
        progressBar.setMax(100);
        animationView = findViewById(R.id.animation_view_f_c_connect_net_success);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_sub_txt);
        downloadingContainer = findViewById(R.id.downing_container);
        prepareContainer = findViewById(R.id.prepare_check_container);
        failContainer = findViewById(R.id.fail_container);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = (String) v.getTag();
                // Retry after a failure takes the same path as the first download.
                if (TextUtils.equals(action, "Prepare") || TextUtils.equals(action, "DownloadFailed")) {
                    // Without a config the click is ignored and the page keeps its current state.
                    if (getUpgradeConfig(FCFirmwareDownloadActivity.this) == null) return;
                    IDeviceUpgradeStrategy strategy = getUpgradeConfig(FCFirmwareDownloadActivity.this).getUpgradeStrategy();
                    if (strategy != null) {
                        // The state is switched before the strategy is called. A failure or
                        // completion the strategy reports straight away is then applied after this
                        // and is not overwritten by it.
                        showDownloadingState();
                        strategy.onDownloadOnly(readBindPk(FCFirmwareDownloadActivity.this),
                                new WeakUpgradePageProxy(FCFirmwareDownloadActivity.this));
                    }
                } else if (TextUtils.equals(action, "DownloadDone")) {

                    // Once the download is done, the H5 page opens with the offline OTA action and
                    // AP-mode network params built from the bind pk.
                    H5ActionInfo h5ActionInfo = new H5ActionInfo();
                    h5ActionInfo.userSelConnectionMode = "action_offline_ota";
                    h5ActionInfo.data = NetConfParams.getNetConfigParams(readBindPk(FCFirmwareDownloadActivity.this), SupportMode.AP);
                    FastConnectNavigator.startH5Action(FCFirmwareDownloadActivity.this, h5ActionInfo);
                }
            }
        });

        setKeyListener(new KeyListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Only the back key is handled. Returning false lets every other key, and back
                // while the button is enabled, get the default handling.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (isButtonDisabled()) {
                        //if button is disabled, intercept back
                        requestExitDialog(FCFirmwareDownloadActivity.this);
                        return true;
                    }
                }
                return false;
            }
        });

        setupToolbar();

        // Every launch starts in the prepare state with the button enabled.
        showPrepareState();
    }


    private void setupToolbar() {
        getToolbar().addActions(new BackAction(this, R.drawable.fc_ic_back_black) {
            @Override
            public void onClick(View v) {
                if (!isButtonDisabled()) {
                    finish();
                } else {
                    requestExitDialog(FCFirmwareDownloadActivity.this);
                }
            }
        });
    }

    private boolean isButtonDisabled() {
        return !actionButton.isEnabled();
    }

    /**
     * These static helpers let the anonymous listener classes reach private members through an
     * explicit activity reference.
     */
    static void requestExitDialog(FCFirmwareDownloadActivity activity) {
        activity.showExitDialog();
    }

    /**
     * Only the positive button acts, through onPositiveButtonClicked, which finishes the page.
     * showAllowingStateLoss lets the dialog appear even after the instance state has been saved.
     */
    private void showExitDialog() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(getString(R.string.fc_dialog_finish_page_msg))
                .setPositiveButtonText(R.string.fc_exit)
                .setNegativeButtonText(R.string.fc_cancel)
                .showAllowingStateLoss();
    }

    static void launchUpgrade(FCFirmwareDownloadActivity activity) {
        activity.openUpgradePage();
    }

    static UpgradeConfig getUpgradeConfig(FCFirmwareDownloadActivity activity) {
        return activity.upgradeConfig;
    }

    static String readBindPk(FCFirmwareDownloadActivity activity) {
        return activity.getPrepareBindPk();
    }

    private void openUpgradePage() {
        if (upgradeFiles == null) return;
        // The files are copied into an ArrayList so they can go in the intent extra. The page
        // finishes afterwards, so back from the upgrade page does not return here.
        ArrayList<UpdateFileInfo> updateFiles = new ArrayList<UpdateFileInfo>(upgradeFiles);
        Intent intent = new Intent(this, FCDeviceUpgradeActivity.class);
        intent.putExtra("extra_upgrade_trans_file", updateFiles);
        intent.putExtra("extra_prepare_bind_pk", getPrepareBindPk());
        intent.putExtra("extra_prepare_bind_sn", getPrepareBindSn());
        startActivity(intent);
        finish();
    }

    private void showPrepareState() {
        prepareContainer.setVisibility(View.VISIBLE);
        downloadingContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.GONE);
        actionButton.setTag("Prepare");
        actionButton.setText(R.string.fc_download_ota);
        actionButton.setEnabled(true);
        buttonStyler.apply();
    }

    /**
     * Disabling the button here is what blocks back navigation during the download. A flat gray
     * background with a 25dp corner radius replaces the styled one until buttonStyler.apply runs
     * again.
     */
    private void showDownloadingState() {
        prepareContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.GONE);
        downloadingContainer.setVisibility(View.VISIBLE);
        titleView.setText(R.string.fc_download_ing_ota);
        subtitleView.setText(R.string.fc_download_ota_stay_current_page);
        actionButton.setTag("Downloading");
        actionButton.setText(R.string.fc_download_ing);
        actionButton.setEnabled(false);
        int radius = DensityUtil2.dp2px(this, 25.0F);
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(0xFFD9D9D9);
        pressDrawable.setCornerRadius(radius);
        actionButton.setBackground(pressDrawable);
    }

    private void showDownloadDoneState() {
        prepareContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.GONE);
        // The done state reuses the downloading container and only changes its texts.
        downloadingContainer.setVisibility(View.VISIBLE);
        titleView.setText(R.string.fc_download_success);
        subtitleView.setText(R.string.fc_connet_net_guide_opration_text);
        actionButton.setTag("DownloadDone");
        actionButton.setText(R.string.fc_enter_network_guide_page);
        actionButton.setEnabled(true);
        buttonStyler.apply();
    }

    private void showDownloadFailedState() {
        prepareContainer.setVisibility(View.GONE);
        downloadingContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.VISIBLE);
        actionButton.setTag("DownloadFailed");
        actionButton.setText(R.string.fc_retry);
        actionButton.setEnabled(true);
        buttonStyler.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (upgradeConfig != null) {
            IDeviceUpgradeStrategy strategy = upgradeConfig.getUpgradeStrategy();
            if (strategy != null) {
                // Tells the strategy this page is gone, whether or not a download finished.
                strategy.onPageFinished();
            }
        }
        ServiceHub.moduleHost.remove(11, upgradeListener);
    }

    @Override
    public void onPositiveButtonClicked(int dialogId) {
        finish();
    }

    private void initUpgradeConfig() {
        upgradeConfig = FastConnectInitializer.config.getUpgradeConfig();
    }

    private String getPrepareBindPk() {
        // With no intent an empty string is returned. A missing extra still yields null from
        // getStringExtra.
        if (getIntent() == null) return "";
        return getIntent().getStringExtra("extra_prepare_bind_pk");
    }

    @Nullable
    public String getPrepareBindSn() {
        if (getIntent() == null) return null;
        return getIntent().getStringExtra("extra_prepare_bind_sn");
    }

    @Override
    public void onFileUpdate(List<UpdateFileInfo> files) {
        // An empty or null list is logged and ignored, which leaves the page in the downloading
        // state with the button disabled.
        if (CollectionUtils2.isNullOrEmpty(files)) {
            LogPrinter.e("DeviceUpgrade", "传入的文件异常！！！");
            return;
        }
        this.upgradeFiles = files;
        showDownloadDoneState();
    }

    @Override
    public void onUpdateFailure(int code, String message) {
        LogPrinter.e("DeviceUpgrade", String.format("下载失败 code:%d, msg:%s", code, message));
        showDownloadFailedState();
    }

    @Override
    public void onFileDownloadingProgress(int progress) {
        // Only values above 100 are clamped, so 130 becomes 100. Values below 0 pass through
        // unchanged.
        int resolvedProgress = progress > 100 ? 100 : progress;
        progressBar.setProgress(resolvedProgress);
    }

    public EventListener upgradeListener = new EventListener() {
        @Override
        public void onEvent(int eventCode, Object data2) {
            launchUpgrade(FCFirmwareDownloadActivity.this);
        }

        @Override
        public void onCleared() {

        }
    };
}

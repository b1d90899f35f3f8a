/*
 * Runs the sound-wave receiving step of device binding. After the storage and audio permissions
 * are granted, a ReceiveSoundModel listens and reports through LiveData messages. A message with
 * id 1 carries the received bytes: the activity hands them to every registered bind listener, then
 * closes. A message with id 2 switches to the failure view and stops the model, and the retry
 * button shows the listening view and starts it again. On destroy the model is stopped and the
 * last result code goes to the listeners.
 */
package com.q360.fastconnect.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.SoundRecvInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.common.module.services.WeakBindPage;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.logic.help.HelpClickListener;
import com.q360.fastconnect.api.logic.soundbird.ReceiveSoundModel;
import com.q360.fastconnect.api.model.ConfNetStep;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.api.utils.ViewModelHelper;
import com.q360.fastconnect.widget.WaveView;
import com.q360.middle.viper.ui.BaseActivity;
import com.q360.voice.base.common.utils.CollectionUtils2;

import java.util.List;

public class ReceiveSoundActivity extends BaseActivity implements IBindPage {

    /**
     * Requested as one group; receiving starts only when every one of these is granted.
     */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    private ViewGroup failContainer;
    private ViewGroup listenContainer;
    private WaveView waveView1;
    private WaveView waveView2;
    private Button retryButton;
    private H5ServiceTextView serviceText;
    private PermissionHelper permissionHelper;
    private ReceiveSoundModel model;
    /**
     * Product key from the launching intent, or null when the extra is absent; it only feeds the
     * help-link parameters.
     */
    private String prepareBindPk;
    /**
     * Stays 0 unless a model message arrives: 10 after a received sound, 11 after a failure. It is
     * reported to listeners in onDestroy, so leaving early (back press or permission denial)
     * reports 0.
     */
    private int bindResultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_receive_sound);
        prepareBindPk = getIntent().getStringExtra("extra_prepare_bind_pk");

        //请求动态权限
        permissionHelper = new PermissionHelper();
        model = ViewModelHelper.of(this).get(ReceiveSoundModel.class);

        failContainer = findViewById(R.id.container_fail);
        listenContainer = findViewById(R.id.container_listen);
        waveView1 = findViewById(R.id.waveview1);
        waveView2 = findViewById(R.id.waveview2);
        retryButton = findViewById(R.id.btn_search);
        serviceText = findViewById(R.id.tv_h5_service);

        retryButton.setText(R.string.fc_retry);
        serviceText.setText(R.string.fc_unreceived_sound);
        // Help text parameters use the product key, SOUND_SEND mode and the MORE_HELPER step.
        NetConfParams netConfigParams = NetConfParams.getNetConfigParams(prepareBindPk, SupportMode.SOUND_SEND);
        serviceText.setOnClickListener(new HelpClickListener(netConfigParams, ConfNetStep.MORE_HELPER));

        // Retry has to restart the model because the failure branch stopped it; the listening view
        // is shown first so the failure view disappears at once.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListenView();
                model.startReceiving();
            }
        });

        // The observer is bound to this activity's lifecycle, and every message is cast to
        // ModelMsg.
        model.getMessages().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ModelMsg modelMsg = (ModelMsg) o;
                // Success path: the result code is set before finish(), so the onDestroy report
                // carries 10.
                if (modelMsg.id == 1) {
                    //接收到声波
                    bindResultCode = 10;
                    byte[] soundBytes = (byte[]) modelMsg.data;
                    // Listeners are called while the activity is still alive, so the WeakBindPage
                    // they receive still points at a live page.
                    notifyListeners(soundBytes);
                    ReceiveSoundActivity.this.finish();
                } else if (modelMsg.id == 2) {
                    //接收失败
                    bindResultCode = 11;
                    // Failure keeps the page open on the failure view; message ids other than 1
                    // and 2 are ignored.
                    showFailView();
                    model.stopReceiving();
                }
            }
        });

        // The listening view appears right away, while the permission request is still pending.
        showListenView();
        // Denial closes the page without ever starting the model; onDestroy still stops it and
        // reports the unchanged code.
        permissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {

            @Override
            public void onAllGranted() {
                model.startReceiving();
            }

            @Override
            public void onPermissionDenied(boolean neverAskAgain) {
                ReceiveSoundActivity.this.finish();
            }
        }, REQUIRED_PERMISSIONS);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Wave animations run only while the activity is in the foreground and are stopped again
        // in onPause.
        waveView1.start();
        waveView2.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        waveView1.stop();
        waveView2.stop();
    }

    private void showListenView() {
        listenContainer.setVisibility(View.VISIBLE);
        failContainer.setVisibility(View.GONE);
    }

    public void showFailView() {
        listenContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers every exit path (success, denial, back press), so receiving never outlives the
        // page; the observers are removed as well.
        model.stopReceiving();
        model.getMessages().removeObservers(this);

        notifyBindPageFinished();
    }

    /**
     * The four IBindPage callbacks are empty, so bind progress reported against this page changes
     * nothing on screen.
     */
    @Override
    public void onShowBindFailureView(int state, String reason) {

    }

    @Override
    public void onShowBindSuccessView() {

    }

    @Override
    public void onShowBindingView() {

    }

    @Override
    public void onFinishView() {

    }

    private void notifyBindPageFinished() {
        List<IDeviceBindListener> bindListeners = FcApiImpl.getInstance().getBindDeviceListeners();
        // A null or empty listener list means nobody is notified.
        if (!CollectionUtils2.isNullOrEmpty(bindListeners)) {
            for (IDeviceBindListener deviceBindListener : bindListeners) {
                deviceBindListener.onBindPageFinished(bindResultCode);
            }
        }
    }

    private void notifyListeners(byte[] value) {
        // One weak page handle is shared by all listeners.
        WeakBindPage bindPage = new WeakBindPage(this);
        List<IDeviceBindListener> bindListeners = FcApiImpl.getInstance().getBindDeviceListeners();
        if (!CollectionUtils2.isNullOrEmpty(bindListeners)) {
            for (IDeviceBindListener deviceBindListener : bindListeners) {
                // Each listener gets its own BindData in SOUND_SEND mode, but all of them share
                // the same received byte array.
                BindData bindData = new BindData();
                bindData.setSupportMode(SupportMode.SOUND_SEND);
                SoundRecvInfo soundRecvInfo = new SoundRecvInfo();
                soundRecvInfo.value = value;
                bindData.setSoundRecvInfo(soundRecvInfo);
                deviceBindListener.onResult(bindData, bindPage);
            }
        }
    }
}

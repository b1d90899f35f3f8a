/*
 * Runs the sound-wave network setup screen, which plays the Wi-Fi info and a device code as sound,
 * either through a SoundBirdSender alone or alternating with an external multi-sound player when
 * ConnectEventRelay has one. A tap asks the presenter for a device code, and onDeviceCode stores
 * the code in sendNetInfo and starts a playback round. Each round counts finished playbacks from
 * two sources: SoundPayload events on type 2, and this fragment's IMultiSoundPlayerCallback
 * methods. When the count reaches totalRounds, the sender shows the done state. roundCount's
 * parity then picks which player opens the next round.
 */
package com.q360.fastconnect.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.event.EventListener;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.callback.WeakSoundPlayerCallback;
import com.q360.fastconnect.api.interfaces.IMultiSoundPlayerCallback;
import com.q360.fastconnect.api.logic.ConnectEventRelay;
import com.q360.fastconnect.api.logic.help.HelpClickListener;
import com.q360.fastconnect.api.logic.sender.BinaryEncoder;
import com.q360.fastconnect.api.logic.sender.SoundBirdSender;
import com.q360.fastconnect.api.logic.guide.DefaultGuideStrategy;
import com.q360.fastconnect.api.logic.soundbird.page.SoundPage;
import com.q360.fastconnect.api.logic.soundbird.SoundSendListener;
import com.q360.fastconnect.api.logic.soundbird.SoundBirdView;
import com.q360.fastconnect.api.logic.soundbird.SoundBirdPageListener;
import com.q360.fastconnect.api.logic.soundbird.SoundPayload;
import com.q360.fastconnect.api.model.ConfNetStep;
import com.q360.fastconnect.api.model.SupportModeUtil;
import com.q360.fastconnect.dialog.NetModeDialogHelper;
import com.q360.fastconnect.mvp.presenter.SoundbirdPresenter;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.toolbar.RightTextItem;
import com.q360.middle.toolbar.ToolbarAction;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.ui.fragment.MvpFragment;
import com.qihoo.local.libdialog.iface.IListDialogListener;

public class FCSoundBirdFragment extends MvpFragment implements IMultiSoundPlayerCallback, SoundBirdView, SoundBirdPageListener, IListDialogListener {
    /**
     * Null only when onCreate finished early for missing send_net_info, which is why onCreateView
     * and onDestroy check it.
     */
    private SoundSendListener soundBirdController;

    private FCSendNetInfo sendNetInfo;

    /**
     * Created while the fragment is built on the main thread, so the delayed volume check runs
     * there; onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    /**
     * Count of completed rounds; its parity picks which player starts the next round.
     */
    private int roundCount;
    /**
     * Playbacks finished in the current round, reset by startPlayRound.
     */
    private int playedCount;
    /**
     * Playbacks per round: 2 when an external player exists (sender plus external), else 1.
     */
    private int totalRounds;
    private DeviceConfInfo2 deviceInfo;

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public static FCSoundBirdFragment newInstance(FCSendNetInfo sendNetInfo, DeviceConfInfo2 confInfo) {
        FCSoundBirdFragment fragment = new FCSoundBirdFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("send_net_info", sendNetInfo);
        bundle.putParcelable("extra_prepare_bind_config_info", confInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments come from newInstance; deviceInfo may be null, and later code then uses
        // "" as the product key.
        sendNetInfo = getArguments().getParcelable("send_net_info");
        deviceInfo = getArguments().getParcelable("extra_prepare_bind_config_info");
        if (sendNetInfo == null) {
            getActivity().finish();
            return;
        }
        // The SoundPage gets this fragment as its page listener and drives the sender's views.
        SoundPage soundBirdRCallback = new SoundPage(this);
        BinaryEncoder encoder = new BinaryEncoder();

        soundBirdController = new SoundBirdSender(getActivity().getApplication(), encoder, soundBirdRCallback);
        // Net info must be set before onSendReady, and it is set again in onDeviceCode once a code
        // arrives.
        soundBirdController.onSendNetInfo(sendNetInfo);
        soundBirdController.onSendReady();
        initPresenter();

        // Event type 2 delivers SoundPayload to soundBirdCallback. It is unregistered with the
        // same type in onDestroy.
        ServiceHub.moduleHost.add(2,
            soundBirdCallback);
        // Runs three seconds after creation so the low-volume warning appears once the screen is
        // up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVolume();
            }
        }, 3000);
    }

    private void initPresenter() {
        SoundbirdPresenter presenter = (SoundbirdPresenter) getPresenter();
        presenter.setScanning(false);
    }

    /**
     * Warns when the music stream is below half of its maximum, using integer division: with max
     * 15, half is 7, so volume 6 warns and 7 does not.
     */
    private void checkVolume() {
        AudioManager audioManager=(AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max =audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current =audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (current < max / 2) {
            ToastUtils.appShowMsg(getContext().getString(R.string.fc_sound_volume_low));
        }
        LogPrinter.d("RING", "max :" + max +" current : " + current);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Round 0 is even, so the first round after the screen opens starts with the internal sender.
     */
    public boolean isEvenRound() {
        return roundCount % 2 == 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning no view stops the fragment manager from calling onViewCreated, so the
        // unchecked controller use there never sees null.
        if (soundBirdController == null) {
            return null;
        }
        View rootView = soundBirdController.createView(getActivity());
        // The help click listener gets the net-config parameters for the sound-receive mode and
        // the more-help step.
        NetConfParams netConfParams = NetConfParams.getNetConfigParams(deviceInfo != null ? deviceInfo.getProduct_key() : "", SupportMode.SOUND_RECEIVE);
        soundBirdController.getTipsView().setOnClickListener(new HelpClickListener(netConfParams, ConfNetStep.MORE_HELPER));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        soundBirdController.showReady();
        soundBirdController.loadUrl(DefaultGuideStrategy.buildGuideUrl(deviceInfo != null ? deviceInfo.getProduct_key() : ""));
        BackAction backAction = new BackAction(getActivity());
        getToolbarHelper().addActions(backAction);
        // The option to switch to another setup mode appears only when sound receive is this
        // device's primary mode.
        if (SupportModeUtil.isPrimaryMode(deviceInfo, SupportMode.SOUND_RECEIVE)) {
            RightTextItem changeNetModeAction = new RightTextItem(getContext(), true, getString(R.string.change_other_net_mode), 15, ToolbarAction.ActionType.RIGHT_ACTION) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    showHelpDialog();
                }
            };
            getToolbarHelper().addActions(changeNetModeAction);
        }
    }

    private void showHelpDialog() {
        NetModeDialogHelper.showChangeNetModeDialog(this, deviceInfo, SupportMode.SOUND_RECEIVE);
    }

    @Override
    public void showLoading() {


    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any playback before destroying the sender, and removes the type 2 listener added
        // in onCreate.
        if (soundBirdController != null) {
            soundBirdController.onSendStop();
            soundBirdController.onDestroy();
            ServiceHub.moduleHost.remove(2,
                soundBirdCallback);
        }
        // Removes the pending volume check if the fragment dies within three seconds.
        mHandler.removeCallbacksAndMessages(null);
    }

    public SoundbirdPresenter newPresenter() {
        return new SoundbirdPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Request codes 1 and 2 come back in onDeviceCode: 1 starts playing at once, 2 first runs
        // the sending animation.
        if (id == R.id.start_send) {
            SoundbirdPresenter presenter = (SoundbirdPresenter) getPresenter();
            presenter.scanDevice(1);
        } else if (id == R.id.btn_receive_success) {
            // On success the screen pops, then events 5 and 12 report the result and whether an
            // external player exists.
            goBack();
            ServiceHub.moduleHost.dispatch(5, true);
            ServiceHub.moduleHost.dispatch(12, isSoundPlayerAvailable());
        } else if (id == R.id.resend_sound || id == R.id.resend_animation_view) {
            SoundbirdPresenter presenter = (SoundbirdPresenter) getPresenter();
            presenter.scanDevice(2);
        }
    }

    private void playNextSound() {
        soundBirdController.onSendStart();
    }

    private void playSoundWithCallback() {
        if (ConnectEventRelay.getMultiSoundListener() != null) {
            ConnectEventRelay.getMultiSoundListener().onPlay(sendNetInfo.getWifi_ssid(), sendNetInfo.getWifi_psk(), new WeakSoundPlayerCallback(this));
        }
    }

    private boolean isSoundPlayerAvailable() {
        return ConnectEventRelay.getMultiSoundListener() != null;
    }

    /**
     * Starts with the sender on even rounds and the external player on odd ones, and the success
     * handlers hand off to the other player. With an external player on round 0: the sender plays,
     * a status 0 event makes playedCount 1, so the external player starts; its onStopped makes it
     * 2, so the done state shows and roundCount becomes 1.
     */
    private void startPlayRound() {
        soundBirdController.showSending();
        playedCount = 0;
        totalRounds = isSoundPlayerAvailable() ? 2 : 1;
        if (!isSoundPlayerAvailable()) {
            playNextSound();
            return;
        }
        if (isEvenRound()){
            playNextSound();
        } else {
            playSoundWithCallback();
        }
    }

    @Override
    public void onDeviceCode(int requestCode, FCResDeviceCodeInfo resDeviceCodeInfo) {
        // A null reply is ignored, so no round starts.
        if (resDeviceCodeInfo == null) {
            return;
        }
        ServiceHub.moduleHost.dispatch(5,
            resDeviceCodeInfo.getCode());
        // The new code is stored in sendNetInfo and pushed back to the sender so the next playback
        // carries it.
        sendNetInfo.setCode(resDeviceCodeInfo.getCode());
        soundBirdController.onSendNetInfo(sendNetInfo);
        if (requestCode == 1) {
            startPlayRound();
        } else if (requestCode == 2) {
            registerStopListener();
        }
    }

    /**
     * The round starts only when the animation's onStop fires, not when it starts.
     */
    private void registerStopListener() {
        soundBirdController.startSending(new SoundPage.AnimationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                startPlayRound();
            }
        });
    }

    @Override
    public void onError2(Error error) {
        ToastUtils.appShowMsg(error.msg);
        LogPrinter.e("SoundBirdTag", "获取code异常：" + error.msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        goBack();
        return true;
    }

    private void goBack() {
        // With a null name and no flags, only the top back-stack entry is popped.
        getActivity().getSupportFragmentManager().popBackStack(null,
            0);
    }

    @Override
    public void onStarted() {
        LogPrinter.e("SoundBirdTag", "业务声波已经开始了");
    }

    /**
     * Called for the external player: each stop counts one playback, and if the round is not
     * finished the internal sender plays next.
     */
    @Override
    public void onStopped() {
        LogPrinter.e("SoundBirdTag", "业务声波已经停止了");
        playedCount++;
        if (playedCount >= totalRounds) {
            soundBirdController.showSendDone();
            roundCount++;
        } else {
            playNextSound();
        }
    }

    @Override
    public void onError(int error, String msg) {
        LogPrinter.e("SoundBirdTag", String.format("业务播放声波错误 code=%d,msg=%s", error, msg));
        // A playback error counts as a finished playback, so the round still advances instead of
        // stalling.
        onStopped();
    }

    /**
     * Handles type 2 events: status 0 counts a finished sender playback and hands off to the
     * external player when more are needed; any other status logs the message from the payload's
     * Throwable and returns the view to the ready state without finishing the round.
     */
    public EventListener soundBirdCallback = new EventListener() {
        @Override
        public void onEvent(int type, Object data) {
            if (!(data instanceof SoundPayload))
                return;
            SoundPayload response = (SoundPayload) data;
            switch (response.status) {
                case 0:
                    playedCount++;
                    if (playedCount >= totalRounds) {
                        soundBirdController.showSendDone();
                        roundCount++;
                    } else {
                        playSoundWithCallback();
                    }
                    break;
                default:
                    LogPrinter.d("SoundBirdTag", "声波发送错误 code " + response.status + " msg " + ((Throwable) response.data).getMessage());
                    soundBirdController.showReady();
                    break;
            }
        }

        @Override
        public void onCleared() {

        }
    };

    @Override
    public void onListItemSelected(CharSequence text, int which, int requestCode) {
        // which is used as an index into the device's supported modes, so the dialog list must use
        // the same order. Picking sound receive again does nothing, and any other mode opens the
        // H5 setup flow for that mode.
        SupportMode[] modes = SupportModeUtil.getSupportModes(deviceInfo);
        if (modes == null){
            return;
        }
        if (modes[which] == SupportMode.SOUND_RECEIVE) {
            return;
        }
        FastConnectNavigator.startH5NetConfActivity(
            getActivity(),
            deviceInfo.getProduct_key(), "", modes[which], "extra_again_connect_net");
    }
}

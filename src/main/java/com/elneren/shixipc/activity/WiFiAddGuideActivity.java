/*
 * Shows a setup guide for the scan-to-add flow, plays a voice prompt, and reports back to its
 * caller only once the user confirms the guide. start launches it for a result with request code
 * 101. The Next button returns RESULT_OK only when the checkbox is ticked and otherwise shows a
 * hint. The voice plays once from onCreate, and its MediaPlayer is released on pause, on destroy
 * and before any new playback.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.VolumeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;

/**
 * 扫一扫添加流程-设置流程引导
 */
public class WiFiAddGuideActivity extends BaseActivity implements View.OnClickListener {

    public CheckBox cb_check;
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WiFiAddGuideActivity.class);
        // The caller matches the returned result against request code 101.
        activity.startActivityForResult(intent, 101);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_guide);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
        playGuideVoice(R.raw.step_guide);
    }

    private void findView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.scan_add_guide_title);
        cb_check = (CheckBox) findViewById(R.id.cb_check);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    public MediaPlayer mediaPlayer;

    private void playGuideVoice(int res) {
        // Raises the music stream to its maximum volume before playing so the prompt is audible;
        // the change to the device volume is not undone here.
        VolumeUtils.setVolume(AudioManager.STREAM_MUSIC, VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
        // Releasing any earlier player first keeps only one player alive.
        releaseMediaPlayer();
        mediaPlayer = MediaPlayer.create(this, res);
        mediaPlayer.start();
    }

    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                // Errors from pause or release are printed and swallowed, and the field is cleared
                // only when both calls succeed.
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground and does not restart on resume,
        // because only onCreate starts it.
        releaseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Leaving with back sets no result, so the caller receives RESULT_CANCELED.
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    private void next() {
        if (cb_check.isChecked()) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        } else {
            Toast.makeText(this, getString(R.string.scan_add_guide_no_check), Toast.LENGTH_SHORT).show();
        }
    }
}

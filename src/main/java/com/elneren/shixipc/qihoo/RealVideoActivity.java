/*
 * Plays one cloud-stored video clip for a device, with seek, play/pause, speed, mute, fullscreen,
 * delete and download controls. onCreate runs initView, then initData, which reads the Intent
 * extras and opens a playback session through QILPlayManager; that session's callbacks start the
 * player and drive the seek bar and time labels. Delete and download go through the cloud APIs
 * using the ids and URL taken from the extras. Fullscreen is asked for by changing the requested
 * orientation, and onConfigurationChanged then resizes the player and resyncs isFullscreen, which
 * onBackPressed reads.
 */
package com.elneren.shixipc.qihoo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.livecloud.play.jni.Transcode;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.callback.OnCloudDownloadListener;
import com.qihoo.qiotlink.callback.QILPlayCallback;
import com.qihoo.qiotlink.manager.QILPlayManager;
import com.qihoo.qiotlink.manager.QVLManager;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.elneren.shixipc.utils.QHVCTextureViewScale;
import com.elneren.shixipc.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class RealVideoActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = RealVideoActivity.class.getSimpleName();
    public TextView tv_current_time, tv_total_time, tv_rate, tv_video_title, tv_video_time;
    public ImageView iv_play, iv_sound, iv_full, imgSnapshot;
    public SeekBar seekbar;
    public String url, deviceName, productKey, msgId, secretkey, cloudVideoName;
    public Bitmap dnPicBitmap;
    private QHVCTextureView playView;
    private IQHVCPlayerAdvanced qhvcPlayer;
    private String devTitle;
    private View title_bar, layout_play_control, layout_video_info;
    /**
     * Set both by the fullscreen button and by onConfigurationChanged, so it tracks the actual
     * orientation even when rotation came from elsewhere.
     */
    private boolean isFullscreen = false;
    /**
     * Seek bar position as a 0–100 percentage, reset to 0 when a drag starts and turned into a
     * seek position when the drag ends.
     */
    private int currentProgress = 0;
    public float[] mPlayRates = new float[]{1f, 2f, 3.0f};
    /**
     * Index into mPlayRates; the rate button cycles it 0 → 1 → 2 → 0.
     */
    public int mPlayRateIndex = 0;
    public boolean isMute = false;
    private FrameLayout layout_play;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_video);

        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();

        // initView must run first: initData writes to the title, time and snapshot views and hands
        // playView to the playback session.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The decoded picture is also kept for saveVideoHead, which writes it as the
            // downloaded video's thumbnail.
            dnPicBitmap = MyUtils.getDnPic(intent.getStringExtra("dnPic"));
            if (dnPicBitmap != null) {
                // The bitmap is drawn as the view's background, with qh_trans set as the
                // foreground image.
                imgSnapshot.setImageResource(R.mipmap.qh_trans);
                imgSnapshot.setBackgroundDrawable(ImageUtils.bitmap2Drawable(dnPicBitmap));
            }

            qhvcPlayer = new QHVCPlayer(this);
            url = intent.getStringExtra("url");
            deviceName = intent.getStringExtra("deviceName");
            productKey = intent.getStringExtra("productKey");
            msgId = intent.getStringExtra("msgId");
            secretkey = intent.getStringExtra("secretkey");
            cloudVideoName = intent.getStringExtra("cloudVideoName");
            devTitle = intent.getStringExtra("devTitle");
            tv_video_title.setText(devTitle + "");

            // A missing extra gives 0, i.e. the epoch in the device's time zone; only the time of
            // day is shown.
            long time = intent.getLongExtra("time", 0L);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            tv_video_time.setText(dateFormat.format(new Date(time)));

            Log.v(TAG, "url:" + url + " \n cloudVideoNameL:" + cloudVideoName);

            // The player must exist before this call because the session drives it and renders
            // into playView.
            QILPlayManager.getInstance().createSession(this, url, secretkey, qhvcPlayer, playView, new HashMap<>(), new QILPlayCallback() {
                @Override
                public void OnPreparedListener(IQHVCPlayerAdvanced iqhvcPlayerAdvanced) {

                    Log.v(TAG, "OnPreparedListener");

                    // Playback begins as soon as the session reports the stream prepared; nothing
                    // else calls start() except the play button.
                    iqhvcPlayerAdvanced.start();

                }

                @Override
                public void onError(int i, int i1, int i2) {
                    Log.v(TAG, "onError" + i + ";" + i1 + ";" + i2);

                }

                @Override
                public void onVideoSizeChanged(int i, int i1, int i2) {
                    Log.v(TAG, "onVideoSizeChanged" + i + ";" + i1 + ";" + i2);

                }

                @Override
                public void onProgressChange(int i, int i1, int i2) {

                    Log.v(TAG, "onProgressChange" + i + ";" + i1 + ";" + i2);

                    // i1: total duration, i2: current position
                    if (i2 != 0) {
                        // Converts position to a percentage, e.g. total 60000 and current 15000
                        // give 15000.0/60000*100 = 25.
                        seekbar.setProgress((int) (i2 * 1.0 / i1 * 100));
                    } else {
                        seekbar.setProgress(0);
                    }
                    tv_current_time.setText(TimeUtil.getTimeDuration(i2));
                    tv_total_time.setText(TimeUtil.getTimeDuration(i1));
                }

                @Override
                public void onNetRateModelCallback(RateModel rateModel) {
                    Log.v(TAG, "onNetRateModelCallback" + rateModel.getDownStreamVideoKBPerSecond());

                }

                @Override
                public void onBufferingStart(int i) {
                    Log.v(TAG, "onBufferingStart" + i + "");
                }

                @Override
                public void onBufferingProgress(int i, int i1) {
                    Log.v(TAG, "onBufferingProgress" + i + ";" + i1);
                }

                @Override
                public void onBufferingStop(int i) {
                    Log.v(TAG, "onBufferingStop" + i + "");

                }

                @Override
                public void onCompletion(int i) {
                    Log.v(TAG, "onCompletion" + i + "");

                }

                @Override
                public void onFirstFrameRender(int arg0, int arg1, int arg2) {
                    Log.v(TAG, "onFirstFrameRender" + arg0 + ";" + arg1 + ";" + arg2);
                }
            });
        }
    }

    private void initView() {
        title_bar = findViewById(R.id.title_bar);
        layout_video_info = findViewById(R.id.layout_video_info);
        layout_play = findViewById(R.id.layout_play);
        layout_play_control = findViewById(R.id.layout_play_control);
        playView = findViewById(R.id.playView);
        QHVCTextureViewScale.getInstance().setView(playView);
        QHVCTextureViewScale.getInstance().setIsCanTouch(true);
        iv_play = findViewById(R.id.iv_play);
        tv_current_time = findViewById(R.id.tv_current_time);
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_rate = findViewById(R.id.tv_rate);
        iv_sound = findViewById(R.id.iv_sound);
        iv_full = findViewById(R.id.iv_full);
        seekbar = findViewById(R.id.seekbar);
        tv_video_title = findViewById(R.id.tv_video_title);
        tv_video_time = findViewById(R.id.tv_video_time);
        imgSnapshot = findViewById(R.id.imgSnapshot);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_dowoload).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        layout_play.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        tv_rate.setOnClickListener(this);
        iv_sound.setOnClickListener(this);
        iv_full.setOnClickListener(this);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires for programmatic setProgress calls from the playback callback as well as
                // for drags, because the user flag is ignored.
                currentProgress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                currentProgress = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (qhvcPlayer != null) {
                    // Maps the percentage back to player time, e.g. duration 60000 with progress
                    // 40 seeks to 24000.
                    int seekPosition = (int) (qhvcPlayer.getDuration() * (currentProgress * 1.0 / 100));
                    Logger.d(TAG, "QHVCPlayer duration=" + qhvcPlayer.getDuration() + ", position=" + qhvcPlayer.getCurrentPosition() + ", seekbarProgress=" + currentProgress + ", QhvcPlayerSeekPos=" + seekPosition);
                    qhvcPlayer.seekTo(seekPosition, true);

                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the session's player and releases its hold on playView.
        QILPlayManager.getInstance().stopPlay(qhvcPlayer, playView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                deleteVideo();
                break;
            case R.id.iv_dowoload:
                downloadVideo();
                break;
            case R.id.iv_full:
                // Flips the flag before asking for the orientation change; onConfigurationChanged
                // later sets it again from the real orientation.
                if (!isFullscreen) {
                    isFullscreen = true;
                    toggleFullscreen(true);
                } else {
                    isFullscreen = false;
                    toggleFullscreen(false);
                }
                break;
            case R.id.layout_play: {
                // Tapping the video area shows or hides the control bar.
                layout_play_control.setVisibility(layout_play_control.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
            break;
            case R.id.iv_play: {
                // Only a playing or paused player is toggled; in any other state the tap does
                // nothing and the icon stays as it is.
                if (qhvcPlayer != null) {
                    if (qhvcPlayer.isPlaying()) {
                        qhvcPlayer.pause();
                        iv_play.setImageResource(R.mipmap.ic_play_start);
                    } else if (qhvcPlayer.isPaused()) {
                        qhvcPlayer.start();
                        iv_play.setImageResource(R.mipmap.ic_play_stop);

                    }
                }

            }
            break;
            case R.id.iv_sound: {
                // isMute mirrors the player's mute state so each tap toggles it and swaps the
                // icon.
                if (isMute) {
                    //unmute
                    isMute = false;
                    qhvcPlayer.setMute(false);
                    iv_sound.setImageResource(R.mipmap.ic_play_sound_on);

                } else {
                    //mute
                    isMute = true;
                    qhvcPlayer.setMute(true);
                    iv_sound.setImageResource(R.mipmap.ic_play_sound_off);

                }
            }
            break;
            case R.id.tv_rate: {
                // Wraps past the last rate, so 3.0 goes back to 1.0. String.valueOf on a float
                // gives labels such as "2.0X".
                if (mPlayRateIndex + 1 < mPlayRates.length) {
                    mPlayRateIndex++;
                } else {
                    mPlayRateIndex = 0;
                }
                qhvcPlayer.setPlayBackRate(mPlayRates[mPlayRateIndex]);
                tv_rate.setText(String.valueOf(mPlayRates[mPlayRateIndex]) + "X");
            }
            break;
        }
    }

    private void deleteVideo() {
        // Deletes only after the user confirms, sending this screen's single msgId with its
        // productKey and deviceName.
        com.elneren.shixipc.utils.DialogUtils.showConfirmDialog(this, StringUtils.getString(R.string.tips_msg_delete_snapshot), o -> {
            QilManager.getInstance().deleteCloudStorageMessageByMessageIds(productKey, deviceName, new String[]{msgId}, new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    ProgressDialogUtlis.getInstance().show(RealVideoActivity.this);
                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.e("消息删除成功", result);
                    ProgressDialogUtlis.getInstance().dismiss(false);
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A code of 0 means the delete succeeded: the screen returns RESULT_OK and
                        // closes. Any other code shows the server's msg. A response that is not
                        // valid JSON is only logged, and the dialog has already been dismissed by
                        // then.
                        if (obj.optInt("code") == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort(obj.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    LogUtils.e("消息删除失败");
                    // Both failure paths only close the progress dialog; the screen stays open.
                    ProgressDialogUtlis.getInstance().dismiss();
                }

                @Override
                public void onError(String error) {
                    LogUtils.e("消息删除错误", error);
                    ProgressDialogUtlis.getInstance().dismiss();
                }
            });
        });
    }

    private void downloadVideo() {
        String filename = CommonUtil.getFileNameWithTime(4);
        // videoFile is the target folder; video is the full path, used for the album refresh on
        // success and for deleting the partial file on failure.
        File videoFile = MyUtils.getVideoFileFolder();
        File video = new File(videoFile, filename);
        // The cloud URL is fetched through a new Transcode instance into the folder under the
        // generated filename.
        QVLManager.downloadCloudVideo(new Transcode(), url, videoFile.getPath(), filename, new OnCloudDownloadListener() {
            @Override
            public void onSuccess() {
                // On success the snapshot is saved as a thumbnail and the new file is handed to
                // MyUtils.refreshAlbumByReceiver.
                saveVideoHead(filename);
                ToastUtils.showShort("视频下载成功");
                CommonUtil.Log(1, "downloadCloudVideo onSuccess");
                MyUtils.refreshAlbumByReceiver(RealVideoActivity.this, video.getAbsolutePath(), true);
            }

            @Override
            public void onFailed(long l) {
                ToastUtils.showShort("视频下载失败");
                CommonUtil.Log(1, "downloadCloudVideo onFailed");
                try {
                    // Removes whatever was written before the failure; an error during deletion is
                    // ignored.
                    video.delete();
                } catch (Exception e) {
                }
            }

            @Override
            public void onDownloadProgress(long l) {
                CommonUtil.Log(1, "downloadCloudVideo process:" + l);
            }
        });
    }

    private void saveVideoHead(String videoName) {
        // Names of five characters or fewer are skipped. Otherwise every "mp4" in the name becomes
        // "jpg" with an IMG_ prefix, e.g. "a1.mp4" becomes "IMG_a1.jpg".
        if (videoName != null && videoName.length() > 5) {
            final String strVideoName = "IMG_" + videoName.replace("mp4", "jpg");
            // File I/O runs off the main thread. Nothing is written if no snapshot was decoded,
            // and the album refresh happens only when the JPEG compression at quality 80 succeeds.
            new Thread() {
                @Override
                public void run() {
                    if (dnPicBitmap != null) {
                        File videoHead = MyUtils.getVideoHeadFileFolder();
                        try {
                            File videoHeadFile = new File(videoHead, strVideoName);
                            try (FileOutputStream out = new FileOutputStream(videoHeadFile)) {
                                if (dnPicBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                                    out.flush();
                                    out.close();
                                    MyUtils.refreshAlbumByReceiver(RealVideoActivity.this, videoHeadFile.getAbsolutePath(), false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Only changes the window flags and the requested orientation; the player is resized in
     * onConfigurationChanged.
     */
    private void toggleFullscreen(boolean isFull) {
        if (isFull) {
            //横屏
            ScreenUtils.setFullScreen(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ScreenUtils.setNonFullScreen(this);
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtil.QhLog(1, " onConfigurationChanged--------------");
        // The orientation is read from the current resources. Portrait restores the bars and sizes
        // the player to screen width by 200dp; any other orientation hides them and fills the
        // display.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullscreen = false;
            title_bar.setVisibility(View.VISIBLE);
            layout_video_info.setVisibility(View.VISIBLE);
            //竖屏
            try {
                int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
                // The cast requires the player's parent to be a FrameLayout; if it throws, the
                // error is logged and the size is left unchanged.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playView.getLayoutParams();
                params.width = screenWidth;
                params.height = SizeUtils.dp2px(200);
                playView.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isFullscreen = true;
            //横屏
            title_bar.setVisibility(View.GONE);
            layout_video_info.setVisibility(View.GONE);
            try {
                int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playView.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                playView.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back reuses the fullscreen button's path, flipping the flag and returning
        // to portrait instead of closing the screen.
        if (isFullscreen) {
            iv_full.callOnClick();
        } else {
            super.onBackPressed();
        }
    }

}

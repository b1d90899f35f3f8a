/*
 * Plays back a device's stored recordings in a video view, draws the recorded spans of one day on
 * a time ruler, and lets the user seek by dragging the ruler, pick another day, ask for 3x
 * playback, and download, pause, resume or stop a fixed range of recording to a file. onResume
 * creates a playback session and onPause destroys it. After the session's stream succeeds, the
 * segment list is requested, and onSuccess registers the per-session listeners that consume it.
 * The timeline listener groups segments by local day in recodeTreeMap, draws one day and seeks
 * into it. Ruler drags pass through MyHandler, which debounces them, snaps the position to
 * recorded data and seeks, while playback timestamps move the ruler back in step.
 */
package com.elneren.shixipc.qihoo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.livecloud.tools.DateUtil;
import com.qihoo.qiotlink.callback.OnQVLDownloadListener;
import com.qihoo.qiotlink.manager.QVLManager;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.qihoo.qiotlink.utils.FileUtils;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.api.QHVCNetGodSees;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.RecordTime;
import com.zjun.widget.TimeRuleView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Each session id, listener registration and ruler field below belongs to the session made by the
 * most recent recordView call.
 */
public class RecordActivity extends BaseActivity {

    private QHVCTextureView playView;
    private String mSessionId;
    private TextView tvHeaderTitle;
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String PK_KEY = "pk";
    private static final String DN_KEY = "dn";
    private static final String DT_KEY = "dt";
    private static final String DATE_FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT_yyyy_MM_dd = "yyyy-MM-dd";
    /**
     * What codes for MyHandler: a debounced ruler seek and a periodic timeline refresh.
     */
    private static final int MSG_NVD_SEEK = 100;
    private static final int MSG_NVD_UPDATE_TIMELINE = 101;
    private String pk = "";
    private String dn = "";
    /**
     * This default is overwritten by whatever onCreate reads from the DT_KEY extra.
     */
    private String deviceTitle = "卡录";
    /**
     * Milliseconds of the day chosen in the date picker; 0 means no day was picked, so the
     * timeline listener starts from the current time instead.
     */
    private long timeInMillis = 0;

    private Context mContext;
    private TimeRuleView trvTimeline;
    /**
     * Raw start/end pairs of the latest timeline response, cleared and refilled on each response.
     */
    private ArrayList<RecordTime> recordTimes = new ArrayList<>();
    /**
     * Keys are local midnights in milliseconds, and values are that day's segments after
     * cross-midnight splitting. The TreeMap's ascending keys make firstKey the earliest recorded
     * day.
     */
    private TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> recodeTreeMap =
            new TreeMap<Long,  List<QHVCNetGodSeesRecordTimeline>>();
    private boolean isFirstRequestTimeline = true;
    /**
     * Runs on the thread that creates the activity, so ruler seeks and refreshes are handled
     * there.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Stays null until the session reports onSuccess, and the download, stop, pause and resume
     * buttons do nothing before that.
     */
    private QHVCSdkValue mQhvcSdkValue;
    /**
     * Id of the latest download started here; stop, pause and resume act only on this one.
     */
    private String mDownloadId;

    /**
     * Opens the screen for one device, passing the two identifiers used to create the session and
     * the title for the header.
     */
    public static void start(Context context,  String pk, String dn, String dt) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra(PK_KEY, pk);
        intent.putExtra(DN_KEY, dn);
        intent.putExtra(DT_KEY, dt);

        context.startActivity(intent);
    }
    /**
     * Local midnight of the day shown on the ruler; 0 until updateRecordTimeline first draws a
     * day. Ruler offsets in seconds are added to it.
     */
    private long selectDate = 0;
    /**
     * Last playback timestamp reported by the session; findValidPos compares a target with it to
     * decide whether the user moved forward or backward.
     */
    private long playPosition = 0;
    /**
     * Time of the last successful seek; isUpdateTimeline blocks ruler updates for 1200 ms after
     * it.
     */
    private long lastSeekTick = 0;
    /**
     * True from a ruler change until MyHandler has handled the resulting seek, so playback
     * timestamps don't move the ruler during the drag.
     */
    private boolean trvTimelineViewMove = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Pads the layout's status-bar view so content isn't drawn under the system bar.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).init();
        mContext = this;

        tvHeaderTitle = findViewById(R.id.tvHeaderTitle);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Download button: starts a download of a fixed time range of recording from the current
        // session.
        findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> queryParams = new HashMap<>();
                // Stream type "1" matches the value recordView sets with setStreamType before
                // creating the session.
                queryParams.put("QHVC_NET_GODSEES_KEY_STREAM_TYPE", "1");

                // No session values exist until onSuccess, so a press before then is ignored.
                if (mQhvcSdkValue == null) {
                    return;
                }

                // Session id plus a tag plus the current milliseconds, so each press gets a new id
                // and the other buttons act on the most recent download.
                mDownloadId = mQhvcSdkValue.getSessionId() + "downloadRecordVideo" + System.currentTimeMillis();
                // The start and end are fixed millisecond timestamps, and the file goes to
                // demoRecord.mp4 under the SDK file helper's directory, replacing nothing in the
                // id scheme above.
                QVLManager.getInstance().downloadRecordVideo(mQhvcSdkValue, mDownloadId, 1633622404000L, 1633623004000L,
                        FileUtils.getIDFileSdcardPath() + "/demoRecord.mp4"
                        ,
                        queryParams, new OnQVLDownloadListener() {

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onSuccess() {
                                Toast.makeText(RecordActivity.this, "onSuccess", Toast.LENGTH_SHORT).show();
                                Log.i("onRecordFileDownloadProgress", "onRecordFileDownloadProgress-----------》onSuccess");
                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onFailed(int result, String msg) {
                                Toast.makeText(RecordActivity.this, "失败" + result + msg, Toast.LENGTH_SHORT).show();
                                Log.i("onRecordFileDownloadProgress", "onRecordFileDownloadProgress-----------》onFailed");
                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onRecordFileDownloadProgress(String sessionId,
                                                                     QHVCNetGodSeesDownloadRecordFileStatus downloadStatus) {
                                // Progress is elapsed download time over the requested span. For
                                // example, real start 1000, current 4000 and requested end 11000
                                // give 3000 / 10000 = 0.3, which becomes 30 after the int cast
                                // drops any fraction.
                                long currentTime = downloadStatus.getCurrentDownloadTimeMs();
                                long startTime = downloadStatus.getRealStartTimeMs();
                                long endTime = downloadStatus.getUserEndTimeMs();
                                long differenceTime = currentTime - startTime;
                                long endDifferenceTime = endTime - startTime;
                                int percent = (int) ((differenceTime * 1.0 / endDifferenceTime) * 100);
                                BigDecimal bigNum = new BigDecimal(percent);
                                // Rounding an already whole percent to two places only changes its
                                // form, giving 30.0 for the example above.
                                double percentDouble = bigNum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                Log.i("onRecordFileDownloadProgress", "onRecordFileDownloadProgress-->====>" + percentDouble);

                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onRecordFileDownloadComplete(String sessionId, int result, QHVCNetGodSeesDownloadRecordFileStatus downloadStatus) {
                                // Same percent calculation as the progress callback, logged once
                                // more when the download finishes.
                                long currentTime = downloadStatus.getCurrentDownloadTimeMs();
                                long startTime = downloadStatus.getRealStartTimeMs();
                                long endTime = downloadStatus.getUserEndTimeMs();
                                long differenceTime = currentTime - startTime;
                                long endDifferenceTime = endTime - startTime;
                                int percent = (int) ((differenceTime * 1.0 / endDifferenceTime) * 100);
                                BigDecimal bigNum = new BigDecimal(percent);
                                double percentDouble = bigNum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                Log.i("onRecordFileDownloadProgress", "onRecordFileDownloadProgress-->====>" + percentDouble);
                                Log.i("onRecordFileDownloadProgress", "onRecordFileDownloadProgress-->onRecordFileDownloadComplete");
                            }


                            @Override
                            public void onUserRequestDeviceStop(String s, int i, String s1) {

                            }

                        });

            }
        });


        // Playback-rate button: asks the session for 3x speed, and when the session confirms a
        // rate, the listener applies it to the local player. The listener is registered again on
        // each press.
        findViewById(R.id.beisu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QHVCNetGodSees.setGodSeesRecordPlayRate(mSessionId, 3.0);
                QHVCNetGodSees.setOnGodSeesRecordPlaybackRateListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordPlaybackRateListener() {
                    @Override
                    public void onGodSeesRecordPlaybackRate(String s, double v) {
                        try {
                            // The player is null until onSuccess. An IllegalStateException from a
                            // player in the wrong state is only logged, so the press has no
                            // further effect.
                            if(mQhvcPlayer != null) {
                                mQhvcPlayer.setPlayBackRate((float) v);
                                Log.e("xx", "setOnGodSeesRecordPlaybackRateListener 倍速设置成功: " + v );
                            }
                        }catch (IllegalStateException e){
                            Log.e("xx", "setOnGodSeesRecordPlaybackRateListener:" + e.getMessage() );

                        }
                    }
                });
            }
        });
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to stop without a session and a started download; false is passed
                // through as the SDK's first stop argument.
                if (mQhvcSdkValue == null || mDownloadId == null) {
                    return;
                }
                QVLManager.getInstance().stopGodSeesDownloadRecordFile(false, mDownloadId);

            }
        });
        findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQhvcSdkValue == null || mDownloadId == null) {
                    return;
                }
                QVLManager.getInstance().pauseGodSeesDownloadRecordFile( mDownloadId);

            }
        });

        findViewById(R.id.resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQhvcSdkValue == null || mDownloadId == null) {
                    return;
                }
                QVLManager.getInstance().resumeGodSeesDowloadRecordFile( mDownloadId);
            }
        });

        // Date picker showing year, month and day only. On confirm, it stores the day and rebuilds
        // the session, so a fresh timeline response seeks into the chosen day.
        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        timeInMillis = date.getTime();
                        pauseView();
                        recordView();
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")//取消按钮文字
                        .setSubmitText("确定")//确认按钮文字
                        .isCenterLabel(false)
                        .build();

                pvTime.show();
            }
        });

        // Missing extras come back as null rather than throwing; an exception here is only
        // printed, and the fields keep whatever was assigned.
        try{
            pk = getIntent().getStringExtra(PK_KEY);
            dn = getIntent().getStringExtra(DN_KEY);
            deviceTitle = getIntent().getStringExtra(DT_KEY);
        }catch (Exception e) {
            e.printStackTrace();
        }

        tvHeaderTitle.setText(deviceTitle);
        playView = (QHVCTextureView) findViewById(R.id.textureView);
        trvTimeline = (TimeRuleView) findViewById(R.id.timeline);

        // The ruler reports seconds from the midnight in selectDate. For example, time 3600 gives
        // selectDate + 3,600,000 ms, one o'clock that day. The int product stays below 2^31 for
        // any time under 86,400.
        trvTimeline.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int time) {

                 long searchTime = selectDate + time * 1000;
                 if (selectDate != 0) {
                     DateUtil.getStringByFormat(new Date(selectDate), DATE_FORMAT_yyyy_MM_dd);
                 }

                // Debounce: each change cancels the pending seek and posts a new one 300 ms later,
                // so only the last position of a drag is sought.
                myHandler.removeMessages(MSG_NVD_SEEK);
                Message msg = myHandler.obtainMessage(MSG_NVD_SEEK, (Object)searchTime);

                myHandler.sendMessageDelayed(msg, 300);
                trvTimelineViewMove = true;


            }
        });

    }

    /**
     * Creates a record-type session keyed by a new id made from the current milliseconds. Every
     * listener in timelineAfterSuccess and every later seek uses that id, so the id must be set
     * before createSession.
     */
    private void recordView() {
        mSessionId = String.valueOf(System.currentTimeMillis());
        QVSSDKManager.getInstance().setStreamType(1);
        QVSSDKManager.getInstance().createSession(this, pk, dn, mSessionId, SessionType.RECORD, playView, new HashMap<>(), new QVSPlayCallbackAdapter(){
            @Override
            public void onCreatePlayerFail(@NotNull String sessionId, int i, @NotNull String s, @Nullable Throwable throwable) {
                super.onCreatePlayerFail(sessionId, i, s, throwable);
                Toast.makeText(RecordActivity.this, "onCreatePlayerFail code:" + i + "  msg:" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPullDataStreamFail(@NotNull String sessionId, int i, @NotNull String s, @Nullable Throwable throwable) {
                super.onPullDataStreamFail(sessionId, i, s, throwable);
                Toast.makeText(RecordActivity.this, "onPullDataStreamFail code:" + i + "  msg:" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStartServiceFail(@NotNull String sessionId, int i, @NotNull String s, @Nullable Throwable throwable) {
                super.onStartServiceFail(sessionId, i, s, throwable);
                Toast.makeText(RecordActivity.this, "onStartServiceFail code:" + i + "  msg:" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(@NotNull String s, final int i, @NotNull final String s1, @Nullable Throwable throwable) {
                super.onFail(s, i, s1, throwable);
                // This failure toast is posted through runOnUiThread; the other failure callbacks
                // show their toasts directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordActivity.this, "code:" + i + "  msg:" + s1, Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onPullDataStreamSuccess(@NotNull String sessionId) {
                super.onPullDataStreamSuccess(sessionId);
                Log.e("xx", "onPullDataStreamSuccess");
                // The segment list is requested only once the data stream is up; the answer
                // arrives in the timeline listener registered by timelineAfterSuccess.
                requestCardTimeline();
            }

            @Override
            public void onPlayerPrepared(@NotNull String s, @NotNull IQHVCPlayerAdvanced iqhvcPlayerAdvanced) {
                // Playback starts as soon as the player reports it is prepared.
                iqhvcPlayerAdvanced.start();
            }

            @Override
            public void onVideoSizeChanged(@NotNull String sessionId, @NotNull IQHVCPlayerAdvanced iqhvcPlayerAdvanced, float v, float v1) {
                super.onVideoSizeChanged(sessionId, iqhvcPlayerAdvanced, v, v1);
                if (playView != null) {
                    // Width over height, so the view can size itself to the stream's aspect ratio.
                    playView.setVideoRatio(v/v1);
                }
            }

            @Override
            public void onSuccess(@NotNull String sessionId, @NotNull IQHVCPlayerAdvanced iqhvcPlayer, @NotNull QHVCSdkValue qhvcSdkValue) {
                Log.e("xx", "sessionId:" + sessionId);
                mQhvcPlayer = iqhvcPlayer;
                mQhvcSdkValue = qhvcSdkValue;
                QHVCNetGodSees.enableGodSeesMonitorVideoState(true);
                timelineAfterSuccess();
            }
        });
        // Resumes the surface that pauseView paused, so the new session can draw into it.
        if (playView != null) {
            playView.resumeSurface();
        }
    }


    /**
     * Player of the current session, set in onSuccess; it stays null before the first session
     * succeeds.
     */
    private IQHVCPlayerAdvanced mQhvcPlayer;
    @Override
    public void onResume() {
        // A new session is created on every resume and destroyed in onPause, so each visible
        // period has its own session id.
        super.onResume();
        recordView();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseView();
    }

    /**
     * Destroys the session by the current id and pauses the surface; the date picker also calls
     * this before recordView to replace the session.
     */
    private void pauseView() {
        QVSSDKManager.getInstance().destorySession(mSessionId);
        if (playView != null) {
            playView.pauseSurface();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the listeners of the current session: timeline, playback timestamp, seek complete,
     * play complete, error, pause and resume.
     */
    private void  timelineAfterSuccess() {

        QHVCNetGodSees.setOnGodSeesRecordTimelineListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordTimelineListener() {

            @Override
            public void onGodSeesRecordTimeline(String s, QHVCNetGodSeesRecordTimeline[] qhvcNetGodSeesRecordTimelines) {
                Log.e("xx", "onGodSeesRecordTimeline");
                if (qhvcNetGodSeesRecordTimelines != null &&
                        qhvcNetGodSeesRecordTimelines.length > 0) {

                    // Both collections are cleared first, so a repeated response, such as a
                    // periodic refresh, replaces the old data instead of adding duplicates.
                    recodeTreeMap.clear();
                    recordTimes.clear();
                    for (QHVCNetGodSeesRecordTimeline time : qhvcNetGodSeesRecordTimelines) {
                        insertRecordTime(recodeTreeMap, time);
                        recordTimes.add(new RecordTime(time.getStartMS(), time.getStartMS() + time.getDurationMS()));
                    }

                    // The day to show is the picked day if one exists, otherwise today.
                    long selectTime = System.currentTimeMillis();
                    if (timeInMillis != 0) {
                        selectTime = timeInMillis;
                    }
                    long begin = dayBegin(selectTime);
                    boolean isFindDate = false;
                    // Key scan equivalent to containsKey; the comparison unboxes the Long key, so
                    // it matches by value.
                    Set<Map.Entry<Long, List<QHVCNetGodSeesRecordTimeline>>> entrys = recodeTreeMap.entrySet();
                    for (Map.Entry<Long, List<QHVCNetGodSeesRecordTimeline>> entry : entrys) {
                        if (entry.getKey() == begin) {
                            isFindDate = true;
                            break;
                        }
                    }
                    if (isFindDate) {
                        List<QHVCNetGodSeesRecordTimeline> timelines = recodeTreeMap.get(begin);
                        updateRecordTimeline(begin, timelines);
                        // For today the start is one hour before now; for a picked day it is one
                        // hour before that midnight. It is then raised to the start of the day's
                        // first stored segment when that is later. For example, now 15:00 with a
                        // first segment at 08:00 keeps 14:00, while a picked day whose first
                        // segment is at 06:00 gives 06:00.
                        long startTime = System.currentTimeMillis() - 60 * 60 * 1000;
                        if (timeInMillis != 0) {
                            startTime = begin - 60 * 60 * 1000;
                        }
                        QHVCNetGodSeesRecordTimeline t = timelines.get(0);
                        if (t != null && startTime < t.getStartMS()) {
                            startTime = t.getStartMS();
                        }
                        // A start point at or before midnight falls outside the chosen day, so
                        // the day's start is sent instead.
                        if (startTime > begin) {
                            netVideoDeviceSeek(startTime, -1);
                        } else {
                            netVideoDeviceSeek(begin, -1);
                        }
                    } else {
                        // No segment falls on the wanted day, so the earliest day in the map is
                        // drawn instead and playback seeks to the start of its first stored
                        // segment.
                        Toast.makeText(RecordActivity.this, "当日无卡录信息，跳转至存在卡录信息的第一天", Toast.LENGTH_SHORT).show();
                        Long firstKey = recodeTreeMap.firstKey();
                        List<QHVCNetGodSeesRecordTimeline> timelines = recodeTreeMap.get(firstKey);
                        updateRecordTimeline(firstKey, timelines);
                        QHVCNetGodSeesRecordTimeline t = timelines.get(0);
                        netVideoDeviceSeek(t.getStartMS(), -1);

                    }
                } else {
                    // A null or empty list leaves both collections holding the previous response.
                    Log.e("xx", "setOnGodSeesRecordTimelineListener 无卡录信息");
                    Toast.makeText(RecordActivity.this, "无卡录信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Receives the current playback timestamp in milliseconds and keeps the ruler in step with
        // it.
        QHVCNetGodSees.setOnGodSeesRecordUpdateCurrentTimestampListener(mSessionId,
                new QHVCNetGodSees.OnGodSeesRecordUpdateCurrentTimestampListener() {
                    // Ruler moves are throttled to one per second. lastUpdateTime lives in this
                    // listener instance, so it starts from 0 again whenever the listener is
                    // registered anew.
                    private final long GAP = 1000;
                    private long lastUpdateTime = 0;

                    @Override
                    public void onGodSeesRecordUpdateCurrentTimestamp(
                            String s, final long l) {
                        // Timestamps are ignored until a day has been drawn. Each one is stored
                        // for findValidPos even while ruler updates are blocked.
                        if (selectDate != 0) {
                            playPosition = l;
                            DateUtil.getStringByFormat(new Date(l), DATE_FORMAT_yyyy_MM_dd_HH_mm_ss);

                            if (isUpdateTimeline()) {
                                if (isSameDay(selectDate, l)) {
                                    if (System.currentTimeMillis() - lastUpdateTime > GAP) {
                                        lastUpdateTime = System.currentTimeMillis();
                                        // Offset from the shown midnight in seconds. For example,
                                        // l = selectDate + 5,400,000 gives 5400, putting the ruler
                                        // at 01:30. Values outside 0 to 86,399 are logged instead.
                                        long gap = (l - selectDate)/  1000;
                                        int currentTime = (int) gap;
                                        if (currentTime >= 0 && currentTime < 24 * 60 * 60) {
                                            trvTimeline.setCurrentTime(currentTime);
                                            DateUtil.getStringByFormat(new Date(selectDate), DATE_FORMAT_yyyy_MM_dd);
                                        } else {
                                            Log.e("xx", "invalid time pos = " + currentTime);
                                        }

                                    }
                                } else {
                                    // Playback has moved into another day, so the ruler is redrawn
                                    // for that day if it has segments. updateRecordTimeline then
                                    // sets selectDate to it, so later timestamps pass isSameDay.
                                    long dayBegin = dayBegin(l);
                                    List<QHVCNetGodSeesRecordTimeline> timelines = recodeTreeMap.get(dayBegin);
                                    if (timelines != null) {
                                        updateRecordTimeline(dayBegin, timelines);
                                    } else {
                                        Log.e("xx", "no data day=" + getTimeString(dayBegin));
                                    }

                                }
                            }
                        }

                    }
                });
        // These remaining listeners only log what the session reports.
        QHVCNetGodSees.setOnGodSeesSeekCompleteListener(mSessionId, new QHVCNetGodSees.OnGodSeesSeekCompleteListener() {
            @Override
            public void onGodSeesSeekComplete(String s) {
                Log.e("xx", "seek complete");
            }
        });

        QHVCNetGodSees.setOnGodSeesRecordPlayCompleteListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordPlayCompleteListener() {
            @Override
            public void onGodSeesRecordPlayComplete(String s) {
                Log.e("xx", s + " 卡录播放结束");
            }
        });

        QHVCNetGodSees.setOnGodSeesErrorListener(mSessionId, new QHVCNetGodSees.OnGodSeesErrorListener() {
            @Override
            public void onGodSeesError(String s, int i) {
                Log.e("xx", "nvd onError: sid = " + s + " errCode = " + i);
            }
        });


        QHVCNetGodSees.setOnGodSeesRecordPauseListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordPauseListener() {
            @Override
            public void onGodSeesRecordPause(String s) {
                Log.e("xx", "onRecordPauseRespond " + s);
            }
        });

        QHVCNetGodSees.setOnGodSeesRecordResumeListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordResumeListener() {
            @Override
            public void onGodSeesRecordResume(String s) {
                Log.e("xx", "onRecordResumeRespond " + s);
            }
        });

    }

    /**
     * Asks for every segment from epoch 0 up to ten minutes past now. A nonzero return is only
     * logged; the data comes back through the timeline listener.
     */
    private void requestCardTimeline() {
        Log.e("xx", "requestCardTimeline");

        int ret = QHVCNetGodSees.getGodSeesRecordTimeline(mSessionId, 0, System.currentTimeMillis() + 10 * 60 * 1000);
        if (ret != 0) {
            Log.e("xx", "getRecordTimeline ret = " + ret);
        }
    }

    /**
     * 按天分组插入录像时间段，跨天的时间段拆分后插入到后一天
     * @param recodeTreeMap
     * @param recordTime
     */
    private void insertRecordTime(TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> recodeTreeMap,
                                         QHVCNetGodSeesRecordTimeline recordTime) {

        // Start and end are both logged through getTimeString, which prints only clock time.
        Log.e("xx", "insert record time-> " + recordTime.toString() +
                getTimeString(recordTime.getStartMS()) + "-----" +
                getTimeString(recordTime.getStartMS() + recordTime.getDurationMS()));

        long startDayBegin = dayBegin(recordTime.getStartMS());
        List<QHVCNetGodSeesRecordTimeline> timelineList = recodeTreeMap.get(startDayBegin);
        if (timelineList == null ) {
            timelineList = new ArrayList<>();
            // The new list goes into the field map. Every shown call passes that same map, so the
            // lookup above and this insert use one map.
            this.recodeTreeMap.put(startDayBegin, timelineList);
        }
        // Worked split: a segment starting 23:30 and lasting two hours adds 23:30:00.000 with
        // duration nextDay - 1 - start, ending 23:59:59.999. The remainder from next midnight, 1 h
        // 30 min long, is inserted recursively, which also handles spans of several days.
        if (!isSameDay(recordTime.getStartMS(), recordTime.getStartMS() + recordTime.getDurationMS())) {
            long startUtc = recordTime.getStartMS();
            long durationUtc = recordTime.getDurationMS();
            long endUtc = startUtc + durationUtc;
            long dayBegin = dayBegin(startUtc);
            // One calendar day is added to the midnight, so days of unusual length still line up
            // on the next midnight.
            long nextDay = nextDay(dayBegin);

            QHVCNetGodSeesRecordTimeline t = new QHVCNetGodSeesRecordTimeline(startUtc, nextDay - 1 - startUtc);
            timelineList.add(t);
            Log.e("xx", "split time. " + getTimeString(startUtc) + "-----" + getTimeString(endUtc) + "\n" +
                    "add record time begin = " + getTimeString(startUtc) + " end = " + getTimeString(startUtc + nextDay - 1 - startUtc)
            );
            // A segment ending exactly at the next midnight leaves a zero-length remainder, which
            // this strict check skips.
            if (nextDay < endUtc) {
                QHVCNetGodSeesRecordTimeline nextT = new QHVCNetGodSeesRecordTimeline(nextDay, endUtc - nextDay);
                insertRecordTime(recodeTreeMap, nextT);
            }

        } else {
            timelineList.add(recordTime);
        }
    }
    /**
     * Turns a day's segments into second offsets from its midnight, drops parts outside the day,
     * merges parts that touch, and hands the result to the ruler.
     */
    private void updateRecordTimeline(long date, List<QHVCNetGodSeesRecordTimeline> timeList) {
        long dayBegin = dayBegin(date);

        List<TimeRuleView.TimePart> parts = new ArrayList<>();
        for (QHVCNetGodSeesRecordTimeline time : timeList) {
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            // The millisecond offset within a day fits in an int, at most 86,399,999. For example,
            // 08:00 for 30 minutes gives start 28,800 and end 30,600. A split part from 23:30 with
            // 1,799,999 ms truncates to 1799, ending at 86,399, which is kept.
            timePart.startTime = (int) (time.getStartMS() - dayBegin) / 1000;
            timePart.endTime = (int) (timePart.startTime + time.getDurationMS() / 1000L);
            if (timePart.startTime < 0 || timePart.endTime > 24 * 60 * 60 - 1) {
                Log.e("xx", "timelime data exception. " +
                        time.getStartMS() + "-->" + (time.getStartMS() + time.getDurationMS())
                        + ", startTime=" + timePart.startTime + "--endTime=" + timePart.endTime);

            } else {
                parts.add(timePart);
            }
        }
        List<TimeRuleView.TimePart> finalParts = new ArrayList<>();
        TimeRuleView.TimePart part = parts.get(0);
        TimeRuleView.TimePart finalPart = new TimeRuleView.TimePart();
        finalPart.startTime = part.startTime;
        finalPart.endTime = part.endTime;

        // 首尾相接的时间段合并为一段
        for (int i = 1; i < parts.size(); ++i) {
            TimeRuleView.TimePart next = parts.get(i);
            if (finalPart.endTime == next.startTime) {
                finalPart.endTime = next.endTime;
                Log.e("xx", "merge date: " + finalPart.startTime + "--" + next.endTime);
            } else {
                finalParts.add(finalPart);

                finalPart = new TimeRuleView.TimePart();
                finalPart.startTime = next.startTime;
                finalPart.endTime = next.endTime;
            }

        }
        finalParts.add(finalPart);
        if (finalParts.size() > 0) {
            // The only assignment of selectDate, so the ruler listener and the timestamp listener
            // work relative to the day drawn last.
            selectDate = dayBegin;
            trvTimeline.setTimePartList(finalParts);
            // Every shown caller passes a midnight, so the ruler is placed at the start of the
            // first merged part.
            if (dayBegin == date) {
                trvTimeline.setCurrentTime(finalParts.get(0).startTime);
            } else {
                trvTimeline.setCurrentTime((int) (date - dayBegin) / 1000);
            }

        }
    }

    /**
     * Every shown caller passes -1 as the end. A 0 result counts as success and records the time
     * for isUpdateTimeline; any other result is shown in a toast.
     */
    private boolean netVideoDeviceSeek(long pos, long endUtc) {
        Log.e("xx", "seek:" + pos);
        int ret = QHVCNetGodSees.setGodSeesRecordSeek(mSessionId, pos, endUtc);
        if (ret == 0) {
            Log.e("xx", "seek true");
            lastSeekTick = System.currentTimeMillis();
            return true;
        } else {
            Log.e("xx", "seek false:" + ret);
            Toast.makeText(RecordActivity.this, "recordSeek ret = " + ret, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    /**
     * Returns pos if it lies in one of that day's segments. Otherwise it returns the nearest edge
     * in the direction of movement from playPosition, tries the other direction if that fails, and
     * returns -1 for a day without data. For example, with 08:00–09:00 and 10:00–11:00, moving
     * from 08:30 to 09:30 gives 10:00, and from 10:30 to 09:30 gives 09:00.
     */
    private long findValidPos(long dayBegin, long pos) {
        Log.e("xx", "dayBegin:" + dayBegin );
        Log.e("xx", "pos:" + pos );
        List<QHVCNetGodSeesRecordTimeline> recordTimeline = recodeTreeMap.get(dayBegin);
        if (recordTimeline != null) {
            if (isPosValid(recordTimeline, pos)) {
                return pos;
            } else {
                boolean forward = (pos - playPosition > 0) ? true : false;
                Log.e("xx", "first search forward : " + forward);
                if (forward) {
                    long nearPos = findForwardValidPos(recordTimeline, pos);
                    if (nearPos == -1) {
                        nearPos = findBackwardValidPos(recordTimeline, pos);
                    }

                    return nearPos;
                } else {
                    long nearPos = findBackwardValidPos(recordTimeline, pos);
                    if (nearPos == -1) {
                        nearPos = findForwardValidPos(recordTimeline, pos);
                    }
                    return nearPos;
                }
            }

        } else {
            return -1;
        }

    }

    /**
     * Formats in the default time zone; values below one hour of milliseconds are printed as
     * minutes and seconds only.
     */
    public static String getTimeString(long utc) {
        SimpleDateFormat hourFormat=new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat minuteFormat=new SimpleDateFormat("mm:ss");
        SimpleDateFormat orignalFormat=new SimpleDateFormat("MM_dd_HH_mm_ss_SSS");
        if (utc >= 60 * 60 * 1000) {
            return hourFormat.format(new Date(utc));
        } else {
            return minuteFormat.format(new Date(utc));
        }

    }

    /**
     * Local midnight of the timestamp's day in the default time zone; the map keys and selectDate
     * are built with it.
     */
    private static long dayBegin(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Compares calendar year, month and day in the default time zone, not a 24-hour distance.
     */
    private static boolean isSameDay(long now, long option){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(option);
        Calendar selectCal = Calendar.getInstance();
        selectCal.setTimeInMillis(now);

        return (cal.get(Calendar.YEAR) == selectCal.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == selectCal.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == selectCal.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Adds one calendar day and keeps the wall-clock time, so a midnight gives the next midnight.
     */
    private static long nextDay(long timestamp){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        long nextTime = cal.getTimeInMillis();

        return nextTime;
    }

    /**
     * Start of the first segment in list order that begins after pos, or -1 if none does.
     */
    private long findForwardValidPos(List<QHVCNetGodSeesRecordTimeline> recordTimeline, long pos) {
        for (QHVCNetGodSeesRecordTimeline time : recordTimeline) {
            if (time.getStartMS() > pos) {
                return time.getStartMS();
            }
        }
        return -1;
    }

    /**
     * Scans from the end of the list and returns the end of the first segment found that ends
     * before pos, or -1.
     */
    private long findBackwardValidPos(List<QHVCNetGodSeesRecordTimeline> recordTimeline, long pos) {
        for (int i = recordTimeline.size() - 1; i >= 0; --i) {
            QHVCNetGodSeesRecordTimeline time = recordTimeline.get(i);
            long end = time.getStartMS() + time.getDurationMS();
            if (end < pos) {
                return end;
            }
        }
        return -1;
    }

    /**
     * Both segment edges count as inside.
     */
    private boolean isPosValid(List<QHVCNetGodSeesRecordTimeline> recordTimeline, long pos) {
        for (QHVCNetGodSeesRecordTimeline time : recordTimeline) {
            if (time.getStartMS() <= pos && pos <= time.getStartMS() + time.getDurationMS()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks ruler updates during a drag and for 1200 ms after a successful seek, so timestamps
     * arriving just after a seek don't move the ruler away from the sought position.
     */
    private boolean isUpdateTimeline() {
        if (trvTimelineViewMove) {
            return false;
        }
        return System.currentTimeMillis() - lastSeekTick >= 1200;
    }

    /**
     * Static, holding the activity only weakly, so queued messages don't keep a finished activity
     * alive; messages arriving after it is collected are dropped.
     */
    public static class MyHandler extends Handler {

        private final WeakReference<RecordActivity> mActivity;

        public MyHandler(RecordActivity activity) {
            mActivity = new WeakReference<RecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordActivity activity = mActivity.get();

            if(activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_NVD_SEEK:
                    // The object is the boxed Long posted by the ruler listener.
                    long searchPos = (long)msg.obj;
                    Log.e("xx", "MyHandler handleMessage msg.what: " + msg.what + ", pos="+ searchPos);
                    // The day is taken from the requested position, which lies in the day shown
                    // on the ruler.
                    long dayBegin = dayBegin(searchPos);
                    long pos = activity.findValidPos(dayBegin, searchPos);
                    if (pos != -1) {
                        activity.netVideoDeviceSeek(pos, -1);
                        // When the target was snapped to a segment edge, the ruler moves to the
                        // snapped point. For example, a snap to 10:00 sets 36,000 seconds.
                        if (pos != searchPos) {
                            int position = (int) (pos - dayBegin(pos)) / (1000);
                            activity.trvTimeline.setCurrentTime(position);
                            DateUtil.getStringByFormat(new Date(activity.selectDate), DATE_FORMAT_yyyy_MM_dd);
                        }
                    } else {
                        Log.e("xx", "not find valid pos");
                    }
                    // Cleared even when no position was found, so playback timestamps can move the
                    // ruler again.
                    activity.trvTimelineViewMove = false;
                    break;

                case MSG_NVD_UPDATE_TIMELINE:
                    Log.e("xx", "MyHandler handleMessage msg.what: " + msg.what);
                    // Refreshes the segment list, and after this, every 60 seconds. Removing
                    // pending copies first keeps only one refresh scheduled.
                    activity.requestCardTimeline();
                    activity.myHandler.removeMessages(MSG_NVD_UPDATE_TIMELINE);
                    activity.myHandler.sendEmptyMessageDelayed(MSG_NVD_UPDATE_TIMELINE, 60 * 1000);
                    break;

                default:
                    break;
            }
        }
    }


}

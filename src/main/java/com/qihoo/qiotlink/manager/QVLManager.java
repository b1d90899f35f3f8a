/*
 * Offers recording and download operations over the video libraries. Local recording runs on a
 * given player. Cloud record files are downloaded through QHVCNetGodSees and tracked by a file
 * key, which the stop, pause and resume calls take as well. Record timelines are queried through a
 * session opened on the shared QVSsdk from QVSSDKManager. Cloud video is downloaded by remuxing
 * through a Transcode object that the caller supplies. Each method forwards to a library and
 * relays its callbacks to the caller's listener. The file-key download must be created, have its
 * listeners registered and then be started, in that order.
 */
package com.qihoo.qiotlink.manager;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.livecloud.play.jni.Transcode;
import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.qihoo.qiotlink.bean.RecordTime;
import com.qihoo.qiotlink.callback.OnCloudDownloadListener;
import com.qihoo.qiotlink.callback.OnQVLDownloadListener;
import com.qihoo.qiotlink.callback.OnQVLTimelinesListener;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.api.QHVCNetGodSees;
import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimeline;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QVLManager {
    private static volatile QVLManager qvlManager;

    /**
     * Creates the instance lazily with double-checked locking on the volatile field, so only the
     * first caller builds it.
     */
    public static QVLManager getInstance() {
        if (qvlManager == null) {
            synchronized (QilManager.class) {
                if (qvlManager == null) {
                    qvlManager = new QVLManager();
                }
            }
        }
        return qvlManager;
    }

    private Application context;

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private QVLManager(){}

    /**
     * 开始本地录像
     * @param qhvcPlayerAdvanced 播放器实例
     * @param videoUrl 视频存储路径
     */
    public int startRecorder(IQHVCPlayerAdvanced qhvcPlayerAdvanced,String videoUrl, IQHVCPlayerAdvanced.OnRecordListener onRecordListener){
        // Records to the path in videoUrl in mp4 format, passing null as the third argument. The
        // player's result code is returned unchanged.
        return qhvcPlayerAdvanced.startRecorder(videoUrl, "mp4", null, onRecordListener);
    }


    /**
     * 结束本地录像
     * @param qhvcPlayerAdvanced 播放器实例
     */
    public int stopRecorder(IQHVCPlayerAdvanced qhvcPlayerAdvanced) {
        return qhvcPlayerAdvanced.stopRecorder();
    }

    /**
     * 下载云录像
     * @param qhvcSdkValue 播放信息实体类
     * @param qvlDownloadListener 云录像下载回调
     */
    public void downloadRecordVideo(QHVCSdkValue qhvcSdkValue, String fileKey, long startMs, long endMs, String videoUrl
                        , Map<String, Object> options, final OnQVLDownloadListener qvlDownloadListener){
        Log.v("QVLManager","qhvcSdkValue.getProductId():"+qhvcSdkValue.getProductId() +
                ";qhvcSdkValue.getAuthTime():"+qhvcSdkValue.getAuthTime()+
                ";qhvcSdkValue.getRandomNum():"+qhvcSdkValue.getRandomNum()+
                ";qhvcSdkValue.getSessionId():"+qhvcSdkValue.getSessionId()+
                ";qhvcSdkValue.getSn():"+qhvcSdkValue.getSn());
        // Creates the download task for fileKey, using the device id read from the context in
        // QilManagerConfig. Its completion listener passes success, or the error code and
        // description, straight to the caller's listener.
        QHVCNetGodSees.createGodSeesDownloadRecordFileByProductId(qhvcSdkValue.getProductId(),qhvcSdkValue.getAuthTime(), qhvcSdkValue.getRandomNum(),
                qhvcSdkValue.getAuthorization(),
                fileKey,
                DeviceIDUtils.getIMEI2(QilManagerConfig.getContext()),
                "",
                qhvcSdkValue.getSn(),
                1,
                startMs,
                endMs,
                videoUrl,options, new QHVCNetGodSees.OnGodSeesCompletionListener() {
                    @Override
                    public void onSuccess() {
                        qvlDownloadListener.onSuccess();
                    }
                    @Override
                    public void onFailed(int errCode, String errDesc) {
                        qvlDownloadListener.onFailed(errCode,errDesc);
                    }
                });

        // The progress and completion listeners are bound to this fileKey before the download
        // starts, so its events reach the caller from the outset.
        QHVCNetGodSees.setOnGodSeesDownloadRecordFileListener(fileKey, new QHVCNetGodSees.OnGodSeesDownloadRecordFileListener() {
            @Override
            public void onRecordFileDownloadProgress(String fileKey, QHVCNetGodSeesDownloadRecordFileStatus qhvcNetGodSees_fileStatus) {
                qvlDownloadListener.onRecordFileDownloadProgress(fileKey,qhvcNetGodSees_fileStatus);
            }
            @Override
            public void onRecordFileDownloadComplete(String fileKey, int i, QHVCNetGodSeesDownloadRecordFileStatus qhvcNetGodSees_fileStatus) {
                qvlDownloadListener.onRecordFileDownloadComplete(fileKey,i,qhvcNetGodSees_fileStatus);
            }
        });

        // Device-stop requests for this fileKey are forwarded with their error code and tips.
        QHVCNetGodSees.setOnGodSeesUserRequestDeviceStopListener(fileKey, new QHVCNetGodSees.OnGodSeesUserRequestDeviceStopListener() {
            @Override
            public void onUserRequestDeviceStop(String fileKey, int errCode, String errorTips) {
                qvlDownloadListener.onUserRequestDeviceStop(fileKey,errCode,errorTips);
            }
        });

        // Starts the download only once creation and listener registration are done.
        QHVCNetGodSees.startGodSeesDownloadRecordFile(fileKey);
    }


    /**
     * 停止下载
     * @param isForce
     * @param fileKey
     * @return
     */
    public int stopGodSeesDownloadRecordFile(boolean isForce,String fileKey) {
        // The library takes the file key first and the force flag second, the reverse of this
        // method's parameter order.
        return QHVCNetGodSees.stopGodSeesDownloadRecordFile(fileKey,isForce);
    }


    /**
     * 暂停下载
     * @param fileKey
     * @return
     */
    public int pauseGodSeesDownloadRecordFile(String fileKey) {
        return QHVCNetGodSees.pauseGodSeesDownloadRecordFile(fileKey);
    }


    /**
     * 恢复下载
     * @param fileKey
     * @return
     */
    public int resumeGodSeesDowloadRecordFile(String fileKey) {
        return QHVCNetGodSees.resumeGodSeesDowloadRecordFile(fileKey);
    }

    /**
     * 获取录像时间轴
     * @param context 上下文
     * @param deviceId 设备id
     * @param productId 产品id
     * @param videoStream 视频品质
     * @param accessToken 接入token
     * @param startTime 查询起始时间
     * @param endTime 查询结束时间
     * @param onQVLTimelinesListener 录像时间轴回调接口
     */
    public void getGodSeesRecordTimeline(Context context, final String deviceId, final String productId, int videoStream, String accessToken, final long startTime, final long endTime, final OnQVLTimelinesListener onQVLTimelinesListener) {
        // The stream type is set on the shared QVSsdk instance before the session is created from
        // it.
        QVSSDKManager.getInstance().setStreamType(videoStream);
        //时间轴查询，需开启一个会话
        QVSSDKManager.getInstance().createSession(context, deviceId, productId, accessToken, SessionType.RECORD, new QVSPlayCallbackAdapter(){
            @Override
            public void onFail(@NotNull String sessionId, int errorCode, @NotNull String errorMessage, @Nullable Throwable cause) {
                // The adapter's own handling runs first, and then the failure goes to the caller.
                super.onFail(sessionId, errorCode, errorMessage, cause);
                onQVLTimelinesListener.onFail(sessionId, errorCode, errorMessage, cause);
            }

            // Session success and player preparation are ignored here; the timeline request waits
            // until the data stream has been pulled.
            @Override
            public void onSuccess(@NotNull String sessionId, @NotNull IQHVCPlayerAdvanced iqhvcPlayerAdvanced, @NotNull QHVCSdkValue qhvcSdkValue) {
            }

            @Override
            public void onPlayerPrepared(@NotNull String s, @NotNull IQHVCPlayerAdvanced iqhvcPlayerAdvanced) {

            }

            @Override
            public void onPullDataStreamFail(@NotNull String sessionId, int errorCode, @NotNull String errorMessage, @Nullable Throwable cause) {
                onQVLTimelinesListener.onFail(sessionId, errorCode, errorMessage, cause);
            }

            @Override
            public void onPullDataStreamSuccess(@NotNull final String sessionId) {
                // A fresh list is made for each successful pull, so results from separate pulls
                // never mix.
                final ArrayList<RecordTime> recordTimeList = new ArrayList<>();
                QHVCNetGodSees.getGodSeesRecordTimeline(sessionId, 0, startTime, endTime, new QHVCNetGodSees.OnGodSeesRecordTimelineByTypeListener() {
                    @Override
                    public void onGodSeesRecordTimeline(String serverId, QHVCGodSeesRecordTimeline[] recordTimeline, int recordTimeLineType) {
                        // For a null or empty timeline the loop is skipped, but the listener is
                        // still called with the empty list and the raw array, which may be null.
                        if (recordTimeline != null && recordTimeline.length > 0) {
                            for (int index = 0; index < recordTimeline.length; index++) {
                                // The end is start plus duration; for example, start 60000 and
                                // duration 15000 give a RecordTime from 60000 to 75000.
                                recordTimeList.add(new RecordTime(
                                        recordTimeline[index].getStartMS(),
                                        recordTimeline[index].getStartMS() + recordTimeline[index].getDurationMS()
                                ));
                            }
                        }
                        onQVLTimelinesListener.onGetRecordTimelines(sessionId, recordTimeList, recordTimeline);
                    }
                });
            }
        }, startTime, endTime);
    }

    /**
     * 下载云录像
     * @param videoUrl 播放地址
     * @param startMs 开始时间
     * @param endMs 结束时间
     * @param outputPath 输出路径
     * @param outputName 输出名称
     * @param cloudDownloadListener 云录像下载回调
     */
    public static void downloadCloudVideo(final Transcode transcode, String videoUrl, long startMs, long endMs, String outputPath, String outputName, final OnCloudDownloadListener cloudDownloadListener){
        // create must run before startRemux. The caller owns the Transcode object, and the
        // terminal callbacks destroy it.
        transcode.create();
        transcode.startRemux(videoUrl, startMs, endMs, outputPath, outputName, new Transcode.TranscodeMsgCallBack() {
            @Override
            public void onMsg(long what, long arg1) {
                // The three checks are separate ifs, so each message is tested against every case.
                // Progress is forwarded on the callback's own thread without switching.
                if(what == Transcode.TranscodeTCommandProgress){
                    //返回转码进度
                    Log.d("testTranscode","下载进度 " + arg1);
                    cloudDownloadListener.onDownloadProgress(arg1);
                }
                if(what == Transcode.TranscodeTCommandSucess){
                    Log.d("testTranscode","下载进度成功");
                    // Success is posted to the UI thread, where the transcode is destroyed before
                    // the listener hears of it.
                    GPThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transcode.destory();
                            cloudDownloadListener.onSuccess();
                        }
                    });
                }
                if(what == Transcode.TranscodeTCommandError){
                    Log.d("testTranscode","下载进度失败 " + arg1);
                    // On error, arg1 carries the error value. It is passed to onFailed after the
                    // transcode has been destroyed on the UI thread.
                    GPThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transcode.destory();
                            cloudDownloadListener.onFailed(arg1);
                        }
                    });
                }
            }
        });
    }

    /**
     * 下载云录像
     * @param videoUrl 播放地址
     * @param outputPath 输出路径
     * @param outputName 输出名称
     * @param cloudDownloadListener 云录像下载回调
     */
    public static void downloadCloudVideo(final Transcode transcode, String videoUrl, String outputPath, String outputName, final OnCloudDownloadListener cloudDownloadListener){
        // Delegates with both startMs and endMs set to 0; how Transcode.startRemux reads those
        // zeros is up to that library.
        downloadCloudVideo(transcode, videoUrl, 0, 0, outputPath, outputName, cloudDownloadListener);
    }

    /**
     * 停止下载云录像视频
     * @param transcode
     */
    public static void stopDownloadCloudVideo(Transcode transcode){
        // Stops the remux and then destroys the transcode. If the remux had already ended, its
        // success or error callback will already have destroyed it on the UI thread.
        transcode.stopRemux();
        transcode.destory();
    }
}

/*
 * Runs a one-to-one audio call in which WebRTC talks to a native QHVCRtcGateway session instead of
 * a network peer. start and stop queue events for a worker HandlerThread, and the EventHandler on
 * that thread runs every call step. The worker builds the factory, the PeerConnection and a local
 * audio track, then creates an offer. Events 200, 201 and 202 then carry the call setup forward:
 * the offer is set as the local description, it is handed to the gateway (which returns the answer
 * and a candidate), and that answer and candidate are applied. Gateway frames reach
 * QHVCOneToOneRTCCallBack, senFrame pushes frames into the session, and nativeGatewaySession is
 * read and written under the instance monitor.
 */
package com.qihoo.videocloud.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.AudioParam;
import com.qihoo.livecloud.tools.LocalSoLoadManager;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.videocloud.gateway.QHVCRtcGateway;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.AudioPcmObserver;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Loggable;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * Used as a process-wide singleton through getInstance, so all callers share one worker thread,
 * one peer connection and one gateway session at a time.
 */
public class RTCClient {

    static {
        // Runs once when the class is first initialised, so the native libraries are loaded before
        // any QHVCRtcGateway native call in this class.
        LocalSoLoadManager.getInstance().loadSo("transcore", "qhffmpeg", "gateway");
    }

    private static final String TAG = "[RTCClient] ";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private volatile static RTCClient instance = null;

    /**
     * Id given to the local audio track in rtcInitWithCreateOffer.
     */
    public static final String kARDAudioTrackId = "ARDAMSa0";
    /**
     * Same text as the stream id literal added to the id list in rtcInitWithCreateOffer.
     */
    private static final String kARDMediaStreamId = "ARDAMS";

    /**
     * Event id passed to Stats.notifyCommonStat together with the measured call duration.
     */
    private static final int ST_RTC_DURATION = 4101;

    private String mProductId;

    private Context context;

    private PeerConnectionFactory factory;

    private PeerConnection connection;

    private AudioTrack localAudioTrack;
    private AudioSource audioSource;
    private boolean capturerAudioMute = false;
    private AudioTrack remoteAudioTrack;
    private boolean remoteAudioMute = false;

    /**
     * Native gateway session handle; 0 means no session. It is set after event 201 and cleared on
     * stop, both under the instance monitor, which senFrame also takes before using it.
     */
    private long nativeGatewaySession;

    private RTCAudioManager audioManager;

    /**
     * Format handed to QHVCRtcGateway.createSession; falls back to AudioParam(0, 16000, 1) when
     * start passes null.
     */
    private AudioParam gatewayInAudioFmt;

    private AudioParam gatewayOutAudioFmt;

    /**
     * Passed to QHVCRtcGateway.createAnswer when the answer SDP is built.
     */
    private int mAudioPacketDuration;

    private QHVCCallback<String> notifyCallback;

    private QHVCOneToOneRTCCallBack qhvcOneToOneRTCCallBack;

    /**
     * True between handling the start event and the stop event. It blocks a second start, lets
     * stop skip teardown when nothing started, drops gateway frames after stop, and ends the stats
     * polling loop.
     */
    private AtomicBoolean isRtcStart = new AtomicBoolean(false);

    private StatsCallback statsCallback;

    public void setStatsCallback(StatsCallback statsCallback) {
        this.statsCallback = statsCallback;
    }

    public void setQhvcOneToOneRTCCallBack(QHVCOneToOneRTCCallBack qhvcOneToOneRTCCallBack) {
        this.qhvcOneToOneRTCCallBack = qhvcOneToOneRTCCallBack;
    }

    /**
     * Delay in milliseconds between audio level polls. It is read each time requestRtcStats is
     * posted, so a change applies to the next poll.
     */
    private int mRtcStatusCallBackInterVal = 300;


    /**
     * Only sets the delay used for future polls; a poll already posted keeps its old delay.
     */
    public void setAudioVolumeInterval(int intervalMs) {
        this.mRtcStatusCallBackInterVal = intervalMs;
    }

    public interface StatsCallback {
        void onStats(Map<String, String> result);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static RTCClient getInstance() {
        if (instance == null) {
            synchronized (RTCClient.class) {
                if (instance == null) {
                    instance = new RTCClient();
                }
            }
        }
        return instance;
    }

    /**
     * Set at construction and reset when the start event is handled; dotRtcDuration subtracts it
     * from the current time to get the call length.
     */
    private long startRtcTime = System.currentTimeMillis();
    private String mSid = "";

    /**
     * threadInit must run before addEvent; without a running handler addEvent returns false and
     * the start is silently dropped. Later SDP failures reach notifyCallback.onFailed through the
     * error event, on the worker thread.
     */
    public synchronized void start(Context context, String sid,
                                   AudioParam inAudioParam, AudioParam outAudioParam, int audioPacketDuration,
                                   String productId,
                                   QHVCOneToOneRTCCallBack rtcFrameCallback,
                                   QHVCCallback<String> notifyCallback) {
        Logger.i(TAG, TAG + " call start rtc");
        threadInit(context);
        audioManagerStart(context);
        addEvent(new Param.ApiRtcStart(context, sid, inAudioParam, outAudioParam, audioPacketDuration,
                productId, rtcFrameCallback, notifyCallback));
    }

    /**
     * The audio manager is stopped at once on the caller's thread, while the rest of the teardown
     * is queued. If start never ran, no handler exists, the event is dropped and notifyCallback is
     * never called.
     */
    public synchronized void stop(QHVCCallback<String> notifyCallback) {
        Logger.i(TAG, TAG + " call stop rtc");
        audioManagerStop();
        addEvent(new Param.ApiRtcStop(notifyCallback));
    }

    /**
     * Holding the monitor keeps the stop event from destroying the session during the native call.
     * The call is a no-op before event 201 has created a session and after stop.
     */
    public void senFrame(int frameType, long pts, int data_len, long duration, int param1, int param2) {
        synchronized (RTCClient.this) {
            if (nativeGatewaySession != 0) {
                QHVCRtcGateway.sendFrame(nativeGatewaySession, frameType, pts, data_len, duration, param1, param2);
            }
        }
    }

    /**
     * The boolean return only says whether the task was queued, not whether muting worked. The
     * flag is stored on the worker thread, so a later rtcInitWithCreateOffer creates the local
     * track already in this state.
     */
    public boolean muteLocalAudioStream(final boolean mute) {

        Logger.i(TAG, TAG + " " + "muteLocalAudioStream mute=" + mute);

        return addRunnable(new Runnable() {
            @Override
            public void run() {
                // Saved even when no track exists yet, so the mute still takes effect when the
                // track is created.
                capturerAudioMute = mute;

                if (localAudioTrack != null) {
                    boolean setEnabledRet = localAudioTrack.setEnabled(!mute);
                    Logger.i(TAG, TAG + " local " + localAudioTrack.kind() + " track(" + localAudioTrack.id() + ") setEnabled=" + (!mute) +
                            " ret=" + setEnabledRet);

                    if (!setEnabledRet) {
                        Logger.e(TAG, TAG + " " + "muteLocalAudioStream mute=(" + mute + ") failed");
                    }
                } else {
                    Logger.e(TAG, TAG + " " + "muteLocalAudioStream mute=(" + mute + ") failed. local audio track is null");
                }
            }
        });
    }

    /**
     * Same pattern as muteLocalAudioStream. The stored flag is also applied in onAddStream, so a
     * mute requested before the remote stream arrives still takes effect.
     */
    public boolean muteRemoteAudioStream(final boolean mute) {

        Logger.i(TAG, TAG + " " + "muteRemoteAudioStream mute=" + mute);

        return addRunnable(new Runnable() {
            @Override
            public void run() {
                remoteAudioMute = mute;
                if (remoteAudioTrack != null) {
                    boolean setEnabledRet = remoteAudioTrack.setEnabled(!mute);
                    Logger.i(TAG, TAG + " remote " + remoteAudioTrack.kind() + " track(" + remoteAudioTrack.id() + ") setEnabled=" + (!mute) +
                            " ret=" + setEnabledRet);

                    if (!setEnabledRet) {
                        Logger.e(TAG, TAG + " " + "muteRemoteAudioStream mute=(" + mute + ") failed");
                    }
                } else {
                    Logger.e(TAG, TAG + " " + "muteRemoteAudioStream mute=(" + mute + ") failed. remote audio track is null");
                }
            }
        });
    }

    /**
     * The callback is stored at once, but the observer is registered on the worker thread and only
     * if the factory exists, so this must be called after the start event has built it. rtcDestory
     * clears the callback on stop.
     */
    public boolean setLocalAudioCallback(final LocalAudioCallback mCallback) {
        this.mLocalAudioCallback = mCallback;
        return addRunnable(new Runnable() {
            @Override
            public void run() {
                if (factory != null) {
                    mLocalAudioPcmObserver = new LocalAudioPcmObserver();
                    factory.setAudioFrameMixObserver(mLocalAudioPcmObserver, 1);
                } else {
                    Logger.e(TAG, TAG + ",setPitch failed, PeerConnectionFactory is NULL!");
                }
            }
        });
    }

    public interface LocalAudioCallback {
        void onAudioCaptureData(ByteBuffer buffer, int bitsPerSample,
                                int sampleRate, int numberOfChannels, int len);
    }

    private LocalAudioCallback mLocalAudioCallback;

    private LocalAudioPcmObserver mLocalAudioPcmObserver;

    /**
     * Forwards each PCM block from the factory's mix observer to mLocalAudioCallback. The field is
     * read on every call, so clearing it in rtcDestory stops delivery without unregistering.
     */
    public class LocalAudioPcmObserver implements AudioPcmObserver {

        @Override
        public void OnData(ByteBuffer buffer, int bits_per_sample,
                           int sample_rate, int number_of_channels, int len) {
            Logger.v(TAG, TAG + ", OnData, bits_per_sample: " + bits_per_sample
                    + ", sample_rate:" + sample_rate
                    + ", number_of_channels: " + number_of_channels
                    + ",len:" + len);
            if (mLocalAudioCallback != null)
                mLocalAudioCallback.onAudioCaptureData(buffer, bits_per_sample, sample_rate, number_of_channels, len);
        }
    }

    /**
     * Runs on the worker thread and dispatches on param.action. Messages whose obj is null or not
     * a Param.BaseParam are ignored, because addEvent always sends what=0 with the param as obj.
     */
    public class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (null == obj) {
                return;
            }

            if (!(obj instanceof Param.BaseParam)) {
                return;
            }
            Param.BaseParam param = (Param.BaseParam) obj;
            switch (param.action) {
                case 100: {
                    Logger.i(TAG, TAG + " [on thread] do start rtc");

                    // A second start while one is active is ignored, so its new callbacks and
                    // formats are not applied.
                    if (!isRtcStart.get()) {
                        isRtcStart.set(true);
                        QHVCRtcGateway.setLogLevel(4);
                        // The gateway is initialised here, before createSession is reached through
                        // event 201, and is torn down again by destory in the stop event.
                        QHVCRtcGateway.init();
                        Param.ApiRtcStart apiParam = (Param.ApiRtcStart) param;
                        mSid = apiParam.sessionId;


                        // A null format from the caller is replaced by the default, so
                        // createSession and the log in setLocalDescriptionOnSetSuccess always get
                        // a non-null format.
                        AudioParam audioParam = apiParam.gatewayInAudioFmt;
                        if (audioParam != null) {
                            gatewayInAudioFmt = audioParam;
                        } else {
                            gatewayInAudioFmt = new AudioParam(0, 16000, 1);
                        }

                        audioParam = apiParam.gatewayOutAudioFmt;
                        if (audioParam != null) {
                            gatewayOutAudioFmt = audioParam;
                        } else {
                            gatewayOutAudioFmt = new AudioParam(0, 16000, 1);
                        }

                        mAudioPacketDuration = apiParam.audioPacketDuration;
                        mProductId = apiParam.productId;

                        notifyCallback = apiParam.callback;
                        qhvcOneToOneRTCCallBack = apiParam.rtcFrameCallback;

                        // Only builds WebRTC and starts createOffer. The rest of the setup happens
                        // later, when the SDP observers queue events 200, 201 and 202 back onto
                        // this handler.
                        rtcInitWithCreateOffer(apiParam.context, null);

                        // Taken after the WebRTC setup, so the reported duration counts from the
                        // point the offer was requested.
                        startRtcTime = System.currentTimeMillis();
                    }
                    break;
                }
                case 101: {
                    Logger.i(TAG, TAG + " [on thread] do stop rtc");

                    Param.ApiRtcStop apiParam = (Param.ApiRtcStop) param;
                    // When nothing is running, teardown is skipped, but the thread is still ended
                    // and the callback still gets "success".
                    if (isRtcStart.get()) {
                        // do stop
                        isRtcStart.set(false);
                        // The peer connection and factory are disposed first. The native session
                        // is then destroyed under the monitor, so a concurrent senFrame sees
                        // either a live handle or 0.
                        rtcDestory();
                        synchronized (RTCClient.this) {
                            if (nativeGatewaySession != 0) {
                                QHVCRtcGateway.destorySession(nativeGatewaySession);
                                nativeGatewaySession = 0;
                            }
                            QHVCRtcGateway.destory();
                        }
                    }

                    // Ends the looper this handler runs on. The current message finishes,
                    // eventHandler becomes null, and a later start builds a new thread.
                    synchronized (RTCClient.this) {
                        // clean rtc parameter
                        threadDestory();
                    }
                    // Mute flags reset here, so the next start begins with both directions
                    // unmuted.
                    localAudioTrack = null;
                    capturerAudioMute = false;
                    remoteAudioTrack = null;
                    remoteAudioMute = false;

                    QHVCCallback<String> callback = apiParam.callback;
                    if (callback != null) {
                        // notify
                        callback.onSuccess("success");
                    }
                    break;
                }
                // Queued by the createOffer observer; hands the offer to setLocalDescription on
                // the worker thread.
                case 200: {
                    Param.ApiRtcConnectStep apiParam = (Param.ApiRtcConnectStep) param;
                    createOfferOnCreateSuccess((SessionDescription) apiParam.param);
                    break;
                }
                // Queued once the local description is set; the carried SDP is the same offer, now
                // given to the gateway.
                case 201: {
                    Param.ApiRtcConnectStep apiParam = (Param.ApiRtcConnectStep) param;
                    setLocalDescriptionOnSetSuccess((SessionDescription) apiParam.param);
                    break;
                }
                case 202: {
                    Param.ApiRtcConnectStep apiParam = (Param.ApiRtcConnectStep) param;
                    setRemoteDescriptionOnSetSuccess();
                    break;
                }
                // Queued by notifyError from any SDP failure, so onFailed runs on the worker
                // thread with that error text and code -1.
                case -1: {
                    Param.ApiRtcError apiParam = (Param.ApiRtcError) param;
                    // notify
                    if (notifyCallback != null) {
                        notifyCallback.onFailed(apiParam.errCode, apiParam.errMsg);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private EventHandler eventHandler;

    /**
     * The context is updated on every call, but the thread is created only when none exists, so
     * repeated starts reuse one running worker.
     */
    private void threadInit(Context context) {
        this.context = context;

        if (eventHandler == null) {
            HandlerThread mThread = new HandlerThread("MPlayerManagerEventThread",
                    Thread.MAX_PRIORITY);
            mThread.start();

            Looper looper = mThread.getLooper();
            eventHandler = new EventHandler(looper);

            Logger.i(TAG, TAG + " rtc work thread init");
        }
    }

    /**
     * Sets eventHandler to null, so addEvent and addRunnable return false until threadInit runs
     * again.
     */
    private void threadDestory() {
        if (eventHandler != null) {
            Logger.i(TAG, TAG + " rtc work thread destory");

            eventHandler.removeCallbacks(null);
            eventHandler.getLooper().quit();
            eventHandler = null;
        }
    }

    /**
     * Returns false when no worker exists or sendMessage fails, for example after its looper has
     * quit; exceptions are logged, not thrown.
     */
    private boolean addEvent(Param.BaseParam p) {
        boolean res = false;
        try {
            if (eventHandler != null) {
                Handler h = eventHandler;
                Message m = h.obtainMessage(0, p);
                res = h.sendMessage(m);
            }
        } catch (Exception e) {
            Logger.e(TAG, TAG + " " + e.getMessage());
        }
        return res;
    }

    // 处理用户自定义的事件
    private boolean addRunnable(Runnable r) {
        // Runnables share the queue with events, so a mute posted after start runs after the start
        // event has built the tracks.
        boolean res = false;
        try {
            if (eventHandler != null) {
                res = eventHandler.post(r);
            }
        } catch (Exception e) {
            Logger.e(TAG, TAG + " " + e.getMessage());
        }
        return res;
    }

    private void notifySuccess() {

    }

    /**
     * Sends the error through the queue instead of calling notifyCallback directly from the WebRTC
     * observer thread.
     */
    private void notifyError(int errCode, String errMsg) {
        addEvent(new Param.ApiRtcError(errCode, errMsg));
    }

    /**
     * Builds an audio-only, unencrypted peer connection with no ICE servers, adds the local track,
     * starts the offer and schedules the first volume poll. The frameCallback argument is not read
     * here.
     */
    private void rtcInitWithCreateOffer(Context context, QHVCRtcGateway.onFrameDataCallback frameCallback) {
        Logger.i(TAG, TAG + " webrtc init");

        MediaConstraints offerOrAnswerConstraint = null;
        MediaConstraints audioConstraints = null;
        MediaConstraints sdpConstraints = null;


// setup webrtc
        offerOrAnswerConstraint = new MediaConstraints();
        // Together with disableEncryption below, this sets up a peer connection whose media is not
        // encrypted.
        offerOrAnswerConstraint.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));

        audioConstraints = new MediaConstraints();

        sdpConstraints = new MediaConstraints();
        // The offer asks to receive audio and not video, so with the single audio track it holds
        // one audio section.
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.disableEncryption = true;


        PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder();
        builder.setOptions(options);

        // The injectable logger sends all WebRTC log output, down to verbose, to Logger under the
        // "qhvc" tag.
        PeerConnectionFactory.InitializationOptions.Builder b = PeerConnectionFactory.InitializationOptions.builder(context);
        b.setInjectableLogger(new Loggable() {
            @Override
            public void onLogMessage(String message, Logging.Severity sev, String tag) {
                Logger.v("qhvc", "webrtc [" + sev + "][" + tag + "] " + message);
            }
        }, Logging.Severity.LS_VERBOSE);
        // initialize must run before createPeerConnectionFactory; the builder was given its
        // options earlier.
        PeerConnectionFactory.initialize(b.createInitializationOptions());


        factory = builder.createPeerConnectionFactory();

        // Empty list: no STUN or TURN servers, so the only remote candidate is the one added from
        // the gateway in setRemoteDescriptionOnSetSuccess.
        List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();

        PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(iceServers);
        // Unified plan is the semantics that connection.addTrack below is used with.
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        config.audioJitterBufferMaxPackets = 200;

        connection = factory.createPeerConnection(config, offerOrAnswerConstraint, new PeerConnection.Observer() {
            @Override
            public void onSignalingChange(PeerConnection.SignalingState state) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onSignalingChange: " + state.toString());
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onIceConnectionChange: " + state.toString());
            }

            @Override
            public void onIceConnectionReceivingChange(boolean receiving) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onIceConnectionReceivingChange: " + receiving);
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onIceGatheringChange: " + state.toString());
            }

            @Override
            public void onIceCandidate(IceCandidate candidate) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onIceCandidate: " + candidate.toString());
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] candidates) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onIceCandidatesRemoved: " + candidates.toString());
            }

            @Override
            public void onAddStream(final MediaStream stream) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onAddStream: " + stream.toString());


                // Posted to the worker thread so remoteAudioTrack is written on the same thread
                // that the mute runnables use. It is skipped after stop, and a stream with more
                // than one audio track is not adopted.
                addRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isRtcStart.get()) {
                            if (stream.audioTracks.size() == 1) {
                                remoteAudioTrack = stream.audioTracks.get(0);
                                Logger.i(TAG, TAG + "set remote audio mute: " + remoteAudioMute);
                                // Re-applies any mute requested before the stream arrived.
                                remoteAudioTrack.setEnabled(!remoteAudioMute);
                            }
                        }
                    }
                });
            }

            @Override
            public void onRemoveStream(MediaStream stream) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onRemoveStream: " + stream.toString());
            }

            @Override
            public void onDataChannel(DataChannel dc) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onDataChannel: " + dc.toString());
            }

            @Override
            public void onRenegotiationNeeded() {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onRenegotiationNeeded");
            }

            @Override
            public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
                Logger.i(TAG, TAG + "[createPeerConnection] " + "onAddTrack " + receiver.toString() + " " + mediaStreams.toString());
            }
        });

        audioSource = factory.createAudioSource(audioConstraints);

        // kARDMediaStreamId---ARDAMS
        localAudioTrack = factory.createAudioTrack(kARDAudioTrackId, audioSource);
        // Honours a muteLocalAudioStream call made before the track existed.
        localAudioTrack.setEnabled(!capturerAudioMute);

        List<String> ids = new ArrayList<String>();

        ids.add("ARDAMS");
        connection.addTrack(localAudioTrack, ids);

        SdpObserver createOfferObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription origSdp) {

                Logger.i(TAG, TAG + "[createOffer] " + "onCreateSuccess "
                        + "type=" + origSdp.type + " " + "description=\n" + origSdp.description);
                // Routes the offer to the worker thread as event 200 instead of continuing on the
                // WebRTC signalling thread.
                addEvent(new Param.ApiRtcConnectStep(200, origSdp));
            }

            @Override
            public void onSetSuccess() {
                Logger.i(TAG, TAG + "[createOffer] " + "onSetSuccess");
            }

            @Override
            public void onCreateFailure(String error) {
                Logger.e(TAG, TAG + "[createOffer] " + "onCreateFailure: " + error);
                notifyError(-1, error);
            }

            @Override
            public void onSetFailure(String error) {
                Logger.e(TAG, TAG + "[createOffer] " + "onSetFailure： " + error);
            }
        };

        connection.createOffer(createOfferObserver, sdpConstraints);

        // Starts the poll loop; requestRtcStats posts itself again while isRtcStart stays true.
        if (requestRtcStats != null) {
            eventHandler.postDelayed(requestRtcStats, mRtcStatusCallBackInterVal);
        }
    }

    /**
     * Reports the duration first, then disposes the connection, track and source before the
     * factory that created them.
     */
    private void rtcDestory() {
        dotRtcDuration();

        mLocalAudioCallback = null;

        if (connection != null) {
            connection.dispose();
            connection = null;
        }
        if (localAudioTrack != null) {
            localAudioTrack.dispose();
            localAudioTrack = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
    }


    /**
     * The offer is set unchanged as the local description. On success, event 201 carries this same
     * SDP to the gateway.
     */
    private void createOfferOnCreateSuccess(final SessionDescription origSdp) {

        SessionDescription origSdpPass = origSdp;

        SdpObserver setLocalDescriptionObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                Logger.i(TAG, TAG + "[setLocalDescription] " + "onCreateSuccess "
                        + "type=" + sessionDescription.type + " " + "description=\n" + sessionDescription.description);
            }

            @Override
            public void onSetSuccess() {
                Logger.i(TAG, TAG + "[setLocalDescription] " + "onSetSuccess ");
                addEvent(new Param.ApiRtcConnectStep(201, origSdp));
            }

            @Override
            public void onCreateFailure(String error) {
                Logger.e(TAG, TAG + "[setLocalDescription] " + "onCreateFailure: " + error);
            }

            @Override
            public void onSetFailure(String error) {
                Logger.e(TAG, TAG + "[setLocalDescription] " + "onSetFailure: " + error);
                notifyError(-1, error);
            }
        };

        connection.setLocalDescription(setLocalDescriptionObserver, origSdpPass);
    }

    /**
     * The gateway builds its session from the local offer and returns an answer, which is applied
     * as the remote description; event 202 follows on success.
     */
    private void setLocalDescriptionOnSetSuccess(SessionDescription sdp) {
        Logger.i(TAG, TAG + "[setLocalDescriptionOnSetSuccess] " + "InAudioFmt=" + gatewayInAudioFmt.toString() +
                " OutAudioFmt=" + gatewayOutAudioFmt.toString());

        long session = 0;
        synchronized (RTCClient.this) {
            session = QHVCRtcGateway.createSession(sdp.description,
                    new QHVCRtcGateway.onFrameDataCallback() {
                        @Override
                        public void onRtcFrameCallback(int frameType, long pts, int data_len, long duration,
                                                       int param1, int param2) {
                            // Frames arriving after the stop event has cleared isRtcStart are
                            // dropped with a warning instead of reaching the caller.
                            if (isRtcStart.get()) {
                                if (qhvcOneToOneRTCCallBack != null) {
                                    qhvcOneToOneRTCCallBack.onRtcFrameCallback(frameType, pts, data_len, duration, param1, param2);
                                }
                            } else {
                                Logger.w(TAG, TAG + "[onRtcFrameCallback] already rtc stop. drop drame");
                            }
                        }
                    },
                    gatewayInAudioFmt, gatewayOutAudioFmt);
            // The handle is published under the monitor so senFrame and stop see it consistently;
            // createAnswer below uses the local copy.
            nativeGatewaySession = session;
        }

        String answerSdpP = QHVCRtcGateway.createAnswer(session, mAudioPacketDuration);

        // Typed as ANSWER because the local side already holds the offer.
        SessionDescription answerSdp = new SessionDescription(SessionDescription.Type.ANSWER, answerSdpP);

        SdpObserver setRemoteDescriptionObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                Logger.i(TAG, TAG + "[setRemoteDescription] " + "onCreateSuccess "
                        + "type=" + sessionDescription.type + " " + "description=\n" + sessionDescription.description);
            }

            @Override
            public void onSetSuccess() {
                Logger.i(TAG, TAG + "[setRemoteDescription] " + "onSetSuccess");
                addEvent(new Param.ApiRtcConnectStep(202, null));
            }

            @Override
            public void onCreateFailure(String error) {
                Logger.e(TAG, TAG + "[setRemoteDescription] " + "onCreateFailure: " + error);
            }

            @Override
            public void onSetFailure(String error) {
                Logger.e(TAG, TAG + "[setRemoteDescription] " + "onSetFailure: " + error);
                notifyError(-1, error);
            }
        };
        connection.setRemoteDescription(setRemoteDescriptionObserver, answerSdp);
    }

    /**
     * Adds the gateway's single candidate to the first media section, sdpMid "0" and index 0,
     * which is the only section in this audio-only offer.
     */
    private void setRemoteDescriptionOnSetSuccess() {
        String candidate = QHVCRtcGateway.createCandidate(nativeGatewaySession);
        IceCandidate iceCandidate = new IceCandidate("0", 0, candidate);
        connection.addIceCandidate(iceCandidate);
    }


    /**
     * Created once and kept until audioManagerStop; a second start while active does not create
     * another.
     */
    private void audioManagerStart(Context context) {
        if (audioManager == null) {
            audioManager = RTCAudioManager.create(context);
            audioManager.start();
        }
    }

    private void audioManagerStop() {
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
    }

    /**
     * onVolume gets the levels scaled to 0..255 by requestRtcStats: local capture first, then the
     * remote track.
     */
    public interface QHVCOneToOneRTCCallBack {
        void onRtcFrameCallback(int frameType, long pts, int data_len, long duration, int param1, int param2);

        void onVolume(int audioLevel, int mediaAudioLevel);
    }

    /**
     * Example: with startRtcTime at 10000 and the clock at 70000, "rtcduration" is "60000". A
     * stats session keyed by mSid is opened only when a config exists; the stat is sent and the
     * session stopped either way.
     */
    private void dotRtcDuration() {
        Map<String, String> statsData = new HashMap<>();
        String duration = String.valueOf(System.currentTimeMillis() - startRtcTime);
        statsData.put("rtcduration", duration);

        // ++添加产品自定义参数
        if (!TextUtils.isEmpty(mProductId)) {
            statsData.put("product_id", mProductId);
        }

        // Stays empty when no config exists, and is passed as-is to notifyCommonStat.
        String godBsid = "";

        QHVCSdkConfig config = QHVCSdk.getInstance().getConfig();
        if (config != null) {
            godBsid = config.getGodSeesBsid();
            Map<String, String> ext = new HashMap<>();
            ext.put("module", "rtcsdk");

            // ++添加产品自定义参数
            if (!TextUtils.isEmpty(mProductId)) {
                ext.put("product_id", mProductId);
            }

            Stats.sessionStart(mSid, config.getUserId(), config.getAppId(), config.getNetworkType(), "null", ext);
        }

        Stats.notifyCommonStat(mSid, godBsid, ST_RTC_DURATION, 0, statsData);
        Stats.sessionStop(mSid);
    }


    /**
     * 查询音频统计数据
     */
    private final Runnable requestRtcStats = new Runnable() {
        // getStats delivers its report later through the callback. The runnable reschedules itself
        // right after the request, without waiting for that report.
        @Override
        public void run() {
            if (connection != null) {
                connection.getStats(new RTCStatsCollectorCallback() {
                    @Override
                    public void onStatsDelivered(RTCStatsReport report) {

                        double remoteAudioLevel = 0;
                        double audioLevel = 0;
                        boolean mRemoteAudioLevelReady = false;
                        boolean mAudioLevelReady = false;
                        for (Map.Entry<String, RTCStats> entry : report.getStatsMap().entrySet()) {
                            RTCStats statSample = entry.getValue();
                            Map<String, Object> values = statSample.getMembers();
                            String kind = (String) values.get("kind");
                            // A "media-source" audio entry gives the local capture level; a
                            // "track" audio entry below gives the remote level. Each is kept only
                            // if it is a Double.
                            if (statSample.getType().equals("media-source") && kind != null && kind.equals("audio")) {
                                Object obj = values.get("audioLevel");
                                if (obj != null && obj instanceof Double) {
                                    audioLevel = (Double) obj;
                                    mAudioLevelReady = true;
                                }
                            } else if (statSample.getType().equals("track") && kind != null && kind.equals("audio")) {
                                Object obj = values.get("audioLevel");
                                if (obj != null && obj instanceof Double) {
                                    remoteAudioLevel = (Double) obj;
                                    mRemoteAudioLevelReady = true;
                                }
                            }
                            // Reports once both levels are found and stops scanning; if either is
                            // missing, nothing is reported for this poll. Example: 0.5 becomes
                            // (int)(127.5) = 127.
                            if (mAudioLevelReady && mRemoteAudioLevelReady) {
                                Logger.i(TAG, "find input output v " + audioLevel + " " + remoteAudioLevel);
                                if (qhvcOneToOneRTCCallBack != null) {
                                    qhvcOneToOneRTCCallBack.onVolume((int) (audioLevel * 255), (int) (remoteAudioLevel * 255));
                                }
                                break;
                            }
                        }
                    }
                });
            }
            // removeCallbacks first keeps exactly one pending poll, even if this run was started
            // alongside another post.
            if (isRtcStart.get()) {
                eventHandler.removeCallbacks(requestRtcStats);
                eventHandler.postDelayed(requestRtcStats, mRtcStatusCallBackInterVal);
            }
        }
    };


    /**
     * Scans the legacy reports for value names equal to any key; a later match for the same key
     * overwrites an earlier one, and keys never found are absent from the map.
     */
    private Map<String, String> getRtcReportsByKey(StatsReport[] reports, String[] keys) {
        Map<String, String> result = new HashMap<>(keys.length);
        for (StatsReport report : reports) {
            for (StatsReport.Value value : report.values) {
                for (String key : keys) {
                    if (TextUtils.equals(value.name, key)) {
                        result.put(key, value.value);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Takes the first report whose id starts with "ssrc_" and ends with "_recv", has type "ssrc"
     * and mediaType "audio", and copies its values except those filtered below. Returns null when
     * no report matches.
     */
    private Map<String, String> getRtcReportsAudio(StatsReport[] reports) {
        Map<String, String> result = null;
        for (StatsReport report : reports) {

            boolean isRemoteAudio = false;
            if (report.id.startsWith("ssrc_") && report.id.endsWith("_recv")
                    && TextUtils.equals(report.type, "ssrc")) {
                for (StatsReport.Value value : report.values) {
                    if (TextUtils.equals(value.name, "mediaType") && TextUtils.equals(value.value, "audio")) {
                        isRemoteAudio = true;
                        break;
                    }
                }
            }

            if (isRemoteAudio) {
                result = new HashMap<>();
                for (StatsReport.Value value : report.values) {
                    if (!value.name.contains("Decoding")
                            && !value.name.contains("TrackId") &&
                            !value.name.contains("transportId") && !value.name.contains("ssrc")
                            && !value.name.contains("googCodecName")) {
                        if (TextUtils.equals(value.name, "googJitterBufferMs")) {
                            // This one name is stored with a "--" prefix; every other value that
                            // passes the filter keeps its name.
                            result.put("--" + value.name, value.value);
                        } else {
                            result.put(value.name, value.value);
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

}

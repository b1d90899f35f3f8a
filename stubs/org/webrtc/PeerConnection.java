// Stand-in for WebRTC (org.webrtc) as the talk client uses it: the served build lacks the vendor's
// audio-mix hook and no native WebRTC runs here, so this plain local stand-in answers each call.
package org.webrtc;

import java.util.HashMap;
import java.util.List;

/** A local peer: the offer it creates is its own SDP, descriptions set are kept, stats are empty. */
public class PeerConnection {
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public int audioJitterBufferMaxPackets = 50;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState state);

        void onIceConnectionChange(IceConnectionState state);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState state);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private final Observer observer;
    private final StringBuilder tracks = new StringBuilder();
    private SessionDescription local, remote;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addTrack(AudioTrack track, List<String> streamIds) {
        tracks.append("a=msid:").append(streamIds).append(" ").append(track.id()).append("\n");
        return !closed;
    }

    /**
     * Answers at once, on the calling thread, with a bare SDP built from the recorded tracks and
     * ignores the constraints, whereas WebRTC builds the offer natively and answers later.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, "v=0\nm=audio\n" + tracks));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        local = sdp;
        sdpObserver.onSetSuccess();
        observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
    }

    /**
     * Always reports STABLE, whatever the description's type, where WebRTC moves to
     * HAVE_REMOTE_OFFER for a remote offer; onSetFailure is never called.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remote = sdp;
        sdpObserver.onSetSuccess();
        observer.onSignalingChange(SignalingState.STABLE);
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return remote != null;
    }

    /**
     * Always delivers an empty report, unlike WebRTC's real statistics.
     */
    public void getStats(RTCStatsCollectorCallback callback) {
        callback.onStatsDelivered(new RTCStatsReport(new HashMap<>()));
    }

    public void close() {
        closed = true;
        observer.onSignalingChange(SignalingState.CLOSED);
    }

    public void dispose() {
        close();
    }
}

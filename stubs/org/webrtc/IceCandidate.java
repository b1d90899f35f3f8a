// Stand-in for WebRTC (org.webrtc) as the talk client uses it: the served build lacks the vendor's
// audio-mix hook and no native WebRTC runs here, so this plain local stand-in answers each call.
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}

// Stand-in for WebRTC (org.webrtc) as the talk client uses it: the served build lacks the vendor's
// audio-mix hook and no native WebRTC runs here, so this plain local stand-in answers each call.
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}

// Stand-in for WebRTC (org.webrtc) as the talk client uses it: the served build lacks the vendor's
// audio-mix hook and no native WebRTC runs here, so this plain local stand-in answers each call.
package org.webrtc;

public class AudioTrack {
    private final String id;
    private boolean enabled = true;

    AudioTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return "audio";
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }

    public void dispose() {
    }
}

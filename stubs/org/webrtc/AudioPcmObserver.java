// Stand-in for WebRTC (org.webrtc) as the talk client uses it: the served build lacks the vendor's
// audio-mix hook and no native WebRTC runs here, so this plain local stand-in answers each call.
package org.webrtc;

import java.nio.ByteBuffer;

public interface AudioPcmObserver {
    void OnData(ByteBuffer buffer, int bitsPerSample, int sampleRate, int channels, int len);
}

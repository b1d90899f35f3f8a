// Stand-in for WebRTC (org.webrtc) as the talk client uses it: the served build lacks the vendor's
// audio-mix hook and no native WebRTC runs here, so this plain local stand-in answers each call.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}

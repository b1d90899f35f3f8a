// Stand-in for WebRTC (org.webrtc) as the talk client uses it: the served build lacks the vendor's
// audio-mix hook and no native WebRTC runs here, so this plain local stand-in answers each call.
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {
    private AudioPcmObserver mixObserver;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Does nothing, whereas WebRTC loads its native library here and needs this call before any
     * factory is built.
     */
    public static void initialize(InitializationOptions options) {
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public void setAudioFrameMixObserver(AudioPcmObserver observer, int mode) {
        mixObserver = observer;
    }

    public void dispose() {
        mixObserver = null;
    }

    public static class Options {
        public boolean disableEncryption;
    }

    public static class Builder {
        private Options options;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        /**
         * Ignores the options set, so disableEncryption has no effect here.
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    public static class InitializationOptions {
        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public Builder setInjectableLogger(Loggable logger, Logging.Severity severity) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }
}

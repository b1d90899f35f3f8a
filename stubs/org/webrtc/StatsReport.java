// Stand-in for WebRTC (org.webrtc) as the talk client uses it: the served build lacks the vendor's
// audio-mix hook and no native WebRTC runs here, so this plain local stand-in answers each call.
package org.webrtc;

public class StatsReport {
    public final String id;
    public final String type;
    public final Value[] values;

    public StatsReport(String id, String type, Value[] values) {
        this.id = id;
        this.type = type;
        this.values = values;
    }

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}

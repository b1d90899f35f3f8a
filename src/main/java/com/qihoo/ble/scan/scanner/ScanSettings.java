/*
 * Wraps the platform's ScanSettings behind a builder that exposes only the legacy flag and the
 * scan mode, both passed straight to the system builder. Scanner hands the wrapped settings to the
 * system scanner.
 */
package com.qihoo.ble.scan.scanner;

/**
 * How a scan runs: legacy advertisements only or all, and the scan mode (2: low latency).
 */
public class ScanSettings {
    final android.bluetooth.le.ScanSettings settings;

    private ScanSettings(android.bluetooth.le.ScanSettings settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final android.bluetooth.le.ScanSettings.Builder builder = new android.bluetooth.le.ScanSettings.Builder();

        public Builder setLegacy(boolean legacy) {
            builder.setLegacy(legacy);
            return this;
        }

        public Builder setScanMode(int scanMode) {
            builder.setScanMode(scanMode);
            return this;
        }

        public ScanSettings build() {
            return new ScanSettings(builder.build());
        }
    }
}

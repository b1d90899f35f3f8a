/*
 * Wraps the platform's ScanFilter so callers build filters through this package; only a service
 * UUID can be set, and Scanner reads the wrapped filter through the package-private field.
 */
package com.qihoo.ble.scan.scanner;

import android.os.ParcelUuid;

/**
 * Which advertisements a scan reports.
 */
public class ScanFilter {
    final android.bluetooth.le.ScanFilter filter;

    private ScanFilter(android.bluetooth.le.ScanFilter filter) {
        this.filter = filter;
    }

    public static class Builder {
        private final android.bluetooth.le.ScanFilter.Builder builder = new android.bluetooth.le.ScanFilter.Builder();

        public Builder setServiceUuid(ParcelUuid serviceUuid) {
            builder.setServiceUuid(serviceUuid);
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(builder.build());
        }
    }
}

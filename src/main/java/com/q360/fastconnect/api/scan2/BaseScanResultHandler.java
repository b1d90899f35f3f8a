/*
 * Base for scan result callbacks. It holds the activity used to show UI and the ScanFilter applied
 * to each result list; both fields are public and set in the constructor.
 */
package com.q360.fastconnect.api.scan2;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.filter.ScanFilter;

public abstract class BaseScanResultHandler  implements ScanResultCallback {
        public FragmentActivity activity;
        public  ScanFilter scanFilter ;
    public BaseScanResultHandler(FragmentActivity activity, ScanFilter scanFilter) {
        this.activity = activity;
        this.scanFilter = scanFilter;
    }
}

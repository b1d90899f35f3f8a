/*
 * Holds the state that scan filters share: the target pk and sn, whether filtered results should
 * be notified, and an optional listener for matches. Subclasses read these through the getters
 * while filtering.
 */
package com.q360.fastconnect.api.filter;

public abstract class BaseScanFilter implements ScanFilter {
    /**
     * pk and sn are volatile, so a value set on one thread is seen by a filter running on another;
     * notifyEnabled and listener are not volatile.
     */
    private volatile String pk;
    private volatile String sn;
    private boolean notifyEnabled;
    private ScanResultListener listener;

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    @Override
    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPk() {
        return pk;
    }

    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }

    public ScanResultListener getListener() {
        return listener;
    }
}

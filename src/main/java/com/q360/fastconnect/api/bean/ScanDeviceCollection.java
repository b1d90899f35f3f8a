/*
 * Keeps one process-wide list of scanned devices, one entry per product scan name, with all access
 * guarded by the public object lock. The single instance lives in the nested holder class and is
 * built on first access through getInstance. addScanDeviceInfo merges repeat sightings of a name,
 * widening the entry to type 2 when AP and BLE sightings meet. The query methods test or fetch
 * entries by name. getScanDeviceList returns a copy, so callers can iterate it without holding the
 * lock.
 */
package com.q360.fastconnect.api.bean;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceCollection {

    /**
     * Returned by getScanDeviceInfoIndex when no name matches; real indexes are zero or more.
     */
    private static final int NO_INDEX = -1;
    private volatile List<ScanDeviceInfo> mScanDeviceList;
    /**
     * Lock for list access. It is public, so outside code can synchronize on it too. Java locks
     * are reentrant, so addScanDeviceInfo can call getScanDeviceInfoIndex while holding it.
     */
    public Object object = new Object();

    private ScanDeviceCollection() {
        mScanDeviceList = new ArrayList<ScanDeviceInfo>();
    }

    public static class ScanDeviceListInfo {
        /**
         * Holder idiom: the JVM initializes this field once, on the first getInstance call,
         * without explicit locking.
         */
        private final static ScanDeviceCollection mScanDeviceCollection = new ScanDeviceCollection();

        private ScanDeviceListInfo() {
        }
    }

    public static ScanDeviceCollection getInstance() {
        return ScanDeviceListInfo.mScanDeviceCollection;
    }

    /**
     * Later adds or clears don't affect the copy, but its elements are the same ScanDeviceInfo
     * objects the collection holds.
     */
    public List<ScanDeviceInfo> getScanDeviceList() {
        synchronized (object) {
            return new ArrayList<ScanDeviceInfo>(mScanDeviceList);
        }
    }

    // scan types: 0 = AP, 1 = BLE, 2 = AP and BLE
    public void addScanDeviceInfo(ScanDeviceInfo scandeviceinfo) {
        synchronized (object) {
            String producetScanName = scandeviceinfo.getProductScanName();
            int scanType = scandeviceinfo.getScanType();

            int position = getScanDeviceInfoIndex(producetScanName);
            if (position == NO_INDEX) {
                mScanDeviceList.add(scandeviceinfo);
            } else {
                int oldScanType = mScanDeviceList.get(position).getScanType();
                if (oldScanType == scanType || oldScanType == 2) {
                    return;
                }
                // Otherwise the other half is copied and the entry becomes type 2. Example: an
                // entry of type 1 plus a type 0 sighting gets the AP info. An incoming type 2
                // supplies whichever half the entry lacks.
                if (oldScanType == 1) {
                    mScanDeviceList.get(position).setScanApInfo(scandeviceinfo.getScanApInfo());
                } else {
                    mScanDeviceList.get(position).setBleDevice(scandeviceinfo.getBleDevice());
                }
                mScanDeviceList.get(position).setScanType(2);
            }
        }
    }


    private boolean isHasScanDeviceInfo(String productScanName) {
        for (ScanDeviceInfo scandeviceinfo : mScanDeviceList) {
            if (productScanName.equals(scandeviceinfo.getProductScanName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search where the first match wins. A null name throws NullPointerException, because
     * equals is called on it.
     */
    private int getScanDeviceInfoIndex(String productScanName) {
        synchronized (object) {
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                if (productScanName.equals(mScanDeviceList.get(i).getProductScanName())) {
                    return i;
                }
            }
            return NO_INDEX;
        }
    }

    public void clearScanDeviceList() {
        synchronized (object) {
            mScanDeviceList.clear();
        }
    }

    /**
     * Types 0 and 2 both count as an AP sighting.
     */
    public boolean isHasAPScanDevice(String productScanName) {
        synchronized (object) {
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                ScanDeviceInfo scanDeviceInfo = mScanDeviceList.get(i);
                if (productScanName.equals(scanDeviceInfo.getProductScanName())
                        && (scanDeviceInfo.getScanType() == 0 || scanDeviceInfo.getScanType() == 2)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Types 1 and 2 both count as BLE, per the 0/1/2 codes noted above addScanDeviceInfo.
     */
    public boolean isHasBleScanDevice(String productScanName) {
        synchronized (object) {
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                ScanDeviceInfo scanDeviceInfo = mScanDeviceList.get(i);
                if (productScanName.equals(scanDeviceInfo.getProductScanName())
                        && scanDeviceInfo.getScanType() >= 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the stored object itself rather than a copy, or null when no name matches.
     */
    public ScanDeviceInfo findDeviceInfo(String productScanName) {
        synchronized (object) {
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                ScanDeviceInfo scanDeviceInfo = mScanDeviceList.get(i);
                if (productScanName.equals(scanDeviceInfo.getProductScanName())) {
                    return scanDeviceInfo;
                }
            }
            return null;
        }
    }
}

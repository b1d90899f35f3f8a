// Stand-in for the vendor's relay licence cache (net.qihoo.videocloud.relaysign.LicenseManager):
// keeps the relay sign got for each product and device until destory.
package net.qihoo.videocloud.relaysign;

import java.util.HashMap;
import java.util.Map;

public class LicenseManager {
    private static final LicenseManager INSTANCE = new LicenseManager();
    private final Map<String, QHVCRelaySign.RelaySignData> licenses = new HashMap<>();
    private final Map<String, Integer> networkModes = new HashMap<>();

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, QHVCRelaySign.RelaySignData> getLicenseList() {
        return licenses.isEmpty() ? null : licenses;
    }

    public synchronized QHVCRelaySign.RelaySignData getLicense(long authTime, int randomNum, String productSign,
                                                                String serialNumber, String productId) {
        return licenses.get(productId + "/" + serialNumber);
    }

    public synchronized void addElement(String productId, String serialNumber, QHVCRelaySign.RelaySignData data) {
        if (data != null) {
            licenses.put(productId + "/" + serialNumber, data);
        }
    }

    public synchronized int setGodSeesDeviceNetworkMode(String productId, String serialNumber, int mode) {
        networkModes.put(productId + "/" + serialNumber, mode);
        return 0;
    }

    public synchronized void destory() {
        licenses.clear();
        networkModes.clear();
    }
}

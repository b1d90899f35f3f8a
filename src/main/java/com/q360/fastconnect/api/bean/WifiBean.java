/*
 * A mutable holder with plain accessors for one network's name, password, security text, frequency
 * and signal level. Ordering reads only level, so two networks with equal level compare as 0
 * whatever their names.
 */
package com.q360.fastconnect.api.bean;

/**
 * A Wi-Fi network in the picker (and in the saved list); networks sort strongest signal first.
 */
public class WifiBean implements Comparable<WifiBean> {
    private String wifiName;
    private String password;
    private String capabilities;
    private int frequency;
    private int level;
    private String state;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int compareTo(WifiBean other) {
        // The arguments are swapped so a higher level sorts earlier: for this at -40 and other at
        // -70, compare(-70, -40) gives -1, so this goes first.
        return Integer.compare(other.level, level);
    }
}

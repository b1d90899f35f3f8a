/*
 * Holds the device upgrade strategy. The constructor is private, so an instance can only be made
 * through Builder.
 */
package com.q360.fastconnect.api.logic.ota;

import androidx.annotation.Keep;

import com.q360.fastconnect.api.interfaces.IDeviceUpgradeStrategy;

@Keep
public class UpgradeConfig {

    private IDeviceUpgradeStrategy upgradeStrategy;

    private UpgradeConfig() {

    }

    public IDeviceUpgradeStrategy getUpgradeStrategy() {
        return upgradeStrategy;
    }

    @Keep
    public static class Builder {

        private IDeviceUpgradeStrategy upgradeStrategy;

        public Builder setUpgradeStrategy(IDeviceUpgradeStrategy strategy) {
            this.upgradeStrategy = strategy;
            return this;
        }

        /**
         * Copies the strategy reference into a new config. It stays null if setUpgradeStrategy was
         * never called.
         */
        public UpgradeConfig build() {
            UpgradeConfig config = new UpgradeConfig();
            config.upgradeStrategy = this.upgradeStrategy;
            return config;
        }
    }

}

// Stand-in for the Meishu ad SDK config (com.meishu.sdk): holds the values the app sets.
package com.meishu.sdk.core;

public class MSAdConfig {
    public String appId, wxAppid;
    public boolean test, debug;
    public int downloadConfirm;

    public static class Builder {
        private final MSAdConfig config = new MSAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }

        public Builder isTest(boolean test) { config.test = test; return this; }

        public Builder enableDebug(boolean debug) { config.debug = debug; return this; }

        public Builder downloadConfirm(int mode) { config.downloadConfirm = mode; return this; }

        public Builder setWxAppid(String wxAppid) { config.wxAppid = wxAppid; return this; }

        /**
         * This returns the builder's own instance rather than a new one, so setters called after
         * build still change the returned config.
         */
        public MSAdConfig build() { return config; }
    }
}

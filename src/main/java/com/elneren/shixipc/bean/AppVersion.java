/*
 * Holds the update server's reply, with field names that mirror the JSON keys. The reply gives the
 * newest version number, its download url and the force flag, reached through
 * getAndroid().getVersionInfo().
 */
package com.elneren.shixipc.bean;

/**
 * AppVersion.json of the update server: {"android":{"versionInfo":{"version":25,"url":"","force":false}}}
 */
public class AppVersion {
    private AndroidBean android;

    public AndroidBean getAndroid() {
        return android;
    }

    public static class AndroidBean {
        private Version versionInfo;

        public Version getVersionInfo() {
            return versionInfo;
        }

        public static class Version {
            private int version;
            private String url;
            private boolean force;

            public int getVersion() {
                return version;
            }

            public String getUrl() {
                return url;
            }

            public boolean isForce() {
                return force;
            }
        }
    }
}

/*
 * Holds the FastConnect cloud endpoints and help-page URLs as static strings, which
 * EndpointUrls.configure fills from a region, a port and the EnvConfig switches. EnvConfig reads
 * its two host overrides from system properties when the class loads, and testEnv can be changed
 * before configure runs. URL fields that start as null stay null until configure is called. Every
 * field is shared, mutable process-wide state, so each configure call overwrites the values set by
 * the previous call.
 */
package com.q360.common.module;

import android.util.SparseArray;

public class ApiPaths {

    public static String authorizePath = "v1/login/oauth/authorize";

    public static class EnvConfig {
        public static boolean testEnv = false;
        /**
         * When set (setting fastconnect.host, e.g. http://127.0.0.1:8080), every FastConnect cloud
         * endpoint goes to this host instead.
         */
        public static String host = System.getProperty("fastconnect.host");
        /** When set (setting fastconnect.help.host), the help and guide web pages come from this host. */
        public static String helpHost = System.getProperty("fastconnect.help.host");
    }

    public static class EndpointUrls {
        public static String timestampUrl;
        public static String notFoundApUrl;
        public static String notFoundBleUrl;
        public static String soundWaveHelpUrl;
        public static String soundWaveDeviceUrl;
        public static String qrFailUrl;
        public static String solutionsUrl;
        public static String configureUrl;

        public static String tmpCodeUrl;
        public static String codeUrl;
        public static String soundWaveUrl = "https://life.vendor.example/CMSstatus/superapp/send_sound_wave.html?";
        public static String checkUrl;
        public static String pkLanguageQuery = "?pk=%s&language=%s";
        public static String pkLangFormat = "pk=%s&lang=%s";
        public static SparseArray<String> solutionUrls = new SparseArray<>();
        public static String appConfigUrl;
        public static String passthroughUrl;
        public static String guideUrl = "https://life.vendor.example/CMSstatus/superapp/guide/index.html#/guide?";

        public static void configure(String region, int port) {
            // A port of 0 adds no suffix; for example, port 8080 appends ":8080" to the chosen
            // base host.
            final String rPort = port == 0 ? "" : ":" + port;
            final String r = region.trim().toLowerCase();
            String endpoint;
            if (EnvConfig.testEnv) {
                endpoint = "https://fastconn-test-api.iot.vendor.example" + rPort;
            } else {
                if (r.equalsIgnoreCase("cn")) {
                    endpoint = "https://fastconn-api.iot.vendor.example" + rPort;
                } else {
                    endpoint = "https://" + r + "-fastconn-api.partner.example" + rPort;
                }
            }
            // The host override replaces the region, test-mode and port choices entirely; no port
            // is appended to it.
            if (EnvConfig.host != null) {
                endpoint = EnvConfig.host;
            }
            // Outside test mode, passthrough uses the fixed partner host whatever the region or
            // port, unless the host override below replaces it.
            if (EnvConfig.testEnv) {
                passthroughUrl = endpoint + "/v3/fastconnect/passthrough";
            } else {
                passthroughUrl = "https://fastconn-api.partner.example/v3/fastconnect/passthrough";
            }
            configureUrl = endpoint + "/v3/fastconnect/configure";
            codeUrl = endpoint + "/v3/fastconnect/code";
            tmpCodeUrl = endpoint + "/v3/fastconnect/tmpcode";
            checkUrl = endpoint + "/v3/fastconnect/check";
            appConfigUrl = endpoint + "/v3/iotcloud/product/appconfig";
            timestampUrl = endpoint + "/timestamp";
            // This is set after the other endpoints so that, when an override host is set,
            // passthrough also points to it in non-test mode.
            if (EnvConfig.host != null) {
                passthroughUrl = endpoint + "/v3/fastconnect/passthrough";
            }

            String help = EnvConfig.helpHost != null ? EnvConfig.helpHost : "https://help.vendor.example";
            // replace only rewrites the default prefix. Once one configure call has rewritten
            // these URLs, later calls find nothing to replace, so the first helpHost value used
            // stays in place.
            if (EnvConfig.helpHost != null) {
                guideUrl = guideUrl.replace("https://life.vendor.example", EnvConfig.helpHost);
                soundWaveUrl = soundWaveUrl.replace("https://life.vendor.example", EnvConfig.helpHost);
            }
            solutionsUrl = help + "/speaker/fastconnect/rd_solutions.html";
            notFoundApUrl = help + "/speaker/fastconnect/rd_notfound_AP.html";
            notFoundBleUrl = help + "/speaker/fastconnect/rd_notfound_ble.html";
            soundWaveHelpUrl = help + "/speaker/fastconnect/rd_soundwave.html";
            soundWaveDeviceUrl = help + "/speaker/fastconnect/rd_soundwave_device.html";
            qrFailUrl = help + "/speaker/fastconnect/rd_QRfail.html";
            // Keys 0 to 5 map to the six help pages in this order, and a repeated call overwrites
            // the same keys.
            solutionUrls.put(0, solutionsUrl);
            solutionUrls.put(1, notFoundApUrl);
            solutionUrls.put(2, notFoundBleUrl);
            solutionUrls.put(3, soundWaveHelpUrl);
            solutionUrls.put(4, soundWaveDeviceUrl);
            solutionUrls.put(5, qrFailUrl);
        }
    }
}

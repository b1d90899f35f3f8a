package com.qihoo.livecloud.tools;

import org.json.JSONObject;

/**
 * The authentication part of the cloud control configuration.
 */
public class CloudControlTrans {
    public int enable_authenticate;
    public int authenticate_delay = 120;

    /** null when the text is no JSON object. */
    public static CloudControlTrans fromJsonString(String json) {
        try {
            JSONObject root = new JSONObject(json);
            CloudControlTrans trans = new CloudControlTrans();
            trans.enable_authenticate = root.optInt("enable_authenticate", 0);
            trans.authenticate_delay = root.optInt("authenticate_delay", 120);
            return trans;
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Parses a response string into a request id, error number, message and raw data. JSONObject
 * throws JSONException on text that is not a JSON object, and missing fields keep their defaults.
 */
package com.qihoo.iot.qvideosurveillance.net.iot.response

import org.json.JSONObject

class ResponseBaseModel(responseStr: String) {
    var request_id = ""
    var errmsg = ""
    var errno = 0
    var data: Any? = null

    init {
        val jsonObject = JSONObject(responseStr)
        this.request_id = jsonObject.optString("request_id", "")
        this.errno = jsonObject.optInt("errno", 0)
        this.errmsg = jsonObject.optString("errmsg", "")
        this.data = jsonObject.opt("data")
    }

}

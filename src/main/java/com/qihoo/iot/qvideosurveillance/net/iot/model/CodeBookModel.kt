/*
 * Reads two intervals and a "pwds" list from a JSON object into parallel arrays, so indexArray[i]
 * and keyArray[i] come from the same entry. Intervals that are absent become -1.
 */
package com.qihoo.iot.qvideosurveillance.net.iot.model

import com.qihoo.iot.qvideosurveillance.net.iot.response.BaseDataModel
import org.json.JSONObject

class CodeBookModel(private val jsonObject: JSONObject) : BaseDataModel() {
    val interval = jsonObject.optInt("interval", -1)
    val refreshInterval = jsonObject.optInt("refresh_interval", -1)
    val jsonArray = jsonObject.optJSONArray("pwds")
    val indexArray = IntArray(jsonArray?.length() ?: 0)
    var keyArray = Array<String>(jsonArray?.length() ?: 0) {
        ""
    }

    init {
        // Without "pwds" both arrays are empty, so the null list is never read. For example,
        // [{"key":3,"val":"x"}] gives [3] and ["x"], and an entry that is not an object gives 0
        // and "".
        for (i in indexArray.indices) {
            indexArray[i] = jsonArray.optJSONObject(i)?.optInt("key") ?: 0
            keyArray[i] = jsonArray.optJSONObject(i)?.optString("val") ?: ""
        }
    }

    override fun toString(): String {
        return "CodeBookModel(interval=$interval, refreshInterval=$refreshInterval, jsonArray=$jsonArray, indexArray=${indexArray.contentToString()}, keyArray=${keyArray.contentToString()} \n jsonObject=$jsonObject)"
    }
}

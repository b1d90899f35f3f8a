/*
 * Copies eight string fields from a device JSON object into properties. Each property falls back
 * to an empty string when its key is absent. All values are read once at construction, so later
 * edits to the JSON object do not change them.
 */
package com.qihoo.iot.qvideosurveillance.net.iot.model

import com.qihoo.iot.qvideosurveillance.net.iot.response.BaseDataModel
import org.json.JSONObject

class VCloudModel(private val jsonObject: JSONObject) : BaseDataModel() {
    val product_key = jsonObject.optString("product_key", "")
    val device_name = jsonObject.optString("device_name", "")
    val vcloud_appid = jsonObject.optString("vcloud_appid", "")
    val vcloud_productid = jsonObject.optString("vcloud_productid", "")
    val vcloud_sn = jsonObject.optString("vcloud_sn", "")
    val vcloud_authorization = jsonObject.optString("vcloud_authorization", "")
    val vcloud_auth_time = jsonObject.optString("vcloud_auth_time", "")
    val vcloud_auth_random_num = jsonObject.optString("vcloud_auth_random_num", "")

    /**
     * Lists every parsed field, including vcloud_authorization, but not the source JSON object.
     */
    override fun toString(): String {
        return "VCloudModel(product_key='$product_key', device_name='$device_name', vcloud_appid='$vcloud_appid', vcloud_productid='$vcloud_productid', vcloud_sn='$vcloud_sn', vcloud_authorization='$vcloud_authorization', vcloud_auth_time='$vcloud_auth_time', vcloud_auth_random_num='$vcloud_auth_random_num')"
    }
}

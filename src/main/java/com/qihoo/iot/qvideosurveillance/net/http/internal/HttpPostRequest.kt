/*
 * Turns the GET request into a form POST: it sets the method and the form content type, then
 * writes the params as key=value pairs joined by "&", each part URL-encoded as UTF-8, and the
 * whole body encoded with getEncoding().
 */
package com.qihoo.iot.qvideosurveillance.net.http.internal

import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder

/**
 * A POST of params as an URL-encoded form; the rest as HttpGetRequest.
 */
class HttpPostRequest(uri: URI, header: Map<String, String>?, private val params: Map<String, String>) :
    HttpGetRequest(uri, header) {

    override fun initHttpUrlConnection(connection: HttpURLConnection) {
        connection.requestMethod = "POST"
        connection.doInput = true
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val form = params.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        connection.outputStream.use { it.write(form.toByteArray(getEncoding())) }
    }
}

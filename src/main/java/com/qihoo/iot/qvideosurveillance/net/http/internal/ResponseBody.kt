/*
 * Reads the whole stream into a UTF-8 string on construction, so later toString calls need no open
 * connection.
 */
package com.qihoo.iot.qvideosurveillance.net.http.internal

import java.io.IOException
import java.io.InputStream

class ResponseBody @Throws(IOException::class) constructor(private val inputStream: InputStream) {
    private val bodyStr: String = String(inputStream.readBytes(), Charsets.UTF_8)

    override fun toString(): String {
        return bodyStr
    }
}

package com.qihoo.udpscan

import java.io.IOException
import org.json.JSONException

/**
 * Whatever parseResponse returns null for is reported as error -4 and the scan keeps listening.
 * Only the first length bytes of data are the reply.
 */
interface MessageProtocol<T> {

    /** return UDP request datagram bytearray */
    @Throws(IOException::class, JSONException::class)
    fun buildRequest(): ByteArray

    /** return UDP request response entity */
    @Throws(JSONException::class)
    fun parseResponse(data : ByteArray, length: Int) : T?

}

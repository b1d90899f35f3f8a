/*
 * Holds the two socket timeouts chosen through Builder and passes itself to each request, so the
 * request opens the connection and reads the timeouts from the client. The no-argument constructor
 * gives 10000 ms for both.
 */
package com.qihoo.iot.qvideosurveillance.net.http

import com.qihoo.iot.qvideosurveillance.net.http.internal.HttpRequestException
import com.qihoo.iot.qvideosurveillance.net.http.internal.Response
import com.qihoo.iot.qvideosurveillance.net.http.internal.i.IHttpRequest

class LHttpClient(builder: Builder) {
    /**
     * JvmName keeps the Java getter as connectTimeoutMillis() rather than
     * getConnectTimeoutMillis().
     */
    @get:JvmName("connectTimeoutMillis")
    val connectTimeoutMillis: Int
    @get:JvmName("soTimeoutMillis")
    val soTimeoutMillis: Int

    init {
        connectTimeoutMillis = builder.connectTimeoutMillis
        soTimeoutMillis = builder.soTimeoutMillis
    }

    constructor() : this(Builder())

    @Throws(HttpRequestException::class)
    fun execute(request: IHttpRequest): Response {
        return request.execute(this)
    }


    class Builder {
        //模块内可见，外部无法调用；默认超时10s
        internal var connectTimeoutMillis: Int = 10000
        internal var soTimeoutMillis: Int = 10000

        /**
         * The value is stored unchecked, and HttpURLConnection treats 0 as an infinite timeout.
         */
        fun setConnectTimeoutMillis(timeMillis: Int): Builder {
            this.connectTimeoutMillis = timeMillis
            return this
        }

        fun setSoTimeoutMillis(timeMillis: Int): Builder {
            this.soTimeoutMillis = timeMillis
            return this
        }

        fun build(): LHttpClient {
            return LHttpClient(this)
        }
    }

}

/*
 * Performs one HTTP GET over HttpURLConnection and turns each outcome into either a Response or an
 * HttpRequestException with a negative code. execute opens the connection and applies the client's
 * timeouts. It then calls the open hooks setHttpHeaders and initHttpUrlConnection, which
 * subclasses can override to change the headers or the method, and only then reads the status.
 */
package com.qihoo.iot.qvideosurveillance.net.http.internal

import com.qihoo.iot.qvideosurveillance.net.http.LHttpClient
import com.qihoo.iot.qvideosurveillance.net.http.internal.i.IHttpRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.URI
import java.nio.charset.Charset
import javax.net.ssl.SSLException

open class HttpGetRequest @JvmOverloads constructor(private val uri: URI, private val header: Map<String, String>? = null) : IHttpRequest {
    @Throws(HttpRequestException::class)
    override fun execute(client: LHttpClient): Response {
        var urlConnection: HttpURLConnection? = null
        try {
            // Opening fails with -2 for a malformed URL or -3 for any other IO error.
            urlConnection = try {
                uri.toURL().openConnection() as HttpURLConnection
            } catch (e: MalformedURLException) {
                throw HttpRequestException(-2, "client protocol exception", e)
            } catch (e: IOException) {
                throw HttpRequestException(-3, "send request data io exception", e)
            }
            urlConnection.connectTimeout = client.connectTimeoutMillis
            urlConnection.readTimeout = client.soTimeoutMillis

            val response: Response
            try {
                setHttpHeaders(urlConnection)
                initHttpUrlConnection(urlConnection)
                val responseCode = urlConnection.responseCode
                // Only 200 counts as success: a 204, or a redirect that is not followed, ends in
                // -1 with the error stream's text, or with empty text when there is no error
                // stream.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // ResponseBody's constructor reads the whole body here, before the finally
                    // block disconnects.
                    response = Response(responseCode, urlConnection.headerFields, ResponseBody(urlConnection.inputStream))
                } else {
                    throw HttpRequestException(-1, "server response exception responseCode:" + responseCode + " \n " + String(urlConnection.errorStream?.readBytes() ?: ByteArray(0), Charsets.UTF_8))
                }
            } catch (e: HttpRequestException) {
                throw e
            } catch (e: ProtocolException) {
                throw HttpRequestException(-2, "client protocol exception", e)
            } catch (e: SocketTimeoutException) {
                throw HttpRequestException(-6, "socket timeout exception", e)
            } catch (e: SSLException) {
                throw HttpRequestException(-5, "ssl error exception", e)
            } catch (e: IOException) {
                throw HttpRequestException(-3, "send request data io exception", e)
            } catch (e: Throwable) {
                throw HttpRequestException(-4, "unknow exception", e)
            }

            return response
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect()
            }
        }
    }

    override fun getEncoding(): Charset {
        return Charsets.UTF_8
    }

    open fun setHttpHeaders(connection: HttpURLConnection) {
        if (header != null) {
            for ((key, value) in header) {
                connection.setRequestProperty(key, value)
            }
        }
        // Set after the caller's headers, so it replaces any Connection value they gave.
        connection.setRequestProperty("Connection", "close")
    }

    @Throws(ProtocolException::class)
    open fun initHttpUrlConnection(connection: HttpURLConnection) {
        connection.requestMethod = "GET"
        connection.doInput = true
        connection.doOutput = false
    }
}

/*
 * Status, header fields and already-read body of a 200 reply.
 */
package com.qihoo.iot.qvideosurveillance.net.http.internal

data class Response(val code: Int, val headers: Map<String, List<String>>, val body: ResponseBody)

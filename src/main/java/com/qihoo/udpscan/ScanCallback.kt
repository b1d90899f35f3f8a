/*
 * Receives scan outcomes: each new device, the final list, or an error code.
 */
package com.qihoo.udpscan

interface ScanCallback<T> {

    fun onResult(result: ScanResult<T>)

    fun onResults(results: ArrayList<ScanResult<T>>)

    fun onError(errcode : Int, errmsg: String)
}

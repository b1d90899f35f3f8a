/*
 * Matches a scanned device name to a target serial number by checking, ignoring case, that the
 * serial ends with the name's last segment.
 */
package com.q360.fastconnect.api.scan

import com.q360.fastconnect.api.logic.connect.ConnectHelper
import com.qihoo.middle.lib.util.StringUtils2
import java.util.Locale

class ScanDeviceMatcher {

    fun matchesDevice(destDeviceSN: String, scanDeviceName: String): Boolean {
        val scannedSegment: String = getLastSegment(scanDeviceName)
        val destinationSegment: String = destDeviceSN.lowercase(Locale.getDefault())
        // Blank segments are rejected, since any serial ends with an empty string; e.g. segment
        // "xyz" matches serial "AB12XYZ".
        return !StringUtils2.isBlank(scannedSegment) && destinationSegment.endsWith(scannedSegment)
    }

    fun getLastSegment(scanDeviceName: String): String {
        val segments = ConnectHelper.splitScanDeviceName(scanDeviceName)
        if (segments != null) {
            return segments[segments.size - 1].lowercase(Locale.getDefault())
        }
        return ""
    }
}

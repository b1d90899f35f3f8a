/*
 * Holds one responding device's address, port and parsed payload, where identity comes from
 * address and port only, so a set of results keeps one entry per sender.
 */
package com.qihoo.udpscan

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ScanResult<T>(
    val deviceIp : String? = null,
    val devicePort: Int = 0,
    val data : T? = null
) : Parcelable, Serializable {
    /**
     * Two results match when address and port agree, whatever their payloads; any other type falls
     * back to reference identity.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ScanResult<*>) {
            (other.deviceIp.equals(deviceIp) and (other.devicePort == devicePort))
        } else {
            super.equals(other)
        }
    }

    /**
     * Hashing on the address alone agrees with equals, because equal results always share an
     * address.
     */
    override fun hashCode(): Int {
        return deviceIp.hashCode()
    }

    override fun describeContents() = 0

    /**
     * Only address and port are written; the payload is left out.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(deviceIp)
            writeInt(devicePort)
        }
    }

    // The data payload is not parcelled, so restoring from a Parcel is not supported
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        TODO("data")
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScanResult<Any>> {
            override fun createFromParcel(parcel: Parcel) = ScanResult<Any>(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ScanResult<Any>>(size)
        }
    }
}

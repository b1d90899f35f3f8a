/*
 * Holds a device's dn and pk values as an object that is both Parcelable and Serializable, and it
 * is also the payload type of the UDP scan results filtered in ScanViewModel.
 */
package com.qihoo.lan.model.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
class LanGetDev() : Parcelable, Serializable {
    var dn: String = ""
    var pk: String = ""

    /**
     * Reads dn and then pk, the same order writeToParcel writes them. A null string read from the
     * parcel becomes the text "null" through the string template.
     */
    constructor(parcel: Parcel) : this() {
        dn = "${parcel.readString()}"
        pk = "${parcel.readString()}"
    }

    override fun toString(): String {
        return "LanGetDev(dn='$dn', pk='$pk')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dn)
        parcel.writeString(pk)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LanGetDev> {
        override fun createFromParcel(parcel: Parcel): LanGetDev {
            return LanGetDev(parcel)
        }

        override fun newArray(size: Int): Array<LanGetDev?> {
            return arrayOfNulls(size)
        }
    }

}

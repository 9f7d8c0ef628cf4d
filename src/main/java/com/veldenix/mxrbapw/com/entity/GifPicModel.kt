/*
 * Carries a path and a flag through a Parcel, and treats two instances as equal, with equal
 * hashes, when their flags match, whatever their paths.
 */
package com.veldenix.mxrbapw.com.entity

import android.os.Parcel
import android.os.Parcelable

class GifPicModel(
    var path: String,
    private val flag: String,
) : Parcelable {

    /**
     * Reads the values in the order writeToParcel writes them, path then flag; a null read becomes
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(flag)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects null and subclasses before the cast.
        if (javaClass != other?.javaClass) return false
        other as GifPicModel
        return flag == other.flag
    }

    override fun hashCode(): Int {
        return flag.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<GifPicModel> {
        override fun createFromParcel(parcel: Parcel): GifPicModel {
            return GifPicModel(parcel)
        }

        override fun newArray(size: Int): Array<GifPicModel?> {
            return arrayOfNulls(size)
        }
    }
}

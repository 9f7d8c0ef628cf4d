/*
 * Parcelable pair of path and name, so a sheet can be handed to another screen.
 */
package com.veldenix.mxrbapw.com.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A saved sheet: its .xls path and its name without the extension (WdbgActivity, ModifyExcelActivity).
 */
class Main1Model(var path: String, var name: String) : Parcelable {

    /**
     * Reads in the order writeToParcel writes, path then name; a null string comes back as empty.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR, which Android needs in order to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Main1Model> {
        override fun createFromParcel(parcel: Parcel): Main1Model {
            return Main1Model(parcel)
        }

        override fun newArray(size: Int): Array<Main1Model?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a category tag, its optional child tags and a top id, and makes the whole tree Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order, and CREATOR rebuilds the
 * children recursively.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.os.Parcel
import android.os.Parcelable

data class LongAudioCategoryTagEntity(
    var tagId: String,
    var tagName: String,
    var childrenEntity: MutableList<LongAudioCategoryTagEntity>? = null,
    var topId: String? = ""
): Parcelable {
    /**
     * Null strings read back as "", so a null topId comes back as "". A null child list is written
     * as a null typed list and read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString()?:"",
        parcel.createTypedArrayList(CREATOR),
        parcel.readString() ?: ""
    ) {
    }

    /**
     * Field order here must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagId)
        parcel.writeString(tagName)
        parcel.writeTypedList(childrenEntity)
        parcel.writeString(topId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LongAudioCategoryTagEntity> {
        override fun createFromParcel(parcel: Parcel): LongAudioCategoryTagEntity {
            return LongAudioCategoryTagEntity(parcel)
        }

        override fun newArray(size: Int): Array<LongAudioCategoryTagEntity?> {
            return arrayOfNulls(size)
        }
    }

}

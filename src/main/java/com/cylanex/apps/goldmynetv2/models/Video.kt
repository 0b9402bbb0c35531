/*
 * Describes one video, including its comment count, and implements Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle the fields in
 * the same order.
 */
package com.cylanex.apps.goldmynetv2.models

import android.os.Parcel
import android.os.Parcelable

class Video(
    val id: Int,
    val title: String,
    val body: String,
    val url: String,
    val url_type: String,
    val thumbnail_url: String,
    val total_comments: Int
) : Parcelable {
    /**
     * Reads the fields back in the exact order writeToParcel wrote them; the !! throws if any
     * string was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(url)
        parcel.writeString(url_type)
        parcel.writeString(thumbnail_url)

        // total_comments is written last, to match the final readInt in the constructor.
        parcel.writeInt(total_comments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }
}

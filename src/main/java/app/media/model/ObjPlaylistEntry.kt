/*
 * Describes a Parcelable playlist reference holding an id, a name and a sort order. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: long id, then
 * string name, then int sortOrder.
 */
package app.media.model

import android.os.Parcel
import android.os.Parcelable

class ObjPlaylistEntry(var playlistId: Long, var playlistName: String?) : Parcelable {

    /**
     * sortOrder is not a constructor parameter, so it stays 0 until set, yet it still travels
     * through the parcel.
     */
    var sortOrder: Int = 0

    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()) {
        sortOrder = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(playlistId)
        parcel.writeString(playlistName)
        parcel.writeInt(sortOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ObjPlaylistEntry> {
        override fun createFromParcel(parcel: Parcel): ObjPlaylistEntry {
            return ObjPlaylistEntry(parcel)
        }

        override fun newArray(size: Int): Array<ObjPlaylistEntry?> {
            return arrayOfNulls(size)
        }
    }

}

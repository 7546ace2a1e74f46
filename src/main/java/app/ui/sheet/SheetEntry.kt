/*
 * Holds an id, a title and an optional badge for a sheet row, and moves them through a Parcel as
 * an int, a string and a tagged value. Its only constructor reads from a Parcel.
 */
package app.ui.sheet

import android.os.Parcel
import android.os.Parcelable

class SheetEntry : Parcelable {
    val id: Int
    val title: String
    val badge: Int?

    constructor(`in`: Parcel) {
        id = `in`.readInt()
        // The title is treated as required, so a null string read at this point throws.
        title = `in`.readString()!!
        // The badge is stored with writeValue and read with readValue, so a missing badge comes
        // back as null rather than 0.
        badge = `in`.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeValue(badge)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SheetEntry> = object : Parcelable.Creator<SheetEntry> {
            override fun createFromParcel(source: Parcel): SheetEntry? {
                return SheetEntry(source)
            }

            override fun newArray(size: Int): Array<SheetEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Bundles an optional list position with an optional SheetEntry so that both can travel together
 * through a Parcel. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them: position first, then the entry.
 */
package app.ui.sheet

import android.os.Parcel
import android.os.Parcelable

class MenuOptionItem : Parcelable {
    val position: Int?
    val item: SheetEntry?

    constructor(position: Int?, item: SheetEntry?) {
        this.position = position
        this.item = item
    }

    constructor(`in`: Parcel) {
        // readValue returns what writeValue stored, so a null position comes back as null rather
        // than 0.
        position = `in`.readValue(Int::class.java.classLoader) as Int?
        item = `in`.readParcelable<SheetEntry>(SheetEntry::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(position)
        // The nested entry is written with flags 0, whatever flags the caller passed.
        dest.writeParcelable(item, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuOptionItem> =
            object : Parcelable.Creator<MenuOptionItem> {
                override fun createFromParcel(source: Parcel): MenuOptionItem? {
                    return MenuOptionItem(source)
                }

                override fun newArray(size: Int): Array<MenuOptionItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

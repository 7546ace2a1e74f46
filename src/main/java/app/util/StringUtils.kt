/*
 * Static helpers for list adapters: inflating a view, building an options-sheet argument Bundle,
 * and appending to a list while moving an index on.
 */
package app.util

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Small view and bundle helpers used by the list adapters. */
object StringUtils {
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, root, attachToRoot)

    /** Arguments of an options sheet: a list of options and an item layout. */
    @JvmStatic
    fun buildBundle(listKey: String, list: ArrayList<out Parcelable>, intKey: String, value: Int): Bundle {
        val bundle = Bundle()
        bundle.putParcelableArrayList(listKey, list)
        bundle.putInt(intKey, value)
        return bundle
    }

    /**
     * Builds the same Bundle as buildBundle under a second name.
     */
    @JvmStatic
    fun createArgs(listKey: String, list: ArrayList<out Parcelable>, intKey: String, value: Int): Bundle =
        buildBundle(listKey, list, intKey, value)

    /** Adds value to the list and returns index moved on by step. */
    @JvmStatic
    fun addAndAdvance(index: Int, list: MutableList<Int>, value: Int, step: Int): Int {
        list.add(value)
        return index + step
    }
}

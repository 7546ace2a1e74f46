/*
 * Per-folder record with a path, a video count, a new flag and date, and a byte total that addSize
 * grows.
 */
package com.android.newmusic.video.model

import java.io.File

class Folder
    (val path: String, var count: Int, var _new: Boolean, var newVidDate: Long, var folSize: Long) {


    val name: String
        get() {
            var name = ""
            try {
                // Drops every dot from the last path segment, for example ".hidden" becomes
                // "hidden".
                name = File(path).name.replace(".", "")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return name
        }


    fun addSize(fileSize: Long) {
        folSize += fileSize
    }


    fun incrementCount() {
        this.count += 1
    }




}

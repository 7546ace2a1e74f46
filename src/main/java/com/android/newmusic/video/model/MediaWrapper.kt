/*
 * Reads name, byte size and modification time from the file system once, at construction.
 * java.io.File gives 0 for length and lastModified when the file is missing. duration, width and
 * height are the only values that can change later.
 */
package com.android.newmusic.video.model

import android.net.Uri
import java.io.File

/**
 * A video file of the lists. Title is the file name (hidden videos keep their encoded "….@__@"
 * name, which the lists decode); duration and size in pixels stay 0 until a loader knows them.
 */
class MediaWrapper(val path: String) {
    val title: String = File(path).name
    val size: Long = File(path).length()
    val lastModified: Long = File(path).lastModified()
    val uri: Uri = Uri.fromFile(File(path))
    var duration: Long = 0
    var width: Int = 0
    var height: Int = 0
}

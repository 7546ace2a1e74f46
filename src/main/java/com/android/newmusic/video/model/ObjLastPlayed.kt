/*
 * Immutable record of a played video's path, duration and position.
 */
package com.android.newmusic.video.model

data class ObjLastPlayed(
        val path: String,
        val duration: Long, val position: Int)

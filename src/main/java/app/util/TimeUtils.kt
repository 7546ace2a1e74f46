/*
 * Static entry point in app.util that hands duration formatting to MediaUtils unchanged.
 */
package app.util

import app.media.util.MediaUtils

object TimeUtils {
    /** Milliseconds as "h:mm:ss" from one hour on, else "m:ss"; the sub-second part is dropped. */
    @JvmStatic
    fun formatDuration(millis: Long): String = MediaUtils.formatDuration(millis)
}

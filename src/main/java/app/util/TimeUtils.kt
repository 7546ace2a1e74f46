package app.util

import java.util.Locale

object TimeUtils {
    /** Milliseconds as "h:mm:ss" from one hour on, else "m:ss"; the sub-second part is dropped. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val sign = if (millis < 0) "-" else ""
        val totalSeconds = Math.abs(millis) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%s%d:%02d", sign, minutes, seconds)
        }
    }
}

/*
 * Formats A-B repeat points as text for the player screen.
 */
package com.android.newmusic.video.activity

import android.content.Context
import java.util.Locale

/** Small helpers of the player screen. */
object Utils {

    /**
     * A point of the A-B repeat as the repeat buttons show it: minutes, seconds and tenths
     * ("1:05.3"), with hours in front from one hour on ("1:02:05.3").
     */
    @JvmStatic
    fun stringForTimeAB(context: Context, timeMs: Long): String {
        // For example, 3725300 ms gives tenths 3, totalSeconds 3725, seconds 5, minutes 2 and
        // hours 1, so "1:02:05.3"; 65300 ms gives "1:05.3". Locale.US keeps ASCII digits whatever
        // the device language.
        val tenths = (timeMs % 1000) / 100
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d.%d", hours, minutes, seconds, tenths)
        } else {
            String.format(Locale.US, "%d:%02d.%d", minutes, seconds, tenths)
        }
    }
}

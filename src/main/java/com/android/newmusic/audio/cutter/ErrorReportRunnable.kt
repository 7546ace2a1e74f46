/*
 * Reports a failed audio load on behalf of an AudioLoadCallback, with the case chosen by index.
 * Index 0 treats extra as the message for an unsupported extension and pairs it with a new
 * Exception. Index 1 treats extra as the caught Exception and uses the localized failure text. Any
 * other index does nothing.
 */
package com.android.newmusic.audio.cutter

import video.player.vqplayer.R

class ErrorReportRunnable(
    private val index: Int,
    private val owner: Any,
    private val extra: Any,
) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                val parent = (owner as AudioEditorActivity.AudioLoadCallback).activity
                AudioEditorActivity.reportError(
                    parent,
                    "UnsupportedExtension",
                    extra as String,
                    Exception(),
                )
            }
            1 -> {
                val parent = (owner as AudioEditorActivity.AudioLoadCallback).activity
                val message = parent.resources.getString(R.string.failed)
                AudioEditorActivity.reportError(
                    parent,
                    "ReadError",
                    message,
                    extra as Exception,
                )
            }
        }
    }
}

/*
 * Reveals one editor marker when run: index 0 for the start marker, 1 for the end marker. It sets
 * the activity's shown flag before making the view visible. Because it touches views, it has to
 * run on the UI thread.
 */
package com.android.newmusic.audio.cutter

import android.view.View
import android.widget.ImageView
import app.ui.ids.ViewIds

class MarkerRevealRunnable(private val index: Int, private val owner: Any) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                val activity = owner as AudioEditorActivity
                activity.startMarkerShown = true
                val markerImg = activity.findViewById<ImageView>(ViewIds.startmarker)
                markerImg.setVisibility(View.VISIBLE)
            }
            1 -> {
                val activity = owner as AudioEditorActivity
                activity.endMarkerShown = true
                val markerImg = activity.findViewById<ImageView>(ViewIds.endmarker)
                markerImg.setVisibility(View.VISIBLE)
            }
        }
    }
}

/*
 * Handles the audio editor's button clicks, with the action chosen by the index given at
 * construction and the owner cast to AudioEditorActivity on each click. Indexes 0 and 2 either
 * move playback 5000 ms forward or back, kept within maxOffset or minOffset, or, when nothing is
 * playing, focus the end or start marker. Index 1 seeks to startMs, and index 3 stops playback and
 * opens a save dialog with a prefilled name. Indexes 4 and 5 zoom the EditorGraph and then copy
 * its start, end, selection and offset back into the activity before redrawing.
 */
package com.android.newmusic.audio.cutter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.ids.ViewIds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import audio.cutter.trimmed.CancelClickListener
import audio.cutter.trimmed.SaveClickListener
import app.config.MediaUtils
import video.player.vqplayer.R

/**
 * The owner is typed Any and cast only inside onClick, so an owner of the wrong type fails at
 * click time, not at construction.
 */
class EditorActionListener(
    private val index: Int,
    private val owner: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                val activity = owner as AudioEditorActivity
                if (activity.isPlaying) {
                    // For example, position 58000 with maxOffset 60000 gives 63000, which is
                    // clamped to 60000.
                    var newPos = activity.player!!.currentPosition + 5000
                    val delayedEnd = activity.maxOffset
                    if (newPos > delayedEnd) newPos = delayedEnd
                    activity.player!!.seekTo(newPos)
                } else {
                    (owner as AudioEditorActivity).run {
                        // When stopped, the same end marker view gets keyboard focus and is passed
                        // to setFocusedMarker.
                        findViewById<MarkerGripView>(ViewIds.endmarker).requestFocus()
                        setFocusedMarker(findViewById<MarkerGripView>(ViewIds.endmarker))
                    }
                }
            }
            1 -> (owner as AudioEditorActivity).seekToStart((owner as AudioEditorActivity).startMs)
            2 -> {
                val activity = owner as AudioEditorActivity
                if (activity.isPlaying) {
                    // For example, position 3000 with a minOffset of 0 gives -2000, which is
                    // clamped to 0.
                    var newPos = activity.player!!.currentPosition - 5000
                    val delayedEnd = activity.minOffset
                    if (newPos < delayedEnd) newPos = delayedEnd
                    activity.player!!.seekTo(newPos)
                } else {
                    (owner as AudioEditorActivity).run {
                        findViewById<MarkerGripView>(ViewIds.startmarker).requestFocus()
                        setFocusedMarker(findViewById<MarkerGripView>(ViewIds.startmarker))
                    }
                }
            }
            3 -> {
                val activity = owner as AudioEditorActivity

                // Playback is stopped first, so audio does not keep running while the save dialog
                // is open.
                if (activity.isPlaying) activity.stopPlayback()

                val dialogView = activity.layoutInflater.inflate(R.layout.layout_cutter_save_as, null)
                dialogView.findViewById<TextView>(R.id.txt_path).text = MediaUtils.audioFolderPath

                val builder = MaterialAlertDialogBuilder(activity).apply {
                    setTitle(R.string.save)
                    setView(dialogView)
                    // SaveClickListener gets dialogView so it can read the name and path fields
                    // when Save is pressed.
                    setPositiveButton(R.string.save, SaveClickListener(activity, dialogView))
                    setNegativeButton(android.R.string.cancel, CancelClickListener)
                }

                val saveAudioName = dialogView.findViewById<View>(R.id.filename) as EditText
                val ringtoneText = activity.resources.getString(R.string.ringtone)
                // The name field is prefilled as defaultName, a space, then the localized ringtone
                // string.
                saveAudioName.setText(activity.defaultName + " " + ringtoneText)

                builder.create().show()
            }
            4 -> {
                (owner as AudioEditorActivity).run {
                    // The graph is zoomed first, so the start, end, selection and offset read
                    // below already reflect the new zoom level.
                    findViewById<EditorGraph>(ViewIds.graphview).zoomOut()
                    startMs = findViewById<EditorGraph>(ViewIds.graphview).start
                    endMs = findViewById<EditorGraph>(ViewIds.graphview).end

                    selection = findViewById<EditorGraph>(ViewIds.graphview).selectionRange()
                    offset = findViewById<EditorGraph>(ViewIds.graphview).offset
                    // savedOffset is reset to match the new offset after every zoom.
                    savedOffset = offset

                    // The display is redrawn only after every field has been copied from the
                    // graph.
                    updateDisplay()
                    refreshUi()
                }
            }
            5 -> {
                (owner as AudioEditorActivity).run {
                    // This does the same as index 4 but zooms in.
                    findViewById<EditorGraph>(ViewIds.graphview).zoomIn()
                    startMs = findViewById<EditorGraph>(ViewIds.graphview).start
                    endMs = findViewById<EditorGraph>(ViewIds.graphview).end

                    selection = findViewById<EditorGraph>(ViewIds.graphview).selectionRange()
                    offset = findViewById<EditorGraph>(ViewIds.graphview).offset
                    savedOffset = offset

                    updateDisplay()
                    refreshUi()
                }
            }
        }
    }
}

/*
 * Shows a dialog that previews one audio file with its own MediaPlayer. onCreateDialog builds the
 * layout in code and starts preparing the player in the background. Once it is prepared, playback
 * starts, the seek bar gets the duration, and a 500 ms tick on the main looper moves the bar and
 * the time label while the file plays. The prepared flag guards every call that needs a ready
 * player. releasePlayer runs on both dismiss and destroy; whichever runs second finds nothing left
 * to free.
 */
package app.library.browse

import android.app.Dialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.config.SongActions
import com.android.newmusic.widgets.plypuse.PlayPauseView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

/**
 * The song menu's preview: plays the file at argument "path" in a small dialog with play/pause, a
 * seek bar and the elapsed time, apart from the music service. Playback stops when the dialog goes.
 */
class PreviewPlayerFragment : DialogFragment() {

    /**
     * Null before onCreateDialog and after release.
     */
    private var player: MediaPlayer? = null
    /**
     * True from a successful prepare until an error or release. Seeking, toggling and reading the
     * position wait for it.
     */
    private var prepared = false
    private lateinit var playPause: PlayPauseView
    private lateinit var seekBar: SeekBar
    private lateinit var timeText: TextView
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Schedules itself again only while playing, so pausing or reaching the end stops the loop;
     * togglePlayback posts it again on resume.
     */
    private val progressTick = object : Runnable {
        override fun run() {
            updateProgress()
            if (player?.isPlaying == true) handler.postDelayed(this, 500L)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing argument gives an empty path and an empty title.
        val path = requireArguments().getString("path") ?: ""
        val context = requireContext()
        val density = resources.displayMetrics.density
        // 16 dp in pixels: at density 2.0 the padding is 32 px.
        val pad = (16 * density).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        playPause = PlayPauseView(context)
        playPause.setColor(timeColor(context))
        playPause.setOnClickListener { togglePlayback() }
        val size = (40 * density).toInt()
        row.addView(playPause, LinearLayout.LayoutParams(size, size))
        seekBar = SeekBar(context)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser skips the changes progressTick makes, so only the user's drags seek.
                if (fromUser && prepared) {
                    player?.seekTo(progress)
                    updateTime(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        // Width 0 with weight 1 lets the seek bar fill the row beside the 40 dp button.
        row.addView(seekBar, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(row)
        timeText = TextView(context)
        timeText.gravity = Gravity.END
        root.addView(timeText)

        startPlayer(path)
        return MaterialAlertDialogBuilder(context)
            .setTitle(File(path).name)
            .setView(root)
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    private fun timeColor(context: android.content.Context): Int {
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
        // Falls back to mid-grey when the theme lacks the attribute; recycle frees the typed
        // array.
        val color = attrs.getColor(0, 0xFF808080.toInt())
        attrs.recycle()
        return color
    }

    private fun startPlayer(path: String) {
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setDataSource(path)
            // All listeners are set before prepareAsync, so no event is missed.
            mp.setOnPreparedListener {
                prepared = true
                // A negative duration, which means unknown, becomes 0.
                seekBar.max = it.duration.coerceAtLeast(0)
                it.start()
                playPause.toPause()
                handler.post(progressTick)
            }
            // prepared stays true, so play starts the file again from the beginning.
            mp.setOnCompletionListener {
                playPause.toPlay()
                updateProgress()
            }
            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            mp.setOnErrorListener { _, _, _ ->
                prepared = false
                playPause.toPlay()
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            // setDataSource can throw for a missing or unreadable file. The player then stays
            // unprepared, and the controls do nothing.
            e.printStackTrace()
            prepared = false
        }
    }

    fun togglePlayback() {
        val mp = player ?: return
        // Taps made before preparation finishes are ignored.
        if (!prepared) return
        if (mp.isPlaying) {
            mp.pause()
            playPause.toPlay()
        } else {
            mp.start()
            playPause.toPause()
            // Starts the tick again, which stopped when playback paused.
            handler.post(progressTick)
        }
    }

    private fun updateProgress() {
        val mp = player ?: return
        if (!prepared) return
        val position = mp.currentPosition
        seekBar.progress = position
        updateTime(position)
    }

    private fun updateTime(position: Int) {
        val ctx = context ?: return
        // The total shows 0 until the player is prepared.
        val duration = player?.takeIf { prepared }?.duration ?: 0
        timeText.text = SongActions.formatDurationMillis(ctx, position.toLong()) + " / " +
                SongActions.formatDurationMillis(ctx, duration.toLong())
    }

    private fun releasePlayer() {
        // The tick is removed first, so it cannot touch the released player.
        handler.removeCallbacks(progressTick)
        player?.let {
            try {
                // stop is only called on a prepared player that is playing. A state error is
                // printed, and release still runs.
                if (prepared && it.isPlaying) it.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            it.release()
        }
        player = null
        prepared = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        releasePlayer()
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }
}

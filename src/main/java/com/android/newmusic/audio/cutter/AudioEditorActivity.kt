/*
 * Opens one audio file for cutting. onCreate reads the extras and wires the buttons, the waveform
 * and both marker grips to this activity. It then starts AudioLoadCallback on its own thread
 * behind a cancelable progress dialog; on success, finishOpening hands the SoundFile to
 * EditorGraph and selects a first range. From then on every touch, key and playback tick changes
 * startMs, endMs, savedOffset or offset and calls updateDisplay, which clamps them, pushes them to
 * the graph and places the markers and time labels. Playback uses one MediaPlayer, seeked to
 * minOffset and stopped when its position reaches maxOffset.
 */
package com.android.newmusic.audio.cutter

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config.MediaUtils
import audio.cutter.trimmed.SoundFile
import java.io.File
import java.util.Locale
import video.player.vqplayer.R

/**
 * The audio cutter (a ringtone maker): opened with extras "path" and "title", it reads the file
 * with a progress dialog, shows its waveform with a start and an end marker, plays the selection,
 * zooms, jumps +-5 s while playing, and saves the selection as a new file in SaveDirectory.
 * Waveform positions (startMs, endMs, offset, selection) are pixels of EditorGraph; minOffset and
 * maxOffset are the playback range in ms.
 */
class AudioEditorActivity : AppCompatActivity(), EditorGraph.GraphListener, MarkerGripView.MarkerListener {

    /**
     * True between a successful start in seekToStart and stopPlayback; updateDisplay follows the
     * player only while it is set.
     */
    var isPlaying = false
    /**
     * Prepared by the loader thread; it stays null when the file cannot be played, and then
     * seekToStart does nothing.
     */
    var player: MediaPlayer? = null
    /** Playback range in ms: it starts at minOffset and stops at maxOffset. */
    var minOffset = 0
    var maxOffset = 0
    /** Selection start and end, in waveform pixels. */
    var startMs = 0
    var endMs = 0
    /** The largest waveform position (its length in pixels). */
    var selection = 0
    /** First waveform pixel on screen, and where it is heading. */
    var offset = 0
    /**
     * The target of offset: updateDisplay moves offset toward savedOffset step by step.
     */
    var savedOffset = 0
    var defaultName = ""
    /**
     * The marker views stay hidden until these flags are set after loading.
     */
    var startMarkerShown = false
    var endMarkerShown = false
    var soundFile: SoundFile? = null
    var progressDialog: ProgressDialog? = null
    /** The input's extension with its dot; the output keeps the input's format. */
    var extension = ".mp3"

    private var path: String? = null
    /**
     * Written by the UI thread (dialog cancel, onDestroy) and read by the loader thread, hence
     * volatile.
     */
    @Volatile
    var loadingCancelled = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted while playing: it redraws every 50 ms and stops re-posting once isPlaying is false.
     */
    private val playbackTicker = object : Runnable {
        override fun run() {
            updateDisplay()
            if (isPlaying) handler.postDelayed(this, 50)
        }
    }
    /**
     * The finger's start and the offset or marker position at that moment, so that each move is
     * applied relative to where the touch began.
     */
    private var touchStartX = 0f
    private var touchStartPos = 0
    private var touchMoved = false

    private val graph: EditorGraph
        get() = findViewById(R.id.graphview)

    /** Reads the file on a worker thread, shows its progress and reports the result. */
    class AudioLoadCallback(val activity: AudioEditorActivity) : Runnable, SoundFile.ProgressListener {
        override fun run() {
            val file = activity.path ?: return
            try {
                val sound = SoundFile.create(file, this)
                // A null result ends loading: an error is shown for an unsupported file, but not
                // when the user cancelled.
                if (sound == null) {
                    if (!activity.loadingCancelled) {
                        // The extension shown in the message; it is empty for a name without a
                        // dot.
                        val ext = file.substringAfterLast('.', "")
                        activity.runOnUiThread(ErrorReportRunnable(0, this, activity.getString(R.string.filenotsupport) + " (" + ext + ")"))
                    }
                    return
                }
                activity.soundFile = sound
                val mp = MediaPlayer()
                try {
                    mp.setDataSource(file)
                    mp.prepare()
                    activity.player = mp
                } catch (e: Exception) {
                    // The waveform can still be cut without a player; only playback is missing.
                    Log.w("AudioEditor", "cannot play " + file, e)
                    mp.release()
                }
                // The activity's fields are set before this post, so finishOpening sees the sound
                // file and the player.
                activity.runOnUiThread { activity.finishOpening() }
            } catch (e: Exception) {
                // Any exception while reading goes to the UI thread as an error report.
                activity.runOnUiThread(ErrorReportRunnable(1, this, e))
            }
        }

        // v is the fraction read so far, 0.0 to 1.0, scaled to the dialog's 0 to 100: 0.42 shows
        // 42.
        override fun accept(v: Double): Boolean {
            activity.runOnUiThread {
                activity.progressDialog?.progress = (v * 100).toInt()
            }
            // Returns false once the user cancelled or the activity is being destroyed.
            return !activity.loadingCancelled
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_cutter)
        path = intent.getStringExtra("path")
        val file = File(path ?: "")
        defaultName = intent.getStringExtra("title") ?: file.nameWithoutExtension
        title = defaultName
        // "Song.MP3" gives ".mp3"; a name without a dot keeps the default.
        val ext = file.name.substringAfterLast('.', "")
        if (ext.isNotEmpty()) extension = "." + ext.lowercase(Locale.ROOT)

        findViewById<View>(R.id.btn_forward).setOnClickListener(EditorActionListener(0, this))
        findViewById<View>(R.id.btn_play).setOnClickListener(EditorActionListener(1, this))
        findViewById<View>(R.id.btn_rewind).setOnClickListener(EditorActionListener(2, this))
        findViewById<View>(R.id.btn_save).setOnClickListener(EditorActionListener(3, this))
        findViewById<View>(R.id.btn_zoom_out).setOnClickListener(EditorActionListener(4, this))
        findViewById<View>(R.id.btn_zoom_in).setOnClickListener(EditorActionListener(5, this))
        graph.listener = this
        findViewById<MarkerGripView>(R.id.startmarker).listener = this
        findViewById<MarkerGripView>(R.id.endmarker).listener = this
        // Before loading, the graph has no file, so the zoom and save buttons start disabled.
        refreshUi()

        if (path == null) {
            reportError(this, "NoFile", getString(R.string.filenotfound), Exception("no path"))
            return
        }
        progressDialog = ProgressDialog(this).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle(R.string.loading)
            max = 100
            setCancelable(true)
            // Cancelling the dialog also flags the loader, which then reports no error.
            setOnCancelListener {
                loadingCancelled = true
                finish()
            }
            show()
        }
        Thread(AudioLoadCallback(this), "AudioEditorLoad").start()
    }

    /** The file is read: the waveform and the markers appear, the first 30 s selected. */
    fun finishOpening() {
        // The loader may finish after the user has left.
        if (isFinishing) return
        progressDialog?.dismiss()
        val sound = soundFile ?: return
        graph.setSoundFile(sound)
        selection = graph.selectionRange()
        startMs = 0
        // At most the first 30 s are selected. At 44100 Hz, 1152 samples per frame and one pixel
        // per frame, 30 × 44100 / 1152 + 0.5 rounds down to 1148 pixels; a shorter file is
        // selected whole.
        endMs = minOf(selection, graph.secondsToPixels(30.0))
        offset = 0
        savedOffset = 0
        findViewById<TextView>(R.id.info).text = String.format(Locale.US, "%s  %.1f s  %d Hz",
            extension.removePrefix(".").uppercase(Locale.ROOT), sound.seconds, sound.sampleRate)
        handler.postDelayed(MarkerRevealRunnable(0, this), 100)
        handler.postDelayed(MarkerRevealRunnable(1, this), 100)
        updateDisplay()
        refreshUi()
    }

    /** Plays from startPos (a waveform pixel) to the selection end; a second press stops. */
    fun seekToStart(startPos: Int) {
        // The play button and a tap on the waveform both come here, so a press while playing stops
        // playback.
        if (isPlaying) {
            stopPlayback()
            return
        }
        val mp = player ?: return
        if (soundFile == null) return
        minOffset = graph.pixelsToMillisecs(startPos)
        // Starting before the end marker plays up to it; starting at or after it plays to the end
        // of the file.
        maxOffset = if (startPos < endMs) graph.pixelsToMillisecs(endMs) else graph.pixelsToMillisecs(selection)
        try {
            mp.setOnCompletionListener { stopPlayback() }
            mp.seekTo(minOffset)
            mp.start()
            // isPlaying is set only after start succeeded; on an exception it stays false and the
            // ticker is not posted.
            isPlaying = true
            handler.post(playbackTicker)
        } catch (e: Exception) {
            Log.w("AudioEditor", "playback failed", e)
            isPlaying = false
        }
        refreshUi()
    }

    fun stopPlayback() {
        try {
            // Paused rather than stopped: a stopped MediaPlayer must be prepared again before it
            // can seek and start, and a paused one need not be.
            if (player?.isPlaying == true) player?.pause()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        isPlaying = false
        handler.removeCallbacks(playbackTicker)
        // -1 hides the playback line.
        graph.playbackPos = -1
        updateDisplay()
        refreshUi()
    }

    /** Scrolls the waveform so that the focused marker is in the middle of the screen. */
    fun setFocusedMarker(marker: MarkerGripView) {
        val pos = if (marker.id == R.id.startmarker) startMs else endMs
        // Only the target is set; updateDisplay clamps it and scrolls there gradually.
        savedOffset = pos - graph.width / 2
        updateDisplay()
    }

    /** Brings the waveform, the markers and the time labels in line with the fields. */
    fun updateDisplay() {
        val g = graph
        if (isPlaying) {
            // A player in an illegal state reads as position 0.
            val now = try { player?.currentPosition ?: 0 } catch (e: IllegalStateException) { 0 }
            // Reaching maxOffset ends playback; stopPlayback calls updateDisplay again, so this
            // run ends here.
            if (now >= maxOffset) {
                stopPlayback()
                return
            }
            g.playbackPos = g.millisecsToPixels(now)
            // While playing, the view is aimed to keep the playback line in the middle of the
            // screen.
            savedOffset = g.playbackPos - g.width / 2
        }
        // The last offset that still fills the screen: a 2000-pixel waveform on a 1080-pixel view
        // gives 920, and a waveform narrower than the view gives 0.
        val maxOff = maxOf(0, selection - g.width)
        savedOffset = savedOffset.coerceIn(0, maxOff)
        // The view moves half way to its goal on each update, so jumps scroll smoothly.
        offset = if (Math.abs(savedOffset - offset) <= 1) savedOffset else offset + (savedOffset - offset) / 2
        offset = offset.coerceIn(0, maxOff)
        g.setParameters(startMs, endMs, offset)
        // When not playing, another step is posted 30 ms later until offset reaches its goal;
        // while playing, the ticker calls this every 50 ms instead. For example, moving from 0
        // toward 400 goes 200, 300, 350, 375 and so on, and lands on 400 once the gap is 1 or
        // less.
        if (offset != savedOffset && !isPlaying) handler.postDelayed({ updateDisplay() }, 30)
        placeMarker(findViewById(R.id.startmarker), startMs, startMarkerShown)
        placeMarker(findViewById(R.id.endmarker), endMs, endMarkerShown)
        findViewById<TextView>(R.id.start_text).text = formatSeconds(g.positionToSeconds(startMs))
        findViewById<TextView>(R.id.end_text).text = formatSeconds(g.positionToSeconds(endMs))
    }

    private fun placeMarker(marker: MarkerGripView, pos: Int, shown: Boolean) {
        val x = pos - offset
        val params = marker.layoutParams as FrameLayout.LayoutParams
        // Centres the grip on its position by setting the left margin half the grip's width before
        // it.
        params.leftMargin = x - marker.width / 2
        marker.layoutParams = params
        // A marker that is off screen or not yet revealed is hidden but keeps its place in the
        // layout.
        marker.visibility = if (shown && x >= 0 && x <= graph.width) View.VISIBLE else View.INVISIBLE
    }

    /** Enables the zoom buttons the waveform allows and names the play button's next action. */
    fun refreshUi() {
        val g = graph
        findViewById<View>(R.id.btn_zoom_in).isEnabled = g.isInitialized() && g.canZoomIn()
        findViewById<View>(R.id.btn_zoom_out).isEnabled = g.isInitialized() && g.canZoomOut()
        findViewById<View>(R.id.btn_save).isEnabled = soundFile != null
        findViewById<Button>(R.id.btn_play).setText(if (isPlaying) R.string.pause else R.string.play)
    }

    /**
     * A free path for the output in SaveDirectory: the name without characters that file systems
     * refuse, numbered when taken. Null if the folder cannot be made.
     */
    fun makeSaveFilePath(name: String, ext: String): String? {
        val dir = SaveDirectory
        if (!dir.isDirectory && !dir.mkdirs()) return null
        // The characters \ / : * ? " < > | become underscores, and a name left empty takes
        // defaultName. "My:Song" with ".mp3" gives "My_Song.mp3", then "My_Song 1.mp3", "My_Song
        // 2.mp3" and so on while those names exist.
        val clean = name.trim().replace(Regex("[\\\\/:*?\"<>|]"), "_").ifEmpty { defaultName }
        var candidate = File(dir, clean + ext)
        var n = 1
        while (candidate.exists()) {
            candidate = File(dir, "$clean $n$ext")
            n++
        }
        return candidate.absolutePath
    }

    private fun formatSeconds(seconds: Double): String {
        // Minutes, seconds and truncated tenths: 75.36 s gives "1:15.3".
        val total = seconds.toInt()
        return String.format(Locale.US, "%d:%02d.%d", total / 60, total % 60, ((seconds - total) * 10).toInt())
    }

    override fun onGraphTouchStart(x: Float) {
        touchStartX = x
        touchStartPos = offset
        touchMoved = false
    }

    override fun onGraphTouchMove(x: Float) {
        // A movement of more than 10 pixels makes the touch a drag, so lifting the finger does not
        // also start playback.
        if (Math.abs(x - touchStartX) > 10) touchMoved = true
        // Dragging the finger 100 pixels to the left moves the view 100 pixels later in the file.
        // offset and savedOffset are set together, so the view follows the finger without the
        // gradual scroll.
        offset = (touchStartPos + (touchStartX - x).toInt()).coerceIn(0, maxOf(0, selection - graph.width))
        savedOffset = offset
        updateDisplay()
    }

    override fun onGraphTouchEnd() {
        if (touchMoved || soundFile == null) return
        // A tap plays from the tapped place (or moves the playback there while playing).
        val pos = offset + touchStartX.toInt()
        if (isPlaying) {
            val ms = graph.pixelsToMillisecs(pos)
            // A tap outside the range being played stops playback instead of seeking.
            if (ms in minOffset until maxOffset) player?.seekTo(ms) else stopPlayback()
        } else {
            seekToStart(pos)
        }
    }

    override fun onMarkerTouchStart(marker: MarkerGripView, x: Float) {
        touchStartX = x
        // The drag is measured from the marker's position at touch down.
        touchStartPos = if (marker.id == R.id.startmarker) startMs else endMs
    }

    override fun onMarkerTouchMove(marker: MarkerGripView, x: Float) {
        // x is a screen coordinate, so a 30-pixel finger move moves the marker 30 waveform pixels.
        moveMarker(marker, touchStartPos + (x - touchStartX).toInt())
    }

    override fun onMarkerTouchEnd(marker: MarkerGripView) {
        updateDisplay()
    }

    override fun onMarkerFocus(marker: MarkerGripView) {
        setFocusedMarker(marker)
    }

    override fun onMarkerMoved(marker: MarkerGripView, delta: Int) {
        moveMarker(marker, (if (marker.id == R.id.startmarker) startMs else endMs) + delta)
    }

    /** The start stays between 0 and the end, the end between the start and the waveform's end. */
    private fun moveMarker(marker: MarkerGripView, pos: Int) {
        if (marker.id == R.id.startmarker) {
            // For example, a start dragged to 800 while the end is at 600 stays at 600.
            startMs = pos.coerceIn(0, endMs)
        } else {
            // The end never passes selection, the waveform's last position.
            endMs = pos.coerceIn(startMs, selection)
        }
        updateDisplay()
    }

    override fun onPause() {
        if (isPlaying) stopPlayback()
        super.onPause()
    }

    override fun onDestroy() {
        // Makes a loader that is still running stop at its next progress report and skip its error
        // dialog.
        loadingCancelled = true
        // Drops the ticker, the marker reveals and any pending scroll steps, so none of them runs
        // after the views are gone.
        handler.removeCallbacksAndMessages(null)
        progressDialog?.dismiss()
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        /** Where cut files are saved, and what the trimmed list shows. */
        @JvmField
        val SaveDirectory = File(MediaUtils.audioFolderPath)

        /** Shows a load failure; closing the message closes the editor. */
        @JvmStatic
        fun reportError(activity: Activity, title: String, message: CharSequence, e: Exception) {
            Log.e("AudioEditor", title + ": " + message, e)
            // A closing activity gets no dialog, only the log line.
            if (activity.isFinishing) return
            (activity as? AudioEditorActivity)?.progressDialog?.dismiss()
            AlertDialog.Builder(activity)
                .setTitle(R.string.failed)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> activity.finish() }
                .setOnCancelListener { activity.finish() }
                .show()
        }
    }
}

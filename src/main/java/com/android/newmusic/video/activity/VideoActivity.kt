package com.android.newmusic.video.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.android.media.video.player.abMediaPlayer
import com.android.media.video.player.core.MediaPlayer2
import com.android.newmusic.MyApplication
import app.media.thumb.ThumbnailLoader
import app.video.dialog.BaseActivity2
import com.android.newmusic.ui.base.dialog.FileBrowserDialog
import app.equalizer2.EqualizerFragment
import com.android.newmusic.ui.list.adapter.PlaylistAdapter
import com.android.newmusic.ui.playback.control.PlaybackController
import com.android.newmusic.ui.view.VideoPlayerView
import com.android.newmusic.video.model.eqBand
import com.android.newmusic.video.services.VideoPlaybackService
import com.android.newmusic.widgets.RepeatingImageButton
import com.android.newmusic.widgets.plypuse.PlayPauseView
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import e.e.a.a.a.h
import app.media.util.MediaUtils
import pub.devrel.easypermissions.AfterPermissionGranted
import video.player.vqplayer.R
import java.util.ArrayList
import java.util.Stack
import kotlin.math.abs

class VideoActivity : BaseActivity2(),
    View.OnClickListener,
    MediaPlayer2.OnPreparedListener,
    MediaPlayer2.OnCompletionListener,
    MediaPlayer2.OnErrorListener,
    ServiceConnection,
    EqualizerFragment.EqualizerListener,
    FileBrowserDialog.VideoActionsListener {
    @JvmField
    var adRequested: Boolean = false

    @JvmField
    var adWasPlaying: Boolean = false

    @JvmField
    var random: l0.y.c? = null

    @JvmField
    var playHistory: Stack<Int>? = null

    @JvmField
    var currentIndex: Int = 0

    @JvmField
    var playlistAdapter: PlaylistAdapter? = null

    @JvmField
    var overlayBinder: ThumbnailLoader? = null

    @JvmField
    var currentPosition: Long = 0

    @JvmField
    var seekPosition: Double = 0.0

    @JvmField
    var currentVolume: Int = 0

    @JvmField
    var brightness: Float = 0.0f

    @JvmField
    var isAudioFocused: Boolean = false

    @JvmField
    var lastPosition: Long = 0

    @JvmField
    var lastSaveTime: Long = 0

    @JvmField
    var isControlsLocked: Boolean = false

    @JvmField
    var lastProgressUpdateTime: Long = 0

    @JvmField
    var isDoubleTapActive: Boolean = false

    lateinit var forwardAnimation: AnimationDrawable

    lateinit var rewindAnimation: AnimationDrawable

    @JvmField
    var isLocked: Boolean = false

    @JvmField
    var currentVolume2: Int = 0

    @JvmField
    var maxVolume: Int = 0

    @JvmField
    var isMuted: Boolean = false

    @JvmField
    var brightnessMode: Int = 0

    @JvmField
    var isReleased: Boolean = false

    @JvmField
    var expanded: Boolean = false

    @JvmField
    var uiHandler: Handler? = null

    @JvmField
    var forwardSeekTotal: Int = 0

    @JvmField
    var isSeekOverlayShown: Boolean = false

    @JvmField
    var backwardSeekTotal: Int = 0

    @JvmField
    var isForwardTap: Boolean = false

    @JvmField
    var targetPosition: Long = 0

    @JvmField
    var gestureListener: GestureDetector.SimpleOnGestureListener? = null

    @JvmField
    var devInfoView: TableLayout? = null

    @JvmField
    var gestureDetector: GestureDetector? = null

    @JvmField
    var playlist: ArrayList<String>? = null

    @JvmField
    var videoPath: String? = null

    @JvmField
    var videoUri: Uri? = null

    @JvmField
    var videoView: VideoPlayerView? = null

    @JvmField
    var pendingSeekPosition: Int = 0

    @JvmField
    var playbackRate: Float = 0.0f

    @JvmField
    var loadTask: AsyncTask<*, *, *>? = null

    @JvmField
    var aspectMode: Int = 0

    @JvmField
    var abRepeatOn: Boolean = false

    @JvmField
    var aspectRatioIndex: Int = 0

    @JvmField
    var defaultOrientation: Int = 0

    @JvmField
    var audioManager: AudioManager? = null

    @JvmField
    var gestureMode: Int = 0

    @JvmField
    var lastSeekTime: Long = 0

    @JvmField
    var isPreviewing: Boolean = false

    @JvmField
    var isOverlayShown: Boolean = false

    @JvmField
    var isSeeking: Boolean = false

    @JvmField
    var wasPlaying: Boolean = false

    @JvmField
    var isFullscreen: Boolean = false

    @JvmField
    var overlayView: View? = null

    @JvmField
    var playPauseHelper: PlaybackController? = null

    @JvmField
    var lockedOrientation: Int = 0

    @JvmField
    var displayFlags: Int = 0

    @JvmField
    var playMode: Int = 0

    @JvmField
    val hideControlsMessage = 1

    @JvmField
    val updateProgressMessage = 2

    @JvmField
    val hideInfoMessage = 3

    @JvmField
    val startPlaybackMessage = 4

    @JvmField
    val serviceFailedMessage = 5

    @JvmField
    val resetBackMessage = 6

    @JvmField
    val checkTracksMessage = 7

    @JvmField
    val loadingMessage = 8

    @JvmField
    val hideOverlayMessage = 9

    @JvmField
    val noisyIntentFilter = IntentFilter("android.media.AUDIO_BECOMING_NOISY")

    @JvmField
    val maxProgress = 100

    @JvmField
    var autoHide: Boolean = true

    @JvmField
    var isFirstLaunch: Boolean = true

    @JvmField
    var isPlaying: Boolean = true

    @JvmField
    var savedBrightness: Float = -1.0f

    @JvmField
    var brightnessLevel: Float = -1.0f

    @JvmField
    var durationMs: Long = -1

    @JvmField
    var resumePosition: Long = -1

    @JvmField
    var brightness2: Float = -1.0f

    // Pauses playback when the audio output is about to become noisy (e.g. headphones unplugged)
    @JvmField
    val noisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is compared case-insensitively. Pausing goes through onPlaybackPaused
            // with false, unlike the user toggle, which passes true.
            if (intent.action.equals("android.media.AUDIO_BECOMING_NOISY", ignoreCase = true)) {
                onPlaybackPaused(false)
            }
        }
    }

    // Closes the player when the sleep timer fires
    @JvmField
    val sleepReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null) {
                if (action.equals("video.player.vqplayer.SleepIntent", ignoreCase = true)) {
                    // The timer is cleared before finishing so nothing still refers to a timer
                    // that has already fired.
                    MyApplication.sleepTimer = null
                    finish()
                }
            }
        }
    }

    @JvmField
    val forwardRepeatListener = RepeatingImageButton.RepeatListener { _, _, _ -> seekByOffset(10000L) }

    @JvmField
    val rewindRepeatListener = RepeatingImageButton.RepeatListener { _, _, _ -> seekByOffset(-10000L) }

    @JvmField
    val previewChangeListener: h.a = object : h.a {
        private var isFrameShown = false

        override fun a(previewView: h, progress: Int, fromUser: Boolean) {
            if (videoView!!.getmMediaPlayer() == null) {
                return
            }
            val fraction = progress.toFloat() / findViewById<PreviewSeekBar>(R.id.previewSeekBar).max
            // The seek bar fraction is scaled to the player duration and then multiplied by 1000
            // before going to the loader. For example, progress 50 of max 100 on a 60000 duration
            // gives 30000, then 30000000.
            val framePosition = (fraction * videoView!!.getmMediaPlayer()!!.duration).toLong() * 1000
            val loader = overlayBinder
            if (loader != null) {
                loader.position = framePosition
                val thread = loader.thread
                // A Thread can't be restarted, so a new one is made only when none exists or the
                // previous one has terminated. While a live thread exists, only its position is
                // updated.
                if (thread == null || thread.state == Thread.State.TERMINATED) {
                    val newThread = Thread(loader)
                    loader.thread = newThread
                    newThread.priority = Thread.MIN_PRIORITY
                    newThread.start()
                }
            }
            // While a swipe seek has set gestureMode to 3, the preview frame still loads, but the
            // position texts are left alone.
            if (gestureMode == 3) {
                return
            }
            if (!isFinishing && fromUser && isPreviewing) {
                if (videoView!!.getmMediaPlayer() != null) {
                    val seekPos = progress.toLong()
                    // The offset is measured from the position captured when tracking started. It
                    // gets a leading "+" when it is zero or positive.
                    val offset = seekPos - currentPosition
                    val text1 = String.format("%s ", MediaUtils.formatDuration(seekPos))
                    val text2 = String.format("[%s%s]", if (offset >= 0L) "+" else "", MediaUtils.formatDuration(offset))
                    showOverlayTexts(text1, text2, 500)
                    findViewById<TextView>(R.id.txt_prevseek).text = text1 + text2
                }
            }
        }

        override fun b(previewView: h) {
            if (videoView!!.getmMediaPlayer() == null) {
                return
            }
            if (overlayBinder == null) {
                val newLoader = ThumbnailLoader(this@VideoActivity)
                overlayBinder = newLoader
                newLoader.imageView = findViewById<ImageView>(R.id.preview_img)
            }
            val loader = overlayBinder!!
            loader.stopped = false
            loader.videoPath = videoPath
            if (gestureMode == 3) {
                return
            }
            isPreviewing = true
            showOverlay(-1)
            // Stores the start position so the progress callback can show the offset relative to
            // it.
            currentPosition = videoView!!.getmMediaPlayer()!!.currentPosition
            if (!isFrameShown) {
                findViewById<FrameLayout>(R.id.previewFrameLayout).visibility = View.VISIBLE
                isFrameShown = true
            }
        }

        override fun c(previewView: h) {
            val loader = overlayBinder
            if (loader != null) {
                loader.stopped = true
                loader.thread?.interrupt()
                // Clearing the cache key makes the next tracking session load a frame again, even
                // for the same position.
                loader.cacheKey = ""
            }
            if (gestureMode == 3) {
                return
            }
            isPreviewing = false
            // Resets the pending seek here, before the seek is issued.
            pendingSeekPosition = 0
            showOverlay(0)
            // The seek target is the bar progress, in the same units as the bar max.
            val seekPos = previewView.progress.toLong()
            if (videoView!!.getmMediaPlayer() != null) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // ignore stops that follow the previous seek too closely
                if (elapsedRealtime - lastSeekTime > 200) {
                    lastSeekTime = elapsedRealtime
                    seekToPosition(seekPos, videoView!!.getmMediaPlayer()!!.duration)
                }
            }
            findViewById<FrameLayout>(R.id.previewFrameLayout).visibility = View.INVISIBLE
            isFrameShown = false
        }
    }

    @AfterPermissionGranted(123)
    @Keep
    private fun SDpermissionReq() {
        // Playback starts only with storage permission. Otherwise the request is made, and this
        // method runs again once permission is granted.
        if (hasStoragePermission()) {
            playCurrentVideo()
        } else {
            requestStoragePermission()
        }
    }

    fun togglePlayback() {
        // Does nothing until a media player exists. The isPlaying field decides the direction.
        if (videoView!!.getmMediaPlayer() != null) {
            if (isPlaying) {
                onPlaybackPaused(true)
            } else {
                onPlaybackResumed()
            }
        }
    }

    fun seekByGesture(position: Long, x: Float, updateInfo: Boolean) {
        // Swipe seeking is ignored in fullscreen and before a media player exists.
        if (isFullscreen) return
        if (videoView!!.getmMediaPlayer() == null) return
        // Movements under one unit are ignored.
        if (abs(x) < 1) return
        // Only starts or continues when no other gesture mode is active, that is, when the mode is
        // 0 or already 3.
        if (gestureMode == 0 || gestureMode == 3) {
            if (isOverlayShown) showOverlay(0)
            // Once gestureMode is 3, the preview seek bar callbacks return early, so the bar moved
            // below doesn't also trigger their own overlay and seek.
            gestureMode = 3
            val dur = videoView!!.getmMediaPlayer()!!.duration
            // the jump grows with the fourth power of the swipe distance
            var step = ((Math.pow(
                ((x / 8).toDouble()),
                4.0
            ) * 600000 + 1000) * Math.signum(x).toDouble()).toInt()
            // Clamps the target to the range 0 to duration, so a forward jump near the end lands
            // exactly on the duration.
            if ((step > 0) and ((step + position) > dur)) {
                step = (dur - position).toInt()
            }
            // Likewise, a backward jump past the start lands on 0.
            if ((step < 0) and ((step + position) < 0)) {
                step = (-position).toInt()
            }
            val seekPos = position + step
            if (videoView!!.getmMediaPlayer() != null) {
                val dur = videoView!!.getmMediaPlayer()!!.duration.toInt()
                val seekBar = findViewById<PreviewSeekBar>(R.id.previewSeekBar)
                // The bar max is set to the duration so its progress can hold the target position
                // directly.
                seekBar.max = dur
                seekBar.progress = (seekPos.toInt())
            }
            if (dur > 0) {
                // When updateInfo is false, only the bar and overlay move and no seek is issued.
                if (updateInfo) {
                    seekToPosition(seekPos, dur)
                }
                val text1 = String.format("%s ", MediaUtils.formatDuration(seekPos))
                val text2 = String.format("[%s%s]", if (step >= 0) "+" else "", MediaUtils.formatDuration(step.toLong()))
                showOverlayTexts(text1, text2, 500)
            }
        }
    }

    fun showDoubleTapSeek(isForward: Boolean) {
        if (isForward) {
            // Totals build up over consecutive double taps, 10000 per tap, and the label shows the
            // running sum.
            forwardSeekTotal += 10000
            val tvForward = findViewById<TextView>(R.id.forwardDoubleTapTextView)
            tvForward.text = "+${MediaUtils.formatDuration(forwardSeekTotal.toLong())}"
            seekByOffset(10000)
        } else {
            backwardSeekTotal += 10000
            val tvBackward = findViewById<TextView>(R.id.backwardDoubleTapTextView)
            tvBackward.text = "-${MediaUtils.formatDuration(backwardSeekTotal.toLong())}"
            seekByOffset(-10000)
        }
        // Only the side that was tapped stays visible, and the opposite side's animation is
        // stopped.
        val tvShow: TextView? = findViewById<TextView>(
            if (isForward) R.id.forwardDoubleTapTextView else R.id.backwardDoubleTapTextView
        )
        tvShow?.visibility = View.VISIBLE
        val tvHide: TextView? = findViewById<TextView>(
            if (isForward) R.id.backwardDoubleTapTextView else R.id.forwardDoubleTapTextView
        )
        tvHide?.visibility = View.INVISIBLE

        if (isForward) {
            forwardAnimation.start()
            rewindAnimation.stop()
        } else {
            rewindAnimation.start()
            forwardAnimation.stop()
        }
        // Removing the pending message first means each tap pushes message 65 back, so it fires
        // 500 after the last tap.
        uiHandler?.removeMessages(65)
        uiHandler?.sendMessageDelayed(uiHandler!!.obtainMessage(65), 500)
    }

    fun setControlsVisible(show: Boolean) {
        val controller = videoView
        if (controller != null) {
            // The options menu is rebuilt so it reflects the new visibility. The play/pause helper
            // is refreshed only when showing.
            controller.menuVisible = show
            invalidateOptionsMenu()
            if (playPauseHelper != null && show) {
                playPauseHelper!!.refresh()
            }
        }
    }

    // Builds the FFmpeg audio filter chain from the equalizer bands and the bass, treble
    // and crystalizer levels, followed by the extra filter string if one is set.
    fun buildEqualizerFilter(
        bands: ArrayList<eqBand>,
        enabled: Boolean,
        bassBoost: Int,
        trebleBoost: Int,
        crystalLevel: Int
    ): String {
        var sb = StringBuilder()
        var hasFilter = false

        if (enabled) {
            hasFilter = true
            // bands must hold at least bandCount entries. The band field of each entry indexes
            // bandFrequencies.
            for (i in 0 until EqualizerFragment.bandCount) {
                val band = bands[i]
                val index = band.band
                val gain: Int
                val progress = band.progress
                // progress 50 is flat; the distance from it maps to a gain of up to 8 either way
                gain = if (progress >= 50) {
                    ((progress - 50).toFloat() / 50.0f) * 8.0f
                } else {
                    ((50 - progress).toFloat() / 50.0f) * -8.0f
                }.toInt()
                // no separator after the last band
                if (i < EqualizerFragment.bandCount - 1) {
                    sb.append(
                        """equalizer=f=${
                            EqualizerFragment.bandFrequencies[index]
                        }:${
                            "t=o" + ":" + "w=" + 1 +
                            ":" + "g=" + gain
                        },"""
                    )
                } else {
                    sb.append(
                        """equalizer=f=${
                            EqualizerFragment.bandFrequencies[index]
                        }:${
                            "t=o" + ":"  + "w=" + 1 +
                            ":" + "g=" + gain}"""
                    )
                }
            }
            // Levels are treated as 0 to 100. A bass level of 100 maps to g=15 and 50 maps to 7.
            // Zero or negative levels add no filter.
            if (bassBoost > 0) {
                sb.append(",")
                val value = (bassBoost.toFloat() / 100.0f * 15.0f).toInt()
                sb.append("bass=g=$value:f=110:w=0.6")
            }
            if (trebleBoost > 0) {
                sb.append(",")
                val value = (trebleBoost.toFloat() / 100.0f * 15.0f).toInt()
                sb.append("""treble=g=$value""")
            }
            if (crystalLevel > 0) {
                sb.append(",")
                // Crystalizer intensity is offset by 2, so level 1 gives i=2 and level 100 gives
                // i=10.
                val value = (crystalLevel.toFloat() / 100.0f * 8).toInt()
                sb.append("""crystalizer=i=${value + 2}""")
            }
        }
        if (currentTitle2 != null) {
            // hasFilter is true whenever equalizing is enabled, so the extra filter is
            // comma-joined only after the equalizer chain. When equalizing is disabled, the result
            // is the extra filter string alone, or empty.
            if (hasFilter) {
                sb.append(",")
            }
            sb.append(currentTitle2)
        }
        return sb.toString()
    }

    companion object {
        @JvmField
        var currentTitle: String? = null

        @JvmField
        var bgPlayConnected: Boolean = false

        @JvmField
        var nightModeOn: Boolean = false

        @JvmField
        var playbackService: VideoPlaybackService? = null

        @JvmField
        var currentTitle2: String? = null

        @JvmStatic
        fun updatePlaybackState(activity: VideoActivity) {
            // Skipped while finishing or when there is no view, so the session and layout aren't
            // touched during teardown.
            if (activity.isFinishing) return
            val player = activity.videoView ?: return
            activity.isPlaying = player.isPlaying

            // The session state reports position as unknown and speed 0 for both playing and
            // paused.
            if (activity.mediaSessionEnabled) {
                val playing = activity.isPlaying
                activity.stateBuilder.setState(
                    if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN.toLong(), 0f
                )
                activity.mediaSession.setPlaybackState(activity.stateBuilder.build())
            }
            // The screen is kept on only while playing. Any failure to find the views is logged
            // and not rethrown.
            try {
                activity.isPlaying = activity.videoView!!.isPlaying
                if (activity.isPlaying) {
                    val cl: ViewGroup = activity.findViewById<CoordinatorLayout>(R.id.player_root)
                    cl.keepScreenOn = true
                    val play = activity.findViewById<PlayPauseView>(R.id.player_overlay_play)
                    play.showPlayingState()
                } else {
                    val cl: ViewGroup = activity.findViewById<CoordinatorLayout>(R.id.player_root)
                    cl.keepScreenOn = false
                    val play = activity.findViewById<PlayPauseView>(R.id.player_overlay_play)
                    play.showPausedState()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun releasePlayer(activity: VideoActivity) {
            try {
                if (activity.videoView == null) {
                    return
                }
                val application = MyApplication.getInstance()
                // The player is stopped and released only while the application is not ready. In
                // every case the play/pause helper is refreshed afterwards.
                if (!application.ready) {
                    try {
                        activity.videoView!!.stopPlayback()
                        activity.videoView!!.release(true)
                        abMediaPlayer.native_profileEnd()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                activity.playPauseHelper?.refresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

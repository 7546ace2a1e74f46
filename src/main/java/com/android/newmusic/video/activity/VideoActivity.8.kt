package com.android.newmusic.video.activity

import android.content.BroadcastReceiver
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView

import app.ui.ids.ViewIds
import com.android.newmusic.MyApplication
import com.android.newmusic.video.services.VideoPlaybackService
import com.android.newmusic.widgets.RepeatingImageButton
import com.android.newmusic.widgets.StrokeTextView
import core.video.media.engine.api.player.MediaPlayer2
import app.video.dialog.BaseActivity2
import core.video.player.ui.base.dialog.FileBrowserDialog
import app.equalizer2.EqualizerFragment
import video.player.PlayerController
import video.player.vqplayer.R
import app.media.util.MediaUtils
import kotlin.math.abs
import kotlin.math.min

class VideoActivity : BaseActivity2(), View.OnClickListener, MediaPlayer2.PreparedCallback,
    MediaPlayer2.CompletionListener, MediaPlayer2.PlayPauseListener, ServiceConnection,
    EqualizerFragment.EqualizerListener, FileBrowserDialog.VideoActionsListener {

    companion object {
        private const val SEEK = 64
        private const val HIDE_INFO = 3
        private const val VOLUME = 33
        private var playbackService: VideoPlaybackService? = null
        private var currentTitle: String? = null
        private var currentTitle2: String? = null

        private const val TOUCH_SENSITIVITY = 2.54f
        private const val TOP_BOTTOM_EDGE_THRESHOLD_DP = 24f
        private const val GESTURE_MODE_NONE = 0
        private const val GESTURE_MODE_VOLUME = 1
        private const val GESTURE_MODE_BRIGHTNESS = 2
        private const val GESTURE_MODE_SEEK = 3
        private const val BRIGHTNESS_UNSET = -1
        private const val HIDE_INFO_DELAY_MS = 1000L
        private const val BRIGHTNESS_MAX = 1.0F
        private const val BRIGHTNESS_MIN = 0.01F
        private const val BRIGHTNESS_DEFAULT = 0.6F
        private const val MOVEMENT_THRESHOLD = 0.01
        private const val VERTICAL_SWIPE_THRESHOLD = 0.05
    }

    private var uiHandler: Handler? = null
    private var audioManager: AudioManager? = null
    private var lastPosition2 = 0L
    private var playerController: PlayerController? = null
    private var currentVolume2 = 0
    private var savedBrightness = BRIGHTNESS_UNSET.toFloat()
    private var playbackRate = BRIGHTNESS_UNSET.toFloat()
    private var brightnessLevel = 0f
    private var animation: AnimationDrawable? = null
    private var upBrightness = BRIGHTNESS_UNSET.toFloat()
    private var isPlaying = false
    private var isMuted = false
    private var autoHide = false
    private val ACTION_VOLUME_UP = 0
    private var maxVolume = 0
    private var loadTask: AsyncTask<*, *, *>? = null
    private var controlsVisible = false
    private var expanded = false
    private var currentVolume = 0
    private var displayFlags = 0
    private var seekPosition = 0.0
    private var gestureMode = GESTURE_MODE_NONE
    private var gestureListener: GestureDetector.SimpleOnGestureListener? = null
    private lateinit var networkReceiver: BroadcastReceiver
    protected var viewCache: HashMap<*, *>? = null
    private lateinit var rewindListener: RepeatingImageButton.RepeatListener
    private var gestureDetector: GestureDetector? = null
    private var isDoubleTapActive = false
    private var isSeekOverlayShown = false
    private var isControlsLocked = false
    private var isFirstStart = false
    private var isServiceBound = false
    private var savedRange: l0.y.c? = null
    var isOverlayShown = false
    lateinit var screenReceiver: BroadcastReceiver
    private var isFullscreen = false


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gestureListener == null) {
            gestureListener = object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(event: MotionEvent): Boolean {
                    if (isFullscreen) {
                        return true
                    }
                    val displayMetrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(displayMetrics)
                    upBrightness = event.rawX
                    when {
                        // A double tap in the right 2/7 seeks forward and one in the left 3/7
                        // seeks back; the middle toggles play and pause.
                        upBrightness.toInt() > displayMetrics.widthPixels * 5 / 7 -> showDoubleTapSeek(true)
                        upBrightness.toInt() < displayMetrics.widthPixels * 3 / 7 -> showDoubleTapSeek(false)
                        else -> {
                            try {
                                isPlaying = playerController!!.isPlaying()
                                if (isPlaying) {
                                    (findViewByIdCached(ViewIds.info_play) as AppCompatImageView).setImageResource(R.drawable.ic_pause_white)
                                } else {
                                    (findViewByIdCached(ViewIds.info_play) as AppCompatImageView).setImageResource(R.drawable.ic_play_arrow_black_24dp)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            togglePlayback()
                            (findViewByIdCached(ViewIds.info_play) as AppCompatImageView?)?.visibility = View.VISIBLE
                            uiHandler?.removeMessages(SEEK)
                            // SEEK is queued 300 ms later; earlier pending SEEK messages are
                            // removed first so repeated taps leave only one.
                            uiHandler?.sendMessageDelayed(uiHandler!!.obtainMessage(SEEK), 300L)
                        }
                    }
                    return true
                }

                override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                    // Single taps are ignored while a gesture or pinch is active. The first tap
                    // after a snackbar only closes the snackbar and does not hide the controls.
                    if (gestureMode == GESTURE_MODE_NONE && !controlsVisible) {
                        var snackbarDismissed = false
                        val playerController = playerController
                        if (playerController != null && playerController.snackbar != null) {
                            playerController.snackbar!!.b(3)
                            playerController.snackbar = null
                            snackbarDismissed = true
                        }
                        if (!isOverlayShown) {
                            currentVolume = 0
                            showOverlay(0)
                        } else if (!snackbarDismissed) {
                            hideControls(true)
                        }
                    }
                    return super.onSingleTapConfirmed(event)
                }
            }
            gestureDetector = GestureDetector(this, gestureListener)
        }
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        if (displayFlags == 0) {
            // The shorter screen side is cached once so vertical swipe fractions stay the same in
            // portrait and landscape.
            displayFlags = min(metrics.widthPixels, metrics.heightPixels)
        }
        val brightnessDiff: Float
        val xDiff: Float
        // Deltas are measured from the last accepted point, not the DOWN point, because MOVE
        // handling moves the origin forward after each step.
        if (upBrightness != BRIGHTNESS_UNSET.toFloat() && savedBrightness != BRIGHTNESS_UNSET.toFloat()) {
            brightnessDiff = event.rawY - savedBrightness
            xDiff = event.rawX - upBrightness
        } else {
            brightnessDiff = 0f
            xDiff = 0f
        }
        // With both deltas zero this is 0/0 = NaN, and NaN > 2 is false, so an unset origin never
        // starts a vertical gesture.
        val ratio = abs(brightnessDiff / xDiff)
        // Horizontal travel in inches (pixels over xdpi) scaled by TOUCH_SENSITIVITY; for example
        // 254 px at 254 dpi gives 2.54, which passes the abs(xDiffCm) >= 1 seek check.
        val xDiffCm = xDiff / metrics.xdpi * TOUCH_SENSITIVITY
        // The detector gets every event before the switch below, so double tap and single tap are
        // recognised even when the MOVE branch returns early.
        gestureDetector?.onTouchEvent(event)

        // Touch origin is stored in savedBrightness (Y) and upBrightness (X), with -1 meaning no
        // gesture in progress; both are reset on ACTION_UP so the next DOWN starts from zero
        // deltas.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // The first vertical step must cover 5% of the short side; after that seekPosition
                // drops to 1%, so small steps continue a swipe that has already started.
                seekPosition = VERTICAL_SWIPE_THRESHOLD
                savedBrightness = event.rawY
                playbackRate = event.rawY
                brightnessLevel = audioManager!!.getStreamVolume(3).toFloat()
                gestureMode = GESTURE_MODE_NONE
                upBrightness = event.rawX
                val topEdge = metrics.density * TOP_BOTTOM_EDGE_THRESHOLD_DP
                // Touches that start within 24 dp of the top edge, or near the bottom or side
                // edges, set flags that block volume, brightness and seek, leaving those areas to
                // system gestures.
                if (event.rawY < topEdge) {
                    isDoubleTapActive = true
                }
                if (metrics.heightPixels - event.rawY < topEdge || (event.rawX < topEdge / 2 || event.rawX > metrics.widthPixels - topEdge / 2)) {
                    isSeekOverlayShown = true
                }
                // The seek gesture is relative to the position at touch down, and is applied again
                // on ACTION_UP.
                lastPosition2 = getPlaybackPosition()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!controlsVisible) {
                    // A move counts as vertical (volume or brightness) only when it is more than
                    // twice as tall as it is wide; otherwise it may become a horizontal seek.
                    if (gestureMode != GESTURE_MODE_SEEK && ratio > 2) {
                        if (abs(brightnessDiff / displayFlags) < seekPosition) {
                            return false
                        }
                        if (seekPosition == VERTICAL_SWIPE_THRESHOLD) {
                            seekPosition = MOVEMENT_THRESHOLD
                        }
                        savedBrightness = event.rawY
                        upBrightness = event.rawX
                        // The right 3/7 of the screen controls volume and the left 3/7 brightness;
                        // the middle band does neither.
                        if (!isSeekOverlayShown && !isDoubleTapActive && upBrightness.toInt() > metrics.widthPixels * 4 / 7) {
                            if (!isFullscreen && (gestureMode == GESTURE_MODE_NONE || gestureMode == GESTURE_MODE_VOLUME)) {
                                // Only the sign of volumeDelta is used: each accepted step moves
                                // the level by exactly one, whatever the swipe speed.
                                val volumeDelta = -(brightnessDiff / displayFlags) * maxVolume
                                // The level is floored at 1 before stepping, so a downward swipe
                                // from 0 lands on 0 rather than -1.
                                if (currentVolume2 == 0) {
                                    currentVolume2 = 1
                                }
                                if (volumeDelta > 0) {
                                    currentVolume2 += 1
                                } else {
                                    currentVolume2 -= 1
                                }
                                // The level may reach twice the stream maximum; the part above
                                // maxVolume is boost, not stream volume.
                                val volume = min(currentVolume2, maxVolume * 2)
                                currentVolume2 = volume
                                if (isMuted) {
                                    isMuted = false
                                    populateMenu(false)
                                }
                                var isVolumeChanged = true
                                if (volume <= maxVolume) {
                                    isVolumeChanged = false
                                    currentTitle2 = null
                                    if (volume != audioManager!!.getStreamVolume(3)) {
                                        try {
                                            audioManager!!.setStreamVolume(3, volume, 0)
                                            if (audioManager!!.getStreamVolume(3) != volume) {
                                                // If the first set did not take effect, it is
                                                // retried with a different flag value, and this
                                                // second result is not checked.
                                                audioManager!!.setStreamVolume(3, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                } else {
                                    if (volume != audioManager!!.getStreamVolume(3)) {
                                        try {
                                            audioManager!!.setStreamVolume(3, volume, 0)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                    // Volume above the stream maximum is applied as a gain filter on the player
                                    var message = "volume=" + Math.round(20.0f * 0.5f / maxVolume.toFloat() * (volume - maxVolume).toFloat()) + "dB"
                                    currentTitle2 = message
                                    // An existing filter string in currentTitle is appended after
                                    // the volume filter so both stay active together.
                                    if (currentTitle != null) {
                                        message = "$message,$currentTitle"
                                    }
                                    // Property 20213 receives the filter string; the 1L argument
                                    // is passed as it stands.
                                    MediaUtils.toMediaPlayer(playerController!!.videoLibrary)?.setPlayerProperty(20213, 1L, message)
                                }
                                gestureMode = GESTURE_MODE_VOLUME
                                // Html.fromHtml(String, int) needs API 24; older releases use the
                                // one-argument form.
                                val formatted = if (Build.VERSION.SDK_INT >= 24) {
                                    Html.fromHtml(((if (isVolumeChanged) getString(R.string.volume_boost) else getString(R.string.volume)) + (if (isVolumeChanged) " : $maxVolume<font color='red'> + ${volume - maxVolume}</font>" else " : $volume")), Html.FROM_HTML_MODE_COMPACT)
                                } else {
                                    Html.fromHtml((if (isVolumeChanged) getString(R.string.volume_boost) else getString(R.string.volume)) + if (isVolumeChanged) " : $maxVolume<font color='red'> + ${volume - maxVolume}</font>" else " : $volume")
                                }
                                (findViewByIdCached(ViewIds.player_overlay_info2) as LinearLayout?)?.visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.infoimg) as AppCompatImageView).setImageResource(R.drawable.ic_sound)
                                (findViewByIdCached(ViewIds.infoimg) as AppCompatImageView).visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.percent_text) as TextView).visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.percent_text) as TextView).text = formatted
                                // Each step restarts the 1 s timer, so the overlay hides only
                                // after the swipe stops.
                                uiHandler?.removeMessages(VOLUME)
                                uiHandler?.sendEmptyMessageDelayed(VOLUME, HIDE_INFO_DELAY_MS)
                            }
                            hideControls(true)
                        }
                        if (!isSeekOverlayShown && !isDoubleTapActive && upBrightness.toInt() < metrics.widthPixels * 3 / 7) {
                            if (!isFullscreen && (gestureMode == GESTURE_MODE_NONE || gestureMode == GESTURE_MODE_BRIGHTNESS)) {
                                // When autoHide is set, the window brightness is first taken from
                                // the system setting (0..255 scaled to 0..1) so the swipe starts
                                // from what is on screen. A value of exactly 0.6 is also read from
                                // the setting, because it cannot be told apart from the default.
                                if (autoHide) {
                                    val layoutParams = window.attributes
                                    var brightness = layoutParams.screenBrightness
                                    if (brightness == BRIGHTNESS_UNSET.toFloat()) {
                                        brightness = BRIGHTNESS_DEFAULT
                                    }
                                    if (brightness == BRIGHTNESS_DEFAULT) {
                                        try {
                                            brightness = Settings.System.getInt(contentResolver, "screen_brightness") / 255.0f
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                    }
                                    layoutParams.screenBrightness = brightness
                                    window.attributes = layoutParams
                                    autoHide = false
                                }
                                gestureMode = GESTURE_MODE_BRIGHTNESS

                                // A full-height swipe on the short side changes brightness by 1.0;
                                // the result is clamped to 0.01..1 so the screen never goes fully
                                // dark.
                                val intValueBrightness = (-brightnessDiff / displayFlags + window.attributes.screenBrightness)
                                    .coerceAtLeast(BRIGHTNESS_MIN)
                                    .coerceAtMost(BRIGHTNESS_MAX)
                                // The value is stored on the application object so it is kept
                                // outside this activity.
                                MyApplication.getInstance().ratio = intValueBrightness
                                setScreenBrightness(intValueBrightness)
                                val formattedValueBrightness = Math.round(intValueBrightness * 100)
                                val percentBrightness = getString(R.string.brightness) + " : " + formattedValueBrightness
                                (findViewByIdCached(ViewIds.player_overlay_info2) as LinearLayout?)?.visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.infoimg) as AppCompatImageView).setImageResource(R.drawable.ic_bright)
                                (findViewByIdCached(ViewIds.infoimg) as AppCompatImageView).visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.percent_text) as TextView).visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.percent_text) as TextView).text = percentBrightness
                                uiHandler?.removeMessages(VOLUME)
                                uiHandler?.sendEmptyMessageDelayed(VOLUME, HIDE_INFO_DELAY_MS)
                            }
                            hideControls(true)
                        }
                    } else if (abs(xDiffCm) >= 1 && !isSeekOverlayShown) {
                        setMuted(true)
                        seekByGesture(lastPosition2, xDiffCm, false)
                        if (!isOverlayShown) {
                            hideControls(true)
                        }
                    }
                }
            }
            MotionEvent.ACTION_OUTSIDE -> return true
            // A second finger switches to pinch mode: the vertical and seek branches are skipped,
            // and the zoom readout is shown below.
            MotionEvent.ACTION_POINTER_DOWN -> {
                controlsVisible = true
                gestureMode = GESTURE_MODE_NONE
            }
            MotionEvent.ACTION_UP -> {
                isDoubleTapActive = false
                isSeekOverlayShown = false
                setMuted(false)
                // The final seek is committed on release using the last horizontal offset.
                if (gestureMode == GESTURE_MODE_SEEK) {
                    seekByGesture(lastPosition2, xDiffCm, true)
                    gestureMode = GESTURE_MODE_NONE
                }
                upBrightness = BRIGHTNESS_UNSET.toFloat()
                savedBrightness = BRIGHTNESS_UNSET.toFloat()
                controlsVisible = false
            }
        }

        if (!isFullscreen) {
            playerController!!.onTouch(event)
            if (controlsVisible) {
                val zoomText = playerController!!.zoomScale.toString() + " %"
                (findViewByIdCached(ViewIds.player_overlay_info) as LinearLayout?)?.visibility = View.VISIBLE
                (findViewByIdCached(ViewIds.player_overlay_textinfo) as StrokeTextView).visibility = View.VISIBLE
                (findViewByIdCached(ViewIds.player_overlay_textinfo) as StrokeTextView).text = zoomText
                uiHandler?.removeMessages(HIDE_INFO)
                uiHandler?.sendEmptyMessageDelayed(HIDE_INFO, HIDE_INFO_DELAY_MS)
            }
        }

        // The event is consumed only while a volume, brightness or seek gesture is active.
        return gestureMode != GESTURE_MODE_NONE
    }

}

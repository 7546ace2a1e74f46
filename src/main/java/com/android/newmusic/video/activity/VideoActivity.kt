/*
 * Runs a full-screen video player. It builds a playlist from one of three sources: the launching
 * intent, the application's shared path list, or a bound playback service. It passes the current
 * path to a PlayerController and moves between entries using repeat, shuffle and A-B repeat rules.
 * Touches become volume, brightness or horizontal-seek swipes, double taps or pinches, while
 * uiHandler carries the delayed messages that hide the overlay, info texts and labels. Seeks go
 * through seekToPosition, which records a pending target that getPlaybackPosition reports until
 * playback passes it. onCreate must create playerController before SDpermissionReq starts
 * playback, and leavePlayer, onStop and onServiceConnected decide whether playback passes to the
 * background service or stops here.
 */
package com.android.newmusic.video.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.media.session.PlaybackStateCompat
import android.telephony.TelephonyManager
import android.text.Html
import android.util.DisplayMetrics
import android.util.Patterns
import android.util.TypedValue
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.ads.NativeAdLoader
import app.config.MediaUtils
import app.config.PreferanceUtilsDefault
import app.data.model.TablePlaylistDetails
import app.details.ui.VideoQueueFragment
import app.equalizer2.EqualizerFragment
import app.equalizer2.PlaybackSpeedDialog
import app.equalizer2.SleepTimerDialog
import app.equalizer2.SubDelayDialog
import app.equalizer2.SubtitleDownloadDialog
import app.equalizer2.SubtitleStyleDialog
import app.files.FileUtils
import app.lock.ui.ActionHelper
import app.lock.ui.ScreenshotTask
import app.lock.ui.ServiceBinding
import app.lock.ui.SettingsStore
import app.lock.ui.SubtitleStyleType
import app.lock.ui.VideoUtils
import app.media.filepick.FileBrowserDialog
import app.media.thumb.MetaReleaseTask
import app.media.thumb.ThumbnailLoader
import app.playlist.data.AddToPlaylistListener
import app.playlist.data.DismissClickListener
import app.playlist.data.PlaylistManager
import app.playlist.data.updateVideoIntTask
import app.playlist.data.updateVideoLongTask
import app.playlist.data.updateVideoTimeTask
import app.playlist.menu.QueueAdapter
import app.subtitle.caption.PlaybackController
import app.ui.ids.ViewIds
import app.util.AppUtils
import app.video.dialog.BaseActivity2
import app.video.dialog.ModeSelectListener
import app.video.dialog.PlaybackDismissListener
import app.video.dialog.PlayerDismissListener
import app.video.dialog.PlaylistClickListener
import app.video.dialog.TrackClickListener
import app.video.dialog.VideoMessageHandler
import com.android.media.video.player.abMediaPlayer
import com.android.newmusic.MyApplication
import com.android.newmusic.activity.MainActivity
import com.android.newmusic.db.AppDatabase
import com.android.newmusic.video.model.ObjLastPlaylist
import com.android.newmusic.video.model.TrackItem
import com.android.newmusic.video.model.eqBand
import com.android.newmusic.video.model.obj_subtitle
import com.android.newmusic.video.services.VideoPlaybackService
import com.android.newmusic.video.services.videoflt
import com.android.newmusic.video.widget.DragText
import com.android.newmusic.widgets.RepeatingImageButton
import com.android.newmusic.widgets.StrokeTextView
import com.android.newmusic.widgets.plypuse.PlayPauseView
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.github.rubensousa.previewseekbar.PreviewSeekBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import e.e.a.a.a.h
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media.player.api.MediaPlayer2
import media.player.api.TrackInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AfterPermissionGranted
import video.player.PlayerController
import video.player.vqplayer.R
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack
import kotlin.math.abs
import kotlin.math.min
import kotlin.random.Random

/**
 * The activity is itself the click listener, the player's prepared, completion and play-pause
 * listener, the service connection, the equalizer listener and the file-browser listener, so each
 * of those callbacks lands in a method of this class.
 */
class VideoActivity : BaseActivity2(),
    View.OnClickListener,
    MediaPlayer2.OnPreparedListener,
    MediaPlayer2.OnCompletionListener,
    MediaPlayer2.PlayPauseListener,
    ServiceConnection,
    EqualizerFragment.EqualizerListener,
    FileBrowserDialog.VideoActionsListener {
    /**
     * Flipped on each random hit in updateAdVisibility; an ad load is requested only on the hits
     * that turn it true.
     */
    @JvmField
    var adRequested: Boolean = false

    @JvmField
    var adWasPlaying: Boolean = false

    /**
     * Shuffle generator; computeNextIndex creates it on first use and replaces it with a fresh
     * time-seeded one when a shuffle round has played every entry.
     */
    @JvmField
    var random: Random? = null

    /**
     * Indices already played in shuffle order. onPlayNext pushes the index being left,
     * onPlayPrevious pops, computeNextIndex drops entries that no longer fit the playlist, and
     * onServiceConnected may replace the whole stack with the service's.
     */
    @JvmField
    var playHistory: Stack<Int>? = null

    /**
     * Index of the playing entry in playlist. It is -1 before an entry is chosen and after
     * repeat-all resets the list, so the next ordered computeNextIndex step computes 0 + ... and
     * lands on index 0.
     */
    @JvmField
    var currentIndex: Int = 0

    @JvmField
    var playlistAdapter: QueueAdapter? = null

    /**
     * Thumbnail worker for the seek-bar preview. The preview listener makes it on first use and
     * stops it when the preview ends; releasePlayer hands it to a background release task.
     */
    @JvmField
    var previewLoader: ThumbnailLoader? = null

    /**
     * Player position captured when the preview started; the signed offset shown while dragging is
     * measured from it.
     */
    @JvmField
    var currentPosition: Long = 0

    /**
     * Fraction of the screen's short side that a vertical move must cover before it counts:
     * VERTICAL_SWIPE_THRESHOLD (5%) on each new touch, MOVEMENT_THRESHOLD (1%) once a swipe has
     * started.
     */
    @JvmField
    var swipeThreshold: Double = 0.0

    /**
     * How long showOverlay keeps the controls up, in ms. -1 keeps them until hidden by hand, and 0
     * asks showOverlay to choose its default on the next call.
     */
    @JvmField
    var overlayTimeout: Int = 0

    @JvmField
    var brightness: Float = 0.0f

    /**
     * True only while setMuted(true) has silenced the music stream for a horizontal seek swipe, so
     * setMuted(false) restores the volume only after its own muting and never undoes a manual
     * mute.
     */
    @JvmField
    var mutedForSeek: Boolean = false

    @JvmField
    var lastPosition: Long = 0

    @JvmField
    var lastSaveTime: Long = 0

    /**
     * Shuffle flag; computeNextIndex turns it off whenever the playlist holds two or fewer
     * entries, and onServiceConnected may take it from the service.
     */
    @JvmField
    var shuffleEnabled: Boolean = false

    @JvmField
    var lastProgressUpdateTime: Long = 0

    /**
     * Set when a touch goes down within the top edge band; it blocks volume and brightness swipes
     * for that touch and is cleared on ACTION_UP.
     */
    @JvmField
    var touchAtTopEdge: Boolean = false

    /**
     * Double-tap animations, loaded in onCreate and drawn above the forward and backward labels;
     * showDoubleTapSeek starts one and stops the other.
     */
    lateinit var forwardAnimation: AnimationDrawable

    lateinit var rewindAnimation: AnimationDrawable

    /**
     * Holds isPlaying as it was before the audio or subtitle track dialog paused playback.
     */
    @JvmField
    var resumeAfterDialog: Boolean = false

    /**
     * Volume step driven by right-side swipes. It may rise to twice maxVolume; steps above
     * maxVolume are played as a gain filter on the player rather than as stream volume.
     */
    @JvmField
    var volumeLevel: Int = 0

    /**
     * Stream maximum for music, read once in onCreate; the boost range and the volume-per-step
     * scale are built on it.
     */
    @JvmField
    var maxVolume: Int = 0

    /**
     * Manual mute from the menu. While true the mute item is tinted cyan and setMuted leaves the
     * volume alone; a volume swipe clears it and redraws the menu.
     */
    @JvmField
    var isMuted: Boolean = false

    /**
     * Entry onPlayPrevious moves to, as set by computeNextIndex; -1 means none, which sends
     * onPlayPrevious to index 0.
     */
    @JvmField
    var previousIndex: Int = 0

    /**
     * Set by leavePlayer so onDestroy's background task does not record the playback progress a
     * second time.
     */
    @JvmField
    var progressRecorded: Boolean = false

    /**
     * Whether the menu row shows all nine items or only the first three plus the expand arrow.
     */
    @JvmField
    var expanded: Boolean = false

    /**
     * Main-thread handler whose messages are handled by VideoMessageHandler; every delayed UI step
     * in this class is posted here, and onDestroy removes all pending messages.
     */
    @JvmField
    var uiHandler: Handler? = null

    /**
     * Running total of forward double-tap jumps in ms, shown on the forward label; each tap adds
     * 10000. backwardSeekTotal does the same for the other side.
     */
    @JvmField
    var forwardSeekTotal: Int = 0

    /**
     * Set when a touch goes down in the bottom band or either side band; it blocks volume,
     * brightness and horizontal seek swipes until ACTION_UP.
     */
    @JvmField
    var touchAtBottomOrSideEdge: Boolean = false

    @JvmField
    var backwardSeekTotal: Int = 0

    /**
     * Set by onPrepared, or when a service hand-over resumes playback here, and cleared by
     * setTitleFromPath before a new path loads.
     */
    @JvmField
    var videoPrepared: Boolean = false

    @JvmField
    var targetPosition: Long = 0

    /**
     * Built on the first touch in onTouchEvent together with gestureDetector, and reused for every
     * later touch.
     */
    @JvmField
    var gestureListener: GestureDetector.SimpleOnGestureListener? = null

    @JvmField
    var devInfoView: TableLayout? = null

    @JvmField
    var gestureDetector: GestureDetector? = null

    /**
     * Entries to play, as file paths or, for VIEW intents without a path, the intent's data
     * string.
     */
    @JvmField
    var playlist: ArrayList<String>? = null

    @JvmField
    var videoPath: String? = null

    /**
     * Set only by a SEND intent; playCurrentVideo plays it when there is no path.
     */
    @JvmField
    var videoUri: Uri? = null

    @JvmField
    var volumeBeforeMute: Int = 0

    @JvmField
    var touchDownY: Float = 0.0f

    /**
     * The favourite lookup now in progress; loadFavoriteAsync cancels it before starting another.
     */
    @JvmField
    var loadTask: AsyncTask<*, *, *>? = null

    @JvmField
    var nextIndex: Int = 0

    /**
     * A-B repeat state, read and written through isABRepeat; onPlaybackCompleted and the repeat
     * menu item clear it.
     */
    @JvmField
    var abRepeatOn: Boolean = false

    /**
     * Cycles 0 to 6 on each size-button press; the aspect shown and saved comes from
     * playerController.aspectValue, not from this counter.
     */
    @JvmField
    var aspectRatioIndex: Int = 0

    /**
     * Requested orientation saved by lockScreen and restored by unlockControls.
     */
    @JvmField
    var orientationBeforeLock: Int = 0

    @JvmField
    var audioManager: AudioManager? = null

    /**
     * Current touch gesture: GESTURE_MODE_NONE, _VOLUME, _BRIGHTNESS or _SEEK, that is 0 to 3. The
     * literal 3 used in the preview listener and seekByGesture is the seek mode.
     */
    @JvmField
    var gestureMode: Int = 0

    /**
     * Shared throttle stamp for seekBy and the preview's final seek; a seek within 200 ms of the
     * last one is dropped.
     */
    @JvmField
    var lastSeekTime: Long = 0

    /**
     * True between the preview starting and ending outside a swipe seek; only then does dragging
     * update the position texts.
     */
    @JvmField
    var isPreviewing: Boolean = false

    @JvmField
    var isOverlayShown: Boolean = false

    @JvmField
    var isSeeking: Boolean = false

    @JvmField
    var wasPlaying: Boolean = false

    /**
     * While set, swipes, double taps and pinch zoom are ignored, several controls are disabled,
     * and the overlay shows only the unlock button.
     */
    @JvmField
    var isScreenLocked: Boolean = false

    @JvmField
    var overlayView: View? = null

    @JvmField
    var subtitleController: PlaybackController? = null

    /**
     * Orientation preference. getOrientation maps 99, 101 and 102 to fixed sensor modes and locks
     * the present orientation for other values. The value 100 also stops lockScreen and
     * unlockControls from changing the orientation.
     */
    @JvmField
    var orientationSetting: Int = 0

    /**
     * Shorter screen side in pixels, measured on the first touch and used to scale vertical swipes
     * into volume steps and brightness.
     */
    @JvmField
    var screenShortSide: Int = 0

    /**
     * 1 repeats the current entry and 0 stops at the end. When the last entry completes, only 2
     * restarts the playlist and other values close the player, but a next press wraps to index 0
     * for any value except 0.
     */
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

    /**
     * True until the first brightness swipe has copied the system brightness into the window, so
     * the swipe starts from what is on screen.
     */
    @JvmField
    var needsSystemBrightness: Boolean = true

    @JvmField
    var isFirstLaunch: Boolean = true

    @JvmField
    var isPlaying: Boolean = true

    /**
     * Y of the touch origin, -1 when no gesture is running; moved on each counted vertical step so
     * yDiff is measured per step.
     */
    @JvmField
    var touchOriginY: Float = -1.0f

    /**
     * Music volume read at each ACTION_DOWN and updated when unmuting from the menu;
     * setMuted(false) restores this level.
     */
    @JvmField
    var savedVolume: Float = -1.0f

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
            // This receiver is registered with the same filter as sleepReceiver, so the action is
            // checked before pausing; false pauses without offering an ad.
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
                // MyApplication.calendar is cleared before finishing, so the timer item loses its
                // highlight and the next timer tap opens the dialog again.
                if (action.equals("video.player.vqplayer.SleepIntent", ignoreCase = true)) {
                    MyApplication.calendar = null
                    finish()
                }
            }
        }
    }

    /**
     * Each repeat asks seekBy for a 10 s jump, and seekBy drops repeats that come within 200 ms of
     * the last one; rewindRepeatListener does the same 10 s back.
     */
    @JvmField
    val forwardRepeatListener = RepeatingImageButton.RepeatListener { _, _, _ -> seekBy(10000L) }

    @JvmField
    val rewindRepeatListener = RepeatingImageButton.RepeatListener { _, _, _ -> seekBy(-10000L) }

    /**
     * Listener for the preview seek bar, overriding a, b and c. isFrameShown tracks whether the
     * preview frame is visible, so b makes it visible only after c has hidden it.
     */
    @JvmField
    val previewChangeListener: h.a = object : h.a {
        private var isFrameShown = false

        // Moves the thumbnail target. Progress over the bar's max gives a fraction of the
        // duration, which is then scaled by 1000 for the loader. Example: progress 30000 of max
        // 60000 with duration 60000 gives 0.5 and a frame position of 30000000.
        override fun a(previewView: h, progress: Int, fromUser: Boolean) {
            if (playerController!!.getmMediaPlayer() == null) {
                return
            }
            val fraction = progress.toFloat() / findViewById<PreviewSeekBar>(R.id.previewSeekBar).max
            val framePosition = (fraction * playerController!!.getmMediaPlayer()!!.duration).toLong() * 1000
            val loader = previewLoader
            if (loader != null) {
                loader.position = framePosition
                // A loader thread that is still running is left alone with the updated position; a
                // new low-priority thread starts only when none exists or the last one has ended.
                val thread = loader.thread
                if (thread == null || thread.state == Thread.State.TERMINATED) {
                    val newThread = Thread(loader)
                    loader.thread = newThread
                    newThread.priority = Thread.MIN_PRIORITY
                    newThread.start()
                }
            }
            // During a swipe seek, seekByGesture drives the bar and writes its own texts, so
            // nothing more is done here.
            if (gestureMode == 3) {
                return
            }
            if (!isFinishing && fromUser && isPreviewing) {
                if (playerController!!.getmMediaPlayer() != null) {
                    val seekPos = progress.toLong()
                    // Offset from where the preview began: progress 45000 with currentPosition
                    // 30000 shows a +15000 ms offset. The '+' is added only for zero or positive
                    // offsets.
                    val offset = seekPos - currentPosition
                    val positionText = String.format("%s ", app.media.util.MediaUtils.formatDuration(seekPos))
                    val offsetText = String.format("[%s%s]", if (offset >= 0L) "+" else "", app.media.util.MediaUtils.formatDuration(offset))
                    showOverlayTexts(positionText, offsetText, 500)
                    findViewById<TextView>(R.id.txt_prevseek).text = positionText + offsetText
                }
            }
        }

        // Starts a preview. The loader is created once, bound to the preview image, then re-armed
        // with the current path. Outside a swipe seek the overlay is shown with timeout -1 so it
        // stays up, the start position is recorded and the preview frame made visible.
        override fun b(previewView: h) {
            if (playerController!!.getmMediaPlayer() == null) {
                return
            }
            if (previewLoader == null) {
                val newLoader = ThumbnailLoader(this@VideoActivity)
                previewLoader = newLoader
                newLoader.imageView = findViewById<ImageView>(R.id.preview_img)
            }
            val loader = previewLoader!!
            loader.stopped = false
            loader.dataSource = videoPath
            if (gestureMode == 3) {
                return
            }
            isPreviewing = true
            showOverlay(-1)
            currentPosition = playerController!!.getmMediaPlayer()!!.currentPosition
            if (!isFrameShown) {
                findViewById<FrameLayout>(R.id.previewFrameLayout).visibility = View.VISIBLE
                isFrameShown = true
            }
        }

        // Ends a preview. The loader is stopped, its thread interrupted and loadedSource cleared,
        // so the next preview loads the source again. Outside a swipe seek, the overlay timer goes
        // back to its default and the bar's progress, which is in player position units, is sought
        // to.
        override fun c(previewView: h) {
            val loader = previewLoader
            if (loader != null) {
                loader.stopped = true
                loader.thread?.interrupt()
                loader.loadedSource = ""
            }
            if (gestureMode == 3) {
                return
            }
            isPreviewing = false
            // A timeout of 0 lets showOverlay pick its default, as after a tap.
            overlayTimeout = 0
            showOverlay(0)
            val seekPos = previewView.progress.toLong()
            if (playerController!!.getmMediaPlayer() != null) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // ignore stops that follow the previous seek too closely
                if (elapsedRealtime - lastSeekTime > 200) {
                    lastSeekTime = elapsedRealtime
                    seekToPosition(seekPos, playerController!!.getmMediaPlayer()!!.duration)
                }
            }
            findViewById<FrameLayout>(R.id.previewFrameLayout).visibility = View.INVISIBLE
            isFrameShown = false
        }
    }

    /**
     * EasyPermissions calls this again once request code 123 is granted, so playback starts now or
     * as soon as storage access is granted.
     */
    @AfterPermissionGranted(123)
    @Keep
    private fun SDpermissionReq() {
        if (hasStoragePermission()) {
            playCurrentVideo()
        } else {
            requestStoragePermission()
        }
    }

    /**
     * Toggles from the isPlaying field, not from the player's own state; nothing happens before a
     * media player exists.
     */
    fun togglePlayback() {
        if (playerController!!.getmMediaPlayer() != null) {
            if (isPlaying) {
                onPlaybackPaused(true)
            } else {
                onPlaybackResumed()
            }
        }
    }

    /**
     * Previews or commits a horizontal swipe seek. position is the playback time at touch-down and
     * x the swipe length in centimetres. With updateInfo false only the bar and texts move; with
     * true the seek is made. Volume and brightness swipes (modes 1 and 2) are not turned into
     * seeks.
     */
    fun seekByGesture(position: Long, x: Float, updateInfo: Boolean) {
        // Swipe seeking is ignored while the screen is locked and before a media player exists.
        if (isScreenLocked) return
        if (playerController!!.getmMediaPlayer() == null) return
        if (abs(x) < 1) return
        if (gestureMode == 0 || gestureMode == 3) {
            if (isOverlayShown) showOverlay(0)
            gestureMode = 3
            val dur = playerController!!.getmMediaPlayer()!!.duration
            // the jump grows with the fourth power of the swipe distance
            var step = ((Math.pow(
                ((x / 8).toDouble()),
                4.0
            ) * 600000 + 1000) * Math.signum(x).toDouble()).toInt()
            // The jump is clamped into the video. x 1 gives about 1146 ms, x 2.54 about 7096 ms
            // and x 4 gives 38500 ms; x -4 at position 5000 gives -38500, which is clamped to
            // -5000 so the target is 0.
            if ((step > 0) and ((step + position) > dur)) {
                step = (dur - position).toInt()
            }
            if ((step < 0) and ((step + position) < 0)) {
                step = (-position).toInt()
            }
            val seekPos = position + step
            // The bar's max is set to the duration, so its progress is in the same units as the
            // player position and the preview listener can seek to it directly.
            if (playerController!!.getmMediaPlayer() != null) {
                val dur = playerController!!.getmMediaPlayer()!!.duration.toInt()
                val seekBar = findViewById<PreviewSeekBar>(R.id.previewSeekBar)
                seekBar.max = dur
                seekBar.progress = (seekPos.toInt())
            }
            // Texts and the commit need a known duration; with a duration of 0 or less only the
            // bar moves.
            if (dur > 0) {
                if (updateInfo) {
                    seekToPosition(seekPos, dur)
                }
                val positionText = String.format("%s ", app.media.util.MediaUtils.formatDuration(seekPos))
                val offsetText = String.format("[%s%s]", if (step >= 0) "+" else "", app.media.util.MediaUtils.formatDuration(step.toLong()))
                showOverlayTexts(positionText, offsetText, 500)
            }
        }
    }

    /**
     * Each double tap adds 10 s to its direction's total and seeks 10 s through seekBy. Only the
     * tapped side's label is shown. Message 65 is removed and re-queued 500 ms out, so a run of
     * taps keeps a single pending message.
     */
    fun showDoubleTapSeek(isForward: Boolean) {
        if (isForward) {
            forwardSeekTotal += 10000
            val tvForward = findViewById<TextView>(R.id.forwardDoubleTapTextView)
            tvForward.text = "+${app.media.util.MediaUtils.formatDuration(forwardSeekTotal.toLong())}"
            seekBy(10000)
        } else {
            backwardSeekTotal += 10000
            val tvBackward = findViewById<TextView>(R.id.backwardDoubleTapTextView)
            tvBackward.text = "-${app.media.util.MediaUtils.formatDuration(backwardSeekTotal.toLong())}"
            seekBy(-10000)
        }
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
        uiHandler?.removeMessages(65)
        uiHandler?.sendMessageDelayed(uiHandler!!.obtainMessage(65), 500)
    }

    /**
     * Sets playerController.menuVisible and rebuilds the options menu; without a controller
     * nothing changes.
     */
    fun setControlsVisible(show: Boolean) {
        val controller = playerController
        if (controller != null) {
            // The options menu is rebuilt so it reflects the new visibility. The subtitle
            // controller is refreshed only when showing.
            controller.menuVisible = show
            invalidateOptionsMenu()
            if (subtitleController != null && show) {
                subtitleController!!.refresh()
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

        // Only an enabled equalizer adds filters. Then bands must hold at least
        // EqualizerFragment.bandCount entries, read in list order, and band.band picks each
        // entry's frequency.
        if (enabled) {
            hasFilter = true
            for (i in 0 until EqualizerFragment.bandCount) {
                // Gain example: progress 75 gives (25/50)*8 = 4, progress 10 gives (40/50)*-8 =
                // -6.4, truncated to -6, and progress 50 gives 0.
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
            // Bass, treble and crystalizer are added only when above 0, each after a comma. Bass
            // 60 gives g=9 and treble 100 gives g=15. Crystalizer 50 gives 4, which is written as
            // i=6 because 2 is added.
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
                val value = (crystalLevel.toFloat() / 100.0f * 8).toInt()
                sb.append("""crystalizer=i=${value + 2}""")
            }
        }
        // volumeBoostFilter is appended even with the equalizer off; then no comma goes before it,
        // and with neither filter the result is an empty string.
        if (volumeBoostFilter != null) {
            if (hasFilter) {
                sb.append(",")
            }
            sb.append(volumeBoostFilter)
        }
        return sb.toString()
    }


    /**
     * Set when a second pointer goes down and cleared on ACTION_UP; while set, swipes and single
     * taps are ignored and the zoom level is shown.
     */
    private var isPinching: Boolean = false
    /**
     * Playback position captured at ACTION_DOWN; horizontal seek swipes measure their jump from
     * it, not from the moving player position.
     */
    private var touchDownPosition: Long = 0
    var playerController: PlayerController? = null
    /**
     * Whether MainActivity was active when this screen was created; leavePlayer reopens it only in
     * that case, and only if it is no longer active.
     */
    private var fromMainActivity: Boolean = false
    /**
     * Focus target saved by hideControls and given focus once by the next showOverlay.
     */
    private var lastFocusedView: View? = null
    /**
     * True between onPause and onResume; updateAdVisibility does nothing then.
     */
    private var isPaused: Boolean = false
    private var serviceBinding: ServiceBinding? = null
    /**
     * Current speed, or 0 when there is no controller.
     */
    val playbackSpeed: Float
        get() = if (playerController != null) playerController!!.speed else 0f


    /**
     * Maps the orientation preference to a requested orientation: 99 full sensor, 101 sensor
     * landscape, 102 sensor portrait. Other values lock whatever the display shows now.
     * standardOrientation starts as 'taller than wide' and flips at rotation 0 or 180. Example: a
     * phone upright at rotation 0 is taller, flips to false and yields PORTRAIT; the same phone at
     * rotation 90 is wider, stays false and yields LANDSCAPE.
     */
    fun getOrientation(mode: Int): Int {

        if(mode==99)return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR



        if(mode==101)
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        else if(mode==102)
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        var orientation: Int
        val dm = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels
        val rotation = displayRotation
        var standardOrientation = height >= width
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            standardOrientation = !standardOrientation
        }
        if (standardOrientation) {
            orientation = when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else {
            orientation = when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        return orientation
    }

    /**
     * Rotation of the default display, read by reflection through the application's window
     * manager; any failure reads as 0.
     */
    val displayRotation: Int
        get() {
            val display = (MyApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay

            try {
                val getRotation = display.javaClass.getDeclaredMethod("getRotation")
                return getRotation.invoke(display) as Int
            } catch (e: Exception) {
                return 0
            }

        }

    override

    fun onPrepared(mediaPlayer: MediaPlayer2) {
        val handler = uiHandler ?: return
        videoPrepared = true
        handler.removeMessages( 56)
        handler.sendEmptyMessageDelayed( 56, 400)
        handler.removeMessages( 60)
        handler.sendEmptyMessageDelayed( 60, 600)
        handler.removeMessages( 57)
        handler.sendEmptyMessageDelayed( 57, 0)
        handler.removeMessages( 63)
        val encodedName= FileUtils.getFileNameFromPath(videoPath).contains("@__@")
        if (!encodedName) {
            handler.sendEmptyMessageDelayed( 63, 200)
        }
        // The favourite lookup is started after the delayed UI messages have been queued.
        loadFavoriteAsync()
    }

    /**
     * Asks the underlying player which track of the given type is selected; -1 without a
     * controller or a convertible player.
     */
    fun getSelectedTrack(type: Int): Int {
        if (playerController != null) {
            val mediaplayer = app.media.util.MediaUtils.toMediaPlayer(playerController!!.getmMediaPlayer())
            if (mediaplayer != null)
                return mediaplayer.getSelectedTrack(type)
        }

        return -1
    }

    /**
     * Position reported to the seek bar, gestures and the overlay service. It is 0 without a
     * controller or player, and otherwise follows the pending-seek rule below.
     */
    fun getPlaybackPosition(): Long {

        if (playerController == null) {
            return 0
        }

        val player = playerController!!.getmMediaPlayer()?:return 0
        var position = player.currentPosition.toLong()
        // Until playback moves past both seekTargetPosition and seekStartPosition, the pending seek target is
        // reported instead of the player's position. This keeps the seek bar from jumping back
        // while a seek is still in flight. The -1 values mean no seek is pending.
        if (seekTargetPosition != -1L&& seekStartPosition != -1L ) {
            // If seekStartPosition lies past seekTargetPosition, either bound being passed clears the pending
            // state. Example: seekTargetPosition=5000, seekStartPosition=8000, position=5200 clears it.
            // Once the seek has landed, a later seek to the same target is a new one.
            if (seekStartPosition > seekTargetPosition) {
                if (position > seekTargetPosition|| position > seekStartPosition ) {
                    seekTargetPosition = -1
                    seekStartPosition = -1
                    lastSeekPosition = -1f
                }
            } else {
                if (position > seekTargetPosition) {
                    seekTargetPosition = -1
                    seekStartPosition = -1
                    lastSeekPosition = -1f
                }
            }

        }
        if(seekTargetPosition!=-1L){
            position = seekTargetPosition
        }

        return position
    }

    fun getTrackInfo(): Array<TrackInfo>? {
        return if (playerController != null) playerController!!.trackInfo else null
    }
    /**
     * Leaves the player. When the application is ready for background play, it binds the playback
     * service with bgPlayConnected set, so onServiceConnected hands playback over and finishes;
     * true is returned so the back key is consumed. Otherwise it pauses, reopens MainActivity if
     * this screen came from it and it is gone, then finishes. That path, like any exception,
     * returns false.
     */
    fun leavePlayer():Boolean{
        try {
            // progressRecorded is set before the progress is recorded and the service bound, so it
            // already holds if binding throws.
            progressRecorded = true
            recordPlaybackProgress()
            // Orientation is released to the full sensor before leaving, so the next screen is not
            // held in the player's orientation.
            requestedOrientation = getOrientation( 99)
            val app = MyApplication.getInstance()
            if (app.ready) {
                bgPlayConnected = true
                serviceBinding = VideoUtils.bindVideoService(this, this)
                return true
            } else {
                onPlaybackPaused(false)
                if (fromMainActivity && !MainActivity.isActive) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Builds the full filter from the new settings and sends it to the player under option 20213,
     * the same option the volume boost uses in onTouchEvent. The call is skipped without a
     * controller, and any failure only logs.
     */
    override fun onEqualizerChanged(bands: ArrayList<eqBand>?, enabled: Boolean, bassProgress: Int, trebleProgress: Int, clarityProgress: Int, source: String) {
        try {
            if (playerController == null) return
            val filter = buildEqualizerFilter(bands!!, enabled, bassProgress, trebleProgress, clarityProgress)
            // equalizerFilter keeps the filter string only while the equalizer is enabled. When
            // enabled is false it is cleared after the option is applied.
            equalizerFilter = filter
            val mediaplayer = app.media.util.MediaUtils.toMediaPlayer(playerController!!.getmMediaPlayer())
            mediaplayer?.setOption(20213, 1L, filter)
            if (!enabled) {
                equalizerFilter = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs when a video ends and decides whether to close, restart the playlist or move on.
     */
    fun onPlaybackCompleted() {
        try {
            // A-B repeat is dropped at the end and the menu redrawn, so its item is no longer
            // highlighted.
            if (abRepeatOn) {
                abRepeatOn = false
                populateMenu(false)
            }
            // With auto-play turned off, the player closes after every video.
            val autoPlay = PreferanceUtilsDefault.getInstance(this).autoPlayNextVideo
            if (!autoPlay) {
                finish()
                return
            }
            // The playlist must be non-null here. On the last item, repeat mode 2 resets every
            // index to -1 and clears the history so onPlayNext starts again from the first item.
            if (currentIndex == playlist!!.size - 1 && playMode != 1 && !shuffleEnabled) {
                // repeat-all mode starts the playlist over
                if (playMode == 2) {
                    currentIndex = -1
                    previousIndex = -1
                    nextIndex = -1
                    playHistory = Stack()
                    onPlayNext()
                    return
                }
                finish()
                return
            }
            // Example: 5 entries played in order at index 2 move to 3; in repeat-one mode
            // computeNextIndex keeps index 2, so the same video plays again.
            onPlayNext()
            // A shuffle round that has played every video has no next one.
            if (nextIndex == -1) finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the overlay if it is shown. The pending timeout (1) and message 2 are removed and
     * focus is saved for showOverlay. Views fade out unless the hide is immediate or the screen
     * locked; then every control becomes invisible and the system bars are hidden.
     */
    fun hideControls(immediate: Boolean) {
        if (isOverlayShown) {
            uiHandler?.removeMessages(1)
            uiHandler?.removeMessages(2)
            lastFocusedView = currentFocus
            if (!immediate && !isScreenLocked) {
                findViewById<View>(R.id.progress_overlay)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                findViewById<View>(R.id.player_overlay_play)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                findViewById<View>(R.id.bottom_shadow)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                findViewById<View>(R.id.top_shadow)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                findViewById<View>(R.id.expandable_scrollview)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                findViewById<View>(R.id.playlist_next)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                findViewById<View>(R.id.playlist_previous)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                findViewById<View>(R.id.player_overlay_size)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                findViewById<View>(R.id.lock_overlay_button)?.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
            }
            findViewById<View>(R.id.progress_overlay)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.bottom_shadow)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.top_shadow)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.player_overlay_play)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.unlock_top)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.player_overlay_size)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.expandable_scrollview)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.lock_overlay_button)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.playlist_next)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.playlist_previous)?.visibility = View.INVISIBLE
            isOverlayShown = false
            updateSystemUiVisibility(true)
        }
    }


    fun loadSubtitle(path: String?, delay: Long?) {
        try {
            val utils = MediaUtils
            var filePath = path

            if (filePath != null && filePath.startsWith("file://")) {
                filePath = filePath.substring(7)
            }

            if (playerController == null) return

            val player = playerController!!.getmMediaPlayer()
            if (player == null) return

            if (subtitleController == null) {
                val subtitleView = findViewById<DragText>(R.id.subtitleDisplay)
                subtitleController = PlaybackController(subtitleView)
            }

            val helper = subtitleController!!
            helper.mediaPlayer = player
            // Old subtitles are cleared before the new file starts loading in the background.
            helper.clearSubtitles()
            helper.SubtitleLoader(null).execute(filePath)

            if (delay != null) {
                helper.delay = delay
            }

            setControlsVisible(false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Handles a subtitle file picked in the file browser. An existing file is loaded with delay 0.
     * If its folder exists, the folder is saved as 'subpath', the browser's start folder next
     * time, and the file under '<videoPath>subpathfile'; two background updates then store -1 and
     * 0 for this video.
     */
    override fun onFileChosen(uri: Uri) {

        if (isFinishing) return

        val file = File(uri.path)

        if (file.exists()) {
            val folder = File(file.parent)

            if (folder.exists()) {
                if (SettingsStore.instance == null) {
                    SettingsStore.instance = SettingsStore(this)
                }

                SettingsStore.instance!!.editor
                    .putString("subpath", folder.absolutePath)
                    .putString("${videoPath}subpathfile", file.absolutePath)
                    .apply()

                videoPath?.let { videoName ->
                    GlobalScope.launch { updateVideoIntTask(this@VideoActivity, videoName, -1) }
                }

                videoPath?.let { videoName ->
                    GlobalScope.launch { updateVideoLongTask(this@VideoActivity, videoName, 0L) }
                }
            }

            val subtitlePath = file.absolutePath
            loadSubtitle(subtitlePath, 0L)
        }
    }


    /**
     * Applies the saved subtitle style to subtitleDisplay. The JSON under 'substyle' is parsed
     * with Gson, and an empty value means 20 sp in white.
     */
    fun applySubtitleStyle() {
        if (SettingsStore.instance == null)
            SettingsStore.instance = SettingsStore(this)
        val obj = try {
            val gson = Gson()

            val json = SettingsStore.instance!!.preferences.getString("substyle", "")
            val savedStyle: obj_subtitle?
            if (json == "") {
                savedStyle = obj_subtitle(20, Color.WHITE)
            } else {
                savedStyle = gson.fromJson<obj_subtitle>(json, SubtitleStyleType().type)
            }
            savedStyle
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }


        findViewById<DragText>(R.id.subtitleDisplay)!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, obj!!.getTxt_size().toFloat())
        findViewById<DragText>(R.id.subtitleDisplay)!!.setTextColor(obj.getTxt_color())
    }


    fun lockScreen() {
        // The current orientation is saved and locked unless orientationSetting is 100.
        if (orientationSetting != 100) {
            orientationBeforeLock = requestedOrientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        }
        showOverlayInfo(R.string.locked, 1000)
        // Time, seek bar, length, size and playlist buttons are disabled; unlockControls enables
        // the same views again.
        findViewById<View>(R.id.player_overlay_time).isEnabled = false
        findViewById<View>(R.id.previewSeekBar).isEnabled = false
        findViewById<View>(R.id.player_overlay_length).isEnabled = false
        findViewById<View>(R.id.player_overlay_size).isEnabled = false
        findViewById<View?>(R.id.playlist_next)?.isEnabled =  false
        findViewById<View?>(R.id.playlist_previous)?.isEnabled =  false
        // Controls are hidden immediately before isScreenLocked is set. hideControls therefore
        // still sees the old value when it decides whether to fade.
        hideControls(true)
        isScreenLocked = true
    }



    /**
     * Starts whatever this screen should play. With no path but the application ready, it binds
     * the service to take over its state. A path is titled and opened, and a shared URI goes
     * straight to the player. With none of these the screen closes.
     */
    fun playCurrentVideo() {
        if (videoPath == null && MyApplication.getInstance().ready) {
            serviceBinding = VideoUtils.bindVideoService(this, this)
        } else if (videoPath != null) {
            setTitleFromPath(videoPath!!)
        } else if (videoUri != null) {
            playerController!!.setVideoURI(videoUri!!)
        } else {
            finish()
        }
    }

    var historyStack: Stack<Int>? = null
    var loadingAnimation: AnimationDrawable? = null
    var rotationMode = 0
    /**
     * Running target for seekBy; 0 means the next jump starts from the player's position.
     */
    var gestureSeekPosition = 0L
    var backgroundTask: AsyncTask<*, *, *>? = null
    var controlsLocked = false
    var viewCache: HashMap<Int, View>? = null
    /**
     * Menu item ids. populateMenu gives each item view one of these ids, and onClick dispatches on
     * them.
     */
    val menuIdRotation: Int = R.id.hmenu_rotation
    val menuIdMute: Int = R.id.hmenu_mute
    val menuIdSpeed: Int = R.id.hmenu_speed
    val menuIdTimer: Int = R.id.hmenu_timer
    val menuIdScreenshot: Int = R.id.hmenu_screenshot
    val menuIdEqualizer: Int = R.id.hmenu_equalizer
    val menuIdExpand: Int = R.id.hmenu_expand
    val menuIdPopup: Int = R.id.hmenu_popup
    val menuIdRepeatAb: Int = R.id.hmenu_repeatab
    /**
     * Pending seek: the target and the position the seek started from, with -1 meaning none.
     * seekToPosition sets them; getPlaybackPosition and releasePlayer clear them.
     */
    var seekTargetPosition = 0L
    var seekStartPosition = 0L
    /**
     * Last target sent to the player; seekToPosition skips a repeat of the same target until
     * getPlaybackPosition clears it.
     */
    var lastSeekPosition = 0f
    // Holding the next button scans forward, as holding the previous button scans back.
    val forwardListener: RepeatingImageButton.RepeatListener = object : RepeatingImageButton.RepeatListener {
        override fun onRepeat(view: View, delay: Long, repeatCount: Int) {
            updateFastForward(0, delay, repeatCount, (view as RepeatingImageButton).isFastForward)
        }
    }
    /**
     * Builds the playlist from the launching intent and sets currentIndex. Without an intent the
     * screen finishes; without an action null is returned. SEND_MULTIPLE converts each shared URI
     * to a path, and VIEW opens a file within its folder. SEND only stores videoUri and returns an
     * empty list, which leaves playback to playCurrentVideo's URI case.
     */
    fun buildPlaylistFromIntent(): ArrayList<String>? {
        val intent: Intent? = intent
        if (intent == null) {
            finish()
            return null
        }
        if (intent.action != null) {
            val list = ArrayList<String>()
            val action = intent.action
            var startIndex = 0
            if (action != null) {
                when (action) {
                    "android.intent.action.SEND_MULTIPLE" -> {
                        for (parcelable in intent.getParcelableArrayListExtra<Parcelable>("android.intent.extra.STREAM")!!) {
                            val uri = parcelable as Uri
                            val path = VideoUtils.getPathFromUri(this, uri)!!
                            list.add(path)
                        }
                    }
                    "android.intent.action.VIEW" -> {
                        val data = intent.data
                        if (data != null) {
                            val path = VideoUtils.getPathFromUri(this, data)
                            if (path != null) {
                                // a single opened file plays its whole folder, starting at that file
                                val parentFile = File(path).parentFile
                                // Example: opening b.mp4 in a folder holding a, b and c yields the
                                // three paths in the order getVideosInFolders returns, starting at
                                // b's index. A folder with one video yields just the path.
                                if (parentFile != null && parentFile.isDirectory) {
                                    val folderVideos = VideoUtils.getVideosInFolders(
                                        this, arrayOf(parentFile.absolutePath),
                                        false, true, true
                                    )
                                    if (folderVideos != null && folderVideos.size > 1) {
                                        list.addAll(folderVideos)
                                        val indexOf = folderVideos.indexOf(path)
                                        if (indexOf != -1) {
                                            startIndex = indexOf
                                        }
                                    } else {
                                        list.add(path)
                                    }
                                } else {
                                    list.add(path)
                                }
                            } else {
                                // A URI with no resolvable file path is kept as the intent's data
                                // string.
                                val dataString = intent.dataString
                                if (dataString != null) {
                                    list.add(dataString)
                                }
                            }
                        }
                    }
                    "android.intent.action.SEND" -> {
                        videoUri = intent.getParcelableExtra<Uri>("android.intent.extra.STREAM")
                    }
                }
            }
            currentIndex = startIndex
            return list
        }
        return null
    }

    /**
     * Clears any pending seek and releases the thumbnail loader in the background. It then
     * releases and stops the player and requests a garbage collection. onPlayNext, onPlayPrevious,
     * onNewIntent and startOverlayService call it before the next path or service takes over.
     */
    fun releasePlayer() {
        seekTargetPosition = -1L
        seekStartPosition = -1L
        val task = previewLoader
        if (task != null) {
            AsyncTask.execute(MetaReleaseTask(task))
            previewLoader = null
        }
        val controller = playerController
        if (controller != null) {
            controller.release(true)
            playerController!!.stopPlayback()
        }
        System.gc()
    }

    /**
     * Sends a seek and records it as pending, so getPlaybackPosition reports the target meanwhile.
     * Example: seeking from 8000 to 5000 stores target 5000 and start 8000. With no known duration
     * only the pending state is set, and the same target twice in a row is sent once.
     */
    fun seekToPosition(position: Long, duration: Long) {
        if (playerController!!.getmMediaPlayer() == null) {
            return
        }
        seekTargetPosition = position
        seekStartPosition = playerController!!.getmMediaPlayer()!!.getCurrentPosition()
        if (duration > 0L) {
            val target = position.toFloat()
            if (lastSeekPosition != target) {
                playerController!!.getmMediaPlayer()!!.seekTo(position)
                lastSeekPosition = target
            }
        }
    }

    /**
     * Relative seek for the ten-second buttons, double taps and repeat listeners, throttled to one
     * per 200 ms. Jumps add up on gestureSeekPosition: from 30000, two +10000 calls give 40000
     * then 50000, even if the player has not reached 40000 yet.
     */
    fun seekBy(offset: Long) {
        if (playerController!!.getmMediaPlayer() == null) {
            return
        }
        // gesture seeks are applied at most once per 200 ms
        val elapsedRealtime = SystemClock.elapsedRealtime()
        if (elapsedRealtime - lastSeekTime > 200) {
            lastSeekTime = elapsedRealtime
            var position = gestureSeekPosition
            if (position == 0L) {
                position = playerController!!.getmMediaPlayer()!!.getCurrentPosition()
            }
            gestureSeekPosition = position + offset
            seekToPosition(gestureSeekPosition, playerController!!.getmMediaPlayer()!!.getDuration())
        }
    }

    fun setTitleFromPath(path: String?) {
        if (playerController != null) {
            // videoPrepared is cleared before a new path loads, so it never carries over to
            // the next video.
            videoPrepared = false
            try {
                // A name containing '@__@' is decoded with decodeBase64Url and its first four
                // characters dropped before display; a failure only logs and leaves the title as
                // it was.
                var filenameNoPath = FileUtils.getFileNameFromPath(path)
                if (filenameNoPath.contains("@__@")) filenameNoPath = MediaUtils.decodeBase64Url(
                    filenameNoPath
                ).substring(4)
                findViewByIdCached<TextView>(
                    ViewIds.txt_vidtitle
                )!!.text = filenameNoPath
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // After the title: a file that cannot be opened goes straight on to the next one,
            // which sets its own title.
            playerController!!.setVideoPath(path)
        }
    }


    fun setPlaybackSpeed(speed: Float) {
        playerController!!.setSpeed(speed)
    }

    fun setSubtitleDelay(delay: Long) {
        if (subtitleController != null) {
            val path = videoPath
            // The new delay is saved for this path off the main thread, one save after another so
            // that the last step is the one kept. The in-memory delay below is applied at once,
            // without waiting for the save.
            if (path != null) GlobalScope.launch(subtitleDelaySaves) {
                updateVideoLongTask(
                    this@VideoActivity,
                    path,
                    delay
                )
            }
            subtitleController!!.subtitleDelay = delay
        }
    }

    /**
     * -1 leaves the window brightness unchanged; otherwise the value (0 to 1) is written to the
     * window attributes. onCreate passes the value saved by the last brightness swipe.
     */
    fun setScreenBrightness(screenBrightness: Float) {
        if (screenBrightness != -1f) {
            val window = window
            var attributes: WindowManager.LayoutParams? = null
            if (window != null) {
                attributes = window.attributes
            }
            attributes!!.screenBrightness = screenBrightness
            val window2 = window
            window2?.attributes = attributes
        }
    }


    /**
     * Rebuilds the horizontal menu row. Collapsed, it shows rotation, mute, speed and the expand
     * arrow (indices 0 to 2 and 8); expanded, it shows all nine. Active mute, a running sleep
     * timer and A-B repeat are tinted cyan, and each item view takes its menu id so onClick can
     * dispatch on it.
     */
    fun populateMenu(scrollToEnd: Boolean) {
        val menuItems = arrayOfNulls<OptionItem>(9)
        menuItems[0] = OptionItem(
            menuIdRotation,
            getString(R.string.rotation),
            R.drawable.ic_rotation
        )
        menuItems[1] = OptionItem(
            menuIdMute,
            getString(R.string.mute),
            if (isMuted) R.drawable.ic_mute else R.drawable.ic_mute_off
        )
        menuItems[2] = OptionItem(
            menuIdSpeed,
            getString(R.string.speed),
            R.drawable.ic_baseline_directions_run_24
        )
        menuItems[3] = OptionItem(
            menuIdTimer,
            getString(R.string.timer),
            R.drawable.ic_timer_black_24dp
        )
        menuItems[4] = OptionItem(
            menuIdPopup,
            getString(R.string.popupvideo),
            R.drawable.ic_popup_black_24dp
        )
        menuItems[5] = OptionItem(
            menuIdRepeatAb,
            getString(R.string.repeatab),
            R.drawable.ic_ab
        )
        menuItems[6] = OptionItem(
            menuIdScreenshot,
            getString(R.string.screenshot),
            R.drawable.ic_screenshot_black_24dp
        )
        menuItems[7] = OptionItem(
            menuIdEqualizer,
            getString(R.string.equalizer),
            R.drawable.ic_equalizer_black_24dp
        )
        menuItems[8] = OptionItem(
            menuIdExpand,
            "", if (expanded) R.drawable.ic_keyboard_arrow_left_black_24dp else R.drawable.ic_keyboard_arrow_right_black_24dp
        )
        findViewByIdCached<LinearLayout>(ViewIds.expandable_holder)!!
            .removeAllViews()
        for (i in 0..8) {
            if (expanded || i <= 2 || i >= 8) {
                var itemSelectedColor = Color.WHITE
                val item = menuItems[i]
                val itemView =
                    layoutInflater.inflate(
                        R.layout.layoyt_videoplayer_hori_menu_item,
                        findViewByIdCached<LinearLayout>(
                            ViewIds.expandable_holder
                        ), false
                    )

                itemView.id = item!!.id
                itemView.setOnClickListener(this)
                val textView = itemView.findViewById<TextView>(R.id.txt_title)
                val imageView = itemView.findViewById<ImageView>(R.id.img_icon)
                textView.text = item.title
                imageView.setImageDrawable(getDrawable(item.drawableId))
                if (isMuted && item.id == menuIdMute || MyApplication.calendar != null && item.id == menuIdTimer || abRepeatOn && item.id == menuIdRepeatAb
                ) {
                    itemSelectedColor = Color.CYAN
                }
                imageView.setColorFilter(itemSelectedColor)
                findViewByIdCached<LinearLayout>(ViewIds.expandable_holder)!!
                    .addView(itemView)
            }
        }
        // The scroll is posted 200 ms later so that it acts on the rebuilt row.
        if (scrollToEnd) {
            findViewByIdCached<HorizontalScrollView>(ViewIds.expandable_scrollview)!!
                .postDelayed({
                    findViewByIdCached<HorizontalScrollView>(
                        ViewIds.expandable_scrollview
                    )!!.fullScroll(66)
                }, 200)
        }
    }

    /**
     * Switches to a stream only when it differs from the one selected for that track type and the
     * controller is in a playback state; failures only log.
     */
    fun selectTrack(stream: Int, trackType: Int) {
        if (this.playerController != null) {
            stream.toString()
            val player: abMediaPlayer? = app.media.util.MediaUtils.toMediaPlayer(this.playerController!!.getmMediaPlayer())
            if ((player?.getSelectedTrack(trackType) ?: -1) != stream) {
                val controller = this.playerController!!
                if (controller.isInPlaybackState()) {
                    val mediaPlayer = controller.getmMediaPlayer()
                    try {
                        val player1: abMediaPlayer? = app.media.util.MediaUtils.toMediaPlayer(mediaPlayer)
                        player1?.selectTrack(stream)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }


    /**
     * Shows or clears the ad area, but not while finishing or paused. On show, half the calls hit
     * and adRequested flips on each hit, so a load is requested on every other hit. The container
     * becomes visible only if playback is paused when the ad is displayed.
     */
    fun updateAdVisibility(show: Boolean) {
        if (!isFinishing && !isPaused) {
            if (show) {
                if (Random.nextInt(2) == 1) {
                    // the ad is loaded on every other hit
                    adRequested = !adRequested
                    if (adRequested) {
                        NativeAdLoader.loadAdIntoLayout(
                            this,
                            findViewByIdCached<LinearLayout>(
                                ViewIds.linearlayout_ad
                            ), true, false, false, null, object : NativeAdLoader.AdDisplayCallback {
                                override fun onAdDisplayed() {
                                    if (!this@VideoActivity.isPlaying) {
                                        findViewByIdCached<RelativeLayout>(
                                            ViewIds.ad_container
                                        )!!.visibility = View.VISIBLE
                                    }
                                }
                            })
                    }
                }
            } else {
                if (findViewByIdCached<LinearLayout>(ViewIds.linearlayout_ad) != null) {
                    findViewByIdCached<LinearLayout>(ViewIds.linearlayout_ad)!!
                        .removeAllViews()
                }
                if (findViewByIdCached<RelativeLayout>(ViewIds.ad_container) != null) {
                    findViewByIdCached<RelativeLayout>(ViewIds.ad_container)!!.visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Opens a settings dialog by code: 1 sleep timer (tag 'time'), 6 playback speed, 455 subtitle
     * delay ('sub_delay'), 3340 subtitle style (also tagged 'playback_speed'), 3399 subtitle file
     * browser ('subtitle'). Any other code does nothing.
     */
    fun showSettingsDialog(code: Int) {
        val supportFragmentManager = supportFragmentManager
        var tag = "playback_speed"
        val dialog: DialogFragment
        if (code != 1) {
            if (code != 6) {
                if (code != 455) {
                    if (code != 3340) {
                        if (code != 3399) {
                            return
                        }
                        dialog = FileBrowserDialog()
                        var savedPath: String? = null
                        try {
                            if (SettingsStore.instance == null) {
                                SettingsStore.instance = SettingsStore(this)
                            }
                            val store = SettingsStore.instance!!
                            // The browser starts at the saved 'subpath', falling back to the
                            // video's folder; if reading fails, as when videoPath is null,
                            // external storage is used.
                            val parent = File(
                                videoPath!!
                            ).parent
                            savedPath = store.preferences.getString(
                                "subpath",
                                parent
                            )
                        } catch (e: Exception) {
                        }
                        var startPath = savedPath ?: Environment.getExternalStorageDirectory().path
                        val arguments = dialog.arguments ?: Bundle()
                        if (startPath != null) {
                            arguments.putString("KEY_START_PATH", startPath)
                        }
                        // The browser opens in mode 0 with folder creation and multiple selection
                        // off.
                        arguments.putBoolean("KEY_ALLOW_DIR_CREATE", false)
                        arguments.putBoolean("KEY_ALLOW_MULTIPLE", false)
                        arguments.putInt("KEY_MODE", 0)
                        dialog.arguments = arguments
                        tag = "subtitle"
                    } else {
                        dialog = SubtitleStyleDialog()
                    }
                } else {
                    dialog = SubDelayDialog()
                    tag = "sub_delay"
                }
            } else {

                dialog = PlaybackSpeedDialog()
            }
        } else {
            dialog = SleepTimerDialog()
            tag = "time"
        }

        dialog.show(supportFragmentManager, tag)
    }


    /**
     * Subtitles are reset and the menu made visible before the completion rules run.
     */
    override fun onCompletion(mp: MediaPlayer2) {
        if (subtitleController != null) {
            subtitleController!!.reset()
        }
        setControlsVisible(true)
        onPlaybackCompleted()
    }


    /**
     * Shows a string resource in the info box and restarts message 3 (HIDE_INFO), so the duration
     * of the latest text wins. showOverlayText and showOverlayTexts do the same for one string and
     * for a pair.
     */
    fun showOverlayInfo(textId: Int, duration: Int) {
        if (findViewByIdCached<LinearLayout>(ViewIds.player_overlay_info) != null) {
            findViewByIdCached<LinearLayout>(
                ViewIds.player_overlay_info
            )!!.visibility = View.VISIBLE
        }
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .visibility = View.VISIBLE
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .setText(textId)
        if (uiHandler != null) {
            uiHandler!!.removeMessages(3)
        }
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessageDelayed(3, duration.toLong())
        }
    }

    fun showOverlayText(message: String?, duration: Int) {
        if (findViewByIdCached<LinearLayout>(ViewIds.player_overlay_info) != null) {
            findViewByIdCached<LinearLayout>(
                ViewIds.player_overlay_info
            )!!.visibility = View.VISIBLE
        }
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .visibility = View.VISIBLE
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .text = message
        if (uiHandler != null) {
            uiHandler!!.removeMessages(3)
        }
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessageDelayed(3, duration.toLong())
        }
    }

    /**
     * The second line carries the detail text, such as the signed seek offset from the preview and
     * swipe seeks.
     */
    fun showOverlayTexts(message: String?, detail: String?, duration: Int) {
        if (findViewByIdCached<LinearLayout>(ViewIds.player_overlay_info) != null) {
            findViewByIdCached<LinearLayout>(
                ViewIds.player_overlay_info
            )!!.visibility = View.VISIBLE
        }
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .visibility = View.VISIBLE
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .text = message
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo2)!!
            .visibility = View.VISIBLE
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo2)!!
            .text = detail
        if (uiHandler != null) {
            uiHandler!!.removeMessages(3)
        }
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessageDelayed(3, duration.toLong())
        }
    }

    fun resetOverlay(resetTimeout: Boolean) {
        if (resetTimeout) {
            // A timeout of 0 makes showOverlay pick its default: 4000 ms while playing, and kept
            // shown while paused.
            overlayTimeout = 0
        }
        showOverlay(0)
    }
    /**
     * One menu-row entry: item id, label and icon resource.
     */
    private class OptionItem(val id: Int, val title: String, val drawableId: Int)

    private var lastEventTime: Long = 0
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Shows the controls and schedules their hiding. A non-zero timeout replaces overlayTimeout; 0
     * reuses it and, if that is also 0, picks 4000 ms while playing or -1 (stay) while paused.
     * Example: the preview calls showOverlay(-1) to keep the overlay up, then sets overlayTimeout
     * to 0 so showOverlay(0) restores 4000 ms. Message 2 is sent at once on every call.
     */
    fun showOverlay(timeout: Int) {
        if (timeout != 0) overlayTimeout = timeout

        if (overlayTimeout == 0) overlayTimeout = if (isPlaying) 4000 else -1

        uiHandler?.sendEmptyMessage(2)

        // If the overlay is already shown, only the hide timer restarts; when locked, only the
        // unlock button appears.
        if (!isOverlayShown) {
            isOverlayShown = true
            if (!isScreenLocked) {
                (findViewByIdCached(ViewIds.player_overlay_play) as? PlayPauseView)?.setVisibility(
                    View.VISIBLE
                )
                val sizeButton = findViewByIdCached(ViewIds.player_overlay_size)
                sizeButton?.setVisibility(View.VISIBLE)
                val nextButton = findViewByIdCached(ViewIds.playlist_next)
                nextButton?.setVisibility(View.VISIBLE)
                val prevButton = findViewByIdCached(ViewIds.playlist_previous)
                prevButton?.setVisibility(View.VISIBLE)
                val menuScroll = findViewByIdCached(ViewIds.expandable_scrollview)
                menuScroll?.setVisibility(View.VISIBLE)
                (findViewByIdCached(ViewIds.progress_overlay) as? PreviewSeekBarLayout)?.setVisibility(
                    View.VISIBLE
                )
                val bottomshadow = findViewByIdCached(ViewIds.bottom_shadow)
                bottomshadow?.setVisibility(View.VISIBLE)
                val topshadow = findViewByIdCached(ViewIds.top_shadow)
                topshadow?.setVisibility(View.VISIBLE)
                val lockimg = findViewByIdCached(ViewIds.lock_overlay_button)
                (lockimg as? AppCompatImageView)?.setVisibility(View.VISIBLE)
                updateSystemUiVisibility(false)
                // This branch sits inside !isScreenLocked, so it never runs; the unlock button is
                // handled by the check after this block.
                if (isScreenLocked) {
                    val unlock = findViewByIdCached(ViewIds.unlock_top)
                    (unlock as? AppCompatImageView)?.setVisibility(View.VISIBLE)
                }

            }
            updateSystemUiVisibility(false)
            if (isScreenLocked) {
                val unlock = findViewByIdCached(ViewIds.unlock_top)
                (unlock as? AppCompatImageView)?.setVisibility(View.VISIBLE)
            }
            uiHandler?.removeMessages(OVERLAY_TIMEOUT)
        } else uiHandler?.removeMessages(OVERLAY_TIMEOUT)

        // With -1 no hide message is queued, so the overlay stays until hideControls runs.
        if (overlayTimeout != -1) uiHandler?.sendMessageDelayed(
            uiHandler?.obtainMessage(OVERLAY_TIMEOUT), overlayTimeout.toLong()
        )
        // lastFocusedView is a one-shot focus target: it is focused once if focusable and then
        // cleared, so later calls do not steal focus again.
        if (lastFocusedView != null) {
            if (lastFocusedView!!.isFocusable()) lastFocusedView!!.requestFocus()
            lastFocusedView = null
        }
    }

    /**
     * On a configuration change, the ten-second buttons follow the new orientation, message 57
     * (POPUP_LAYOUT) is re-queued 500 ms out, and zoom is reset.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)


        updateFastForwardButtons()

        uiHandler?.removeMessages(POPUP_LAYOUT)
        uiHandler?.sendEmptyMessageDelayed(POPUP_LAYOUT, 500)


        playerController?.resetZoom()
    }

    /**
     * Hands playback over to the floating video service, or asks for the overlay permission first.
     */
    fun startOverlayService() {

        if (MediaUtils.canDrawOverlays(this)) {
            try {
                val overlayIntent = Intent(this, videoflt::class.java)
                overlayIntent.setAction("com.musicplayer.player.mp3player.white.ACTION_START")

                // The playlist goes through MyApplication.pathList, the same hand-off onCreate
                // reads; the position and the index go as extras.
                MyApplication.getInstance().pathList = playlist


                overlayIntent.putExtra("key_vidtme", getPlaybackPosition())
                overlayIntent.putExtra("currentpos", currentIndex)

                // The player is released before the service starts, and the screen finishes 200 ms
                // later unless it is already finishing.
                releasePlayer()
                startService(overlayIntent)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            uiHandler?.postDelayed(object : Runnable {
                override fun run() {
                    if (!this@VideoActivity.isFinishing()) this@VideoActivity.finish()
                }
            }, 200L)
        } else {


            val builder = MaterialAlertDialogBuilder(this)
            val title = resources.getString(R.string.overlay_permi)

            builder.setTitle(title)
            builder.setNegativeButton(
                android.R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            // OK opens the overlay permission settings; onActivityResult calls this method again
            // when REQUEST_OVERLAY returns with the permission granted.
            builder.setPositiveButton(
                resources.getString(android.R.string.ok),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        val myIntent = Intent(
                            "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + this@VideoActivity.packageName)
                        )
                        this@VideoActivity.startActivityForResult(
                            myIntent,
                            REQUEST_OVERLAY
                        )
                    }
                })
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Undoes lockScreen: restores the saved orientation unless orientationSetting is 100,
     * re-enables the controls and shows 'unlocked'. isOverlayShown is cleared first so that
     * resetOverlay's showOverlay runs its full show branch with the unlocked layout.
     */
    private fun unlockControls() {


        if (this.orientationSetting != 100) setRequestedOrientation(this.orientationBeforeLock)


        showOverlayInfo(R.string.unlocked, 1000)

        (findViewByIdCached(ViewIds.player_overlay_time) as TextView?)!!.setEnabled(true)
        (findViewByIdCached(ViewIds.previewSeekBar) as PreviewSeekBar?)!!.setEnabled(true)
        (findViewByIdCached(ViewIds.player_overlay_length) as TextView?)!!.setEnabled(true)
        (findViewByIdCached(ViewIds.player_overlay_size) as RepeatingImageButton?)!!.setEnabled(true)
        (findViewByIdCached(ViewIds.playlist_next) as? RepeatingImageButton)?.setEnabled(true)
        (findViewByIdCached(ViewIds.playlist_previous) as? RepeatingImageButton)?.setEnabled(true)

        isOverlayShown = false
        isScreenLocked = false
        resetOverlay(false)
    }

    private fun loadFavoriteAsync() {
        // A previous lookup is cancelled without interrupting it; cancelling stops its
        // onPostExecute, so only the latest result sets isFavorite.
        if (loadTask != null) loadTask!!.cancel(false)

        // The lookup receives videoPath as its parameter, and an exception reads as not favourite.
        loadTask = object: AsyncTask<String?, Void?, Boolean?>() {
            override fun doInBackground(vararg params: String?): Boolean {
                try {
                    return PlaylistManager.isVideoInPlaylist(this@VideoActivity, params[0]!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return java.lang.Boolean.FALSE
                }
            }

            override fun onPostExecute(info: Boolean?) {
                this@VideoActivity.isFavorite = info!!
                // The options menu is rebuilt so it reflects the new isFavorite value.
                this@VideoActivity.invalidateOptionsMenu()
            }
        }.execute(videoPath)
    }


    /**
     * Stream 3 is the music stream; mute sets it to 0 and unmute restores the level held in
     * savedVolume.
     */
    private fun setMuted(mute: Boolean) {
        try {
            if (mute) {
                // Mute only acts when the manual mute toggle is off, and mutedForSeek records
                // that this path did the muting so only it restores the volume.
                if (!this.isMuted) {
                    this.mutedForSeek = true
                    if (audioManager!!.getStreamVolume(3) != 0) {
                        audioManager!!.setStreamVolume(3, 0, 0)
                    }
                }
            } else if (this.mutedForSeek) {
                this.mutedForSeek = false
                audioManager!!.setStreamVolume(3, savedVolume.toInt(), 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_OVERLAY) {
            if (MediaUtils.canDrawOverlays(this)) {
                this.startOverlayService()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dispatches clicks from the menu row (menu ids) and from the overlay buttons (view ids).
     */
    override fun onClick(v: View) {
        val vId = v.getId()
        if (vId == menuIdPopup) {
            startOverlayService()
        } else if (vId == menuIdRepeatAb) {
            // The repeat item toggles the A-B overlay: it is shown when repeat is off, and hidden
            // with repeat turned off when on. With repeat off, seekIfNeeded then resets
            // abRepeatMax and removes the pending check.
            findViewByIdCached(ViewIds.include_repeatab)?.setVisibility(if (abRepeatOn) View.INVISIBLE else View.VISIBLE)
            if (abRepeatOn) abRepeatOn = false
            populateMenu(false)
            seekIfNeeded()
        } else if (vId == menuIdRotation) {
            displayRotation
            // The first displayRotation read's result is unused; only the second decides the
            // orientation.
            val rotation = displayRotation
            // Rotation 0 asks for sensor landscape and rotation 1 or 3 for portrait; rotation 2
            // leaves the orientation as it is.
            if (rotation == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            else if (rotation == 1 || rotation == 3) setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )
        } else if (vId == menuIdMute) {
            if (!isMuted) {
                // The current music volume is kept in volumeBeforeMute so unmuting restores it
                // exactly, for example 9 goes to 0 and back to 9.
                this.volumeBeforeMute = audioManager!!.getStreamVolume(3)
                isMuted = true
                audioManager!!.setStreamVolume(3, 0, 0)
            } else {
                // savedVolume is updated too, because setMuted restores the volume from it.
                savedVolume = volumeBeforeMute.toFloat()
                isMuted = false
                audioManager!!.setStreamVolume(3, volumeBeforeMute, 0)
            }
            populateMenu(false)
        } else if (vId == menuIdSpeed) {
            showSettingsDialog(6)
        } else if (vId == menuIdTimer) {
            if (MyApplication.calendar == null) showSettingsDialog(1)
            else {
                // Cancels the sleep timer. A broadcast PendingIntent with the sleep action and
                // request code 0 is cancelled, the calendar cleared and the menu redrawn without
                // the highlight.
                val alarmManager =
                    MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent("video.player.vqplayer.SleepIntent")
                val pIntent = PendingIntent.getBroadcast(
                    MyApplication.getInstance(),
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                alarmManager.cancel(pIntent)
                MyApplication.calendar = null
                populateMenu(false)
            }
        } else if (vId == menuIdScreenshot) {
            val videoPath = this.videoPath
            // Only one screenshot at a time; the flag is cleared again when taking it fails
            if (!VideoUtils.playbackStarted) {
                VideoUtils.playbackStarted = true
                try {
                    val directory = Environment.getExternalStoragePublicDirectory("Pictures")
                    val file = File(directory, "ScreenShot")
                    val infoMsg = StringBuilder()
                    infoMsg.append(getString(R.string.saved_in) + " ")
                    infoMsg.appendln()
                    infoMsg.append(file.absolutePath)
                    infoMsg.appendln()
                    val builder = MaterialAlertDialogBuilder(this)
                    builder.setTitle(R.string.screenshot)
                    builder.setMessage(infoMsg.toString())
                    val dialog = builder.setPositiveButton(
                        android.R.string.ok,
                        DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
                    ).create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                    // The current position is scaled by 1000, as for the preview loader, and the
                    // shot is taken in the background into Pictures/ScreenShot while the dialog
                    // names that folder.
                    val playerController = playerController
                    val mediaPlayer = playerController!!.getmMediaPlayer()!!
                    val position = mediaPlayer.currentPosition * 1000
                    AppUtils.runInBackground(
                        ScreenshotTask(videoPath!!, position, file, "ScreenShot", this)
                    )
                } catch (e: Exception) {
                    VideoUtils.playbackStarted = false
                    e.printStackTrace()
                }
            }
        } else if (vId == menuIdEqualizer) {
            try {
                // Showing the equalizer hides the controls at once; a failure is ignored.
                val equalizerFragment: EqualizerFragment = EqualizerFragment()
                equalizerFragment.show(this.supportFragmentManager, "equalizer")
                this.hideControls(true)
            } catch (e3: Exception) {
            }
        } else if (vId == menuIdExpand) {
            // Expanding or collapsing rebuilds the row, scrolls it to its end and keeps the
            // overlay up for 4 s.
            this.expanded = !this.expanded
            this.populateMenu(true)
            this.showOverlay(4000)
        } else if (vId == R.id.img_ad_close) {
            this.updateAdVisibility(false)
        } else if (vId == R.id.playlist_next) {
            // The current position is saved for this path before moving to another entry.
            this.playerController?.savePosition(this.videoPath)
            this.onPlayNext()
        } else if (vId == R.id.playlist_previous) {
            this.playerController?.savePosition(this.videoPath)
            this.onPlayPrevious()
        } else if (vId == R.id.img_ff_bwd) {
            this.showDoubleTapSeek(false)
            this.showOverlay(4000)
        } else if (vId == R.id.img_ff_fwd) {
            this.showDoubleTapSeek(true)
            this.showOverlay(4000)
        } else if (vId == R.id.player_overlay_play) {
            this.togglePlayback()
        } else if (vId == R.id.player_overlay_size) {
            // Each press resets zoom and moves to the next aspect. Values 0 to 5 get a notice, and
            // the new value is saved for the path, with whether the screen is landscape, in the
            // background.
            val playerController = this.playerController
            if (playerController != null) {
                playerController.resetZoom()
                if (aspectRatioIndex < 6) {
                    aspectRatioIndex++
                } else {
                    aspectRatioIndex = 0
                }
                playerController.incrementAspect()
                val newAspectValue = playerController.aspectValue
                when (newAspectValue) {
                    0 -> {
                        showOverlayInfo(R.string.fit, 1000)
                    }

                    1 -> {
                        showOverlayInfo(R.string.fill, 1000)
                    }

                    2 -> {
                        showOverlayInfo(R.string.original, 1000)
                    }

                    3 -> {
                        showOverlayInfo(R.string.stretch, 1000)
                    }

                    4 -> {
                        showOverlayText("16:9", 1000)
                    }

                    5 -> {
                        showOverlayText("4:3", 1000)
                    }

                }
                val path = videoPath
                val videoIsLandscape = MediaUtils.isLandscape(this)

                if (path != null) {
                    GlobalScope.launch {
                        PlaylistManager.saveAspectRatio(
                            this@VideoActivity,
                            path,
                            newAspectValue,
                            videoIsLandscape
                        )
                    }

                }
                resetOverlay(false)
            }
        } else if (vId == R.id.lock_overlay_button) {
            // isScreenLocked true means the controls are locked, so the button unlocks them.
            if (isScreenLocked) {
                unlockControls()

            } else {
                lockScreen()
            }
        } else if (vId == R.id.unlock_top) {
            // The top unlock button also hides itself after unlocking; when the screen is not
            // locked it locks.
            if (isScreenLocked) {
                unlockControls()
                val unlock = findViewByIdCached(ViewIds.unlock_top)
                (unlock as AppCompatImageView?)!!.setVisibility(View.INVISIBLE)
            } else {
                lockScreen()
            }

        }
    }

    /**
     * Position where a held next or previous button started scanning; updateFastForward jumps
     * relative to it.
     */
    var scanStartPosition: Long = 0
    var lastTapTime: Long = 0
    var playbackController: PlaybackController? = null
    // A-B repeat: the two points (ms) and whether B may be set; the loop runs while abRepeatOn.
    var abRepeatMin: Long = 0
    var abRepeatMax: Long = 0
    /**
     * Set once A is marked, which lets B be set even when A was marked at 0 ms.
     */
    var checkABRepeatB: Boolean = false
    /**
     * Setting it also calls seekIfNeeded, which jumps to A and schedules the loop, or cancels the
     * check when turned off.
     */
    var isABRepeat: Boolean
        get() = abRepeatOn
        set(value) { abRepeatOn = value; seekIfNeeded() }
    /**
     * Sets up the screen in order: state and preferences, playlist, action bar, native player,
     * PlayerController and its listeners, buttons, receivers, then playback, orientation and
     * brightness.
     */
    public override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoplayer)
        uiHandler = Handler(Looper.getMainLooper(), VideoMessageHandler(this@VideoActivity))
        fromMainActivity = MainActivity.isActive
        // Indices start at -1 and the history empty, so navigation has no previous entry yet.
        currentIndex = -1
        previousIndex = -1
        nextIndex = -1
        playHistory = Stack()
        val preferenceUtils = PreferanceUtilsDefault.getInstance(this)
        // The stored preference is a string. The default "99" is fed to getOrientation below,
        // and a non-numeric value makes parseInt throw out of onCreate.
        orientationSetting = Integer.parseInt(preferenceUtils.preferences.getString("screen_orientation", "99")!!)

        forwardAnimation = ContextCompat.getDrawable(this, R.drawable.forward_anim) as AnimationDrawable
        rewindAnimation = ContextCompat.getDrawable(this, R.drawable.rewind_anim) as AnimationDrawable
        findViewById<TextView>(R.id.forwardDoubleTapTextView).setCompoundDrawablesWithIntrinsicBounds(null,
                forwardAnimation, null, null)
        findViewById<TextView>(R.id.backwardDoubleTapTextView).setCompoundDrawablesWithIntrinsicBounds(null,
                rewindAnimation, null, null)

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The starting and maximum music-stream volume are read once here. Volume gestures work
        // within this range, stepping from the level the stream stands at.
        volumeLevel = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        devInfoView = findViewById<View>(R.id.dev_view) as TableLayout
        var savePlaylist = false
        try {
            val extras = intent.extras

            if (extras != null) {
                // A playlist handed over in MyApplication.pathList is copied and the shared list
                // cleared, so a later launch does not take it again.
                if (MyApplication.getInstance().pathList != null) {
                    playlist = MyApplication.getInstance().pathList!!.clone() as ArrayList<String>
                    // clean up
                    MyApplication.getInstance().pathList?.clear()
                    MyApplication.getInstance().pathList = null
                }
                savePlaylist = extras.getBoolean("sve_plylst")
                currentIndex = extras.getInt("currentpos", 0)
            }

            if (playlist != null) {
                try {
                    // An index outside the list falls back to the first entry.
                    videoPath = playlist!![currentIndex]
                } catch (e: Exception) {
                    currentIndex = 0
                    videoPath = playlist!![0]
                    e.printStackTrace()
                }

            } else {
                // Otherwise the playlist comes from the intent, and it is saved as the last
                // playlist only when its start entry is an existing file.
                playlist = buildPlaylistFromIntent()
                if (playlist != null && playlist!!.size > 0) {
                    videoPath = playlist!![currentIndex]
                    // check if it's a file
                    val file = File(videoPath)
                    if (file.exists()) {
                        savePlaylist = true
                    }
                }
            }

            // The last playlist is stored as JSON under 'lastplylst'.
            if (savePlaylist) {
                if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(this@VideoActivity)
                val set = SettingsStore.instance!!
                val objLastPlaylist = ObjLastPlaylist(playlist)
                AppUtils.log(set, "saveLastPlayList")
                val editor =  set.preferences.edit()
                editor.putString("lastplylst", Gson().toJson(objLastPlaylist))
                editor.apply()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure in this part the rest of setup is skipped, and the screen closes
            // unless the application is ready.
            if (!MyApplication.getInstance().ready) {
                finish()
            }
            return
        }

        try {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar!!.elevation = 0f
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // prepare the native player library
        abMediaPlayer.loadLibrariesOnce(null)
        abMediaPlayer.native_profileBegin("libreyalp.so")

        findViewById<ImageView>(R.id.img_ad_close)?.setOnClickListener(this)


        applySubtitleStyle()

        // The PlayerController fills the surface frame and reports prepared, play-pause and
        // completion back to this activity.
        playerController = PlayerController(this)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        playerController!!.layoutParams = params
        val frameLayout = findViewById<View>(R.id.player_surface_frame) as FrameLayout
        frameLayout.removeAllViews()
        frameLayout.addView(playerController)
        playerController!!.setSubTitleView(findViewById<DragText>(R.id.subtitleDisplay))
        playerController!!.setOnPreparedListener(this@VideoActivity)
        playerController!!.setOnPlayPauseListener(this)
        playerController!!.setOnCompletionListener(this)
        playerController!!.setplaceSnackBar(findViewById(R.id.placeSnackBar))

        // player buttons
        val playlistNextButton =  findViewById<RepeatingImageButton>(R.id.playlist_next)
        playlistNextButton?.setOnClickListener(this)
        // Holding next or previous scans through the video through forwardListener and
        // rewindListener, which call updateFastForward.
        playlistNextButton?.setRepeatListener(forwardListener, (260).toLong())

        val playlistPreviousButton =  findViewById<RepeatingImageButton>(R.id.playlist_previous)
        playlistPreviousButton?.setOnClickListener(this)
        playlistPreviousButton?.setRepeatListener(rewindListener, (260).toLong())

        // seek backward and forward
        findViewById<RepeatingImageButton>(R.id.img_ff_bwd)?.setOnClickListener(this)
        findViewById<RepeatingImageButton>(R.id.img_ff_fwd)?.setOnClickListener(this)

        findViewById<ImageView>(R.id.img_close).setOnClickListener(ABRepeatClickListener(R.id.img_close))
        findViewById<Button>(R.id.btn_rpt_a).setOnClickListener(ABRepeatClickListener(R.id.btn_rpt_a))
        findViewById<Button>(R.id.btn_rpt_b).setOnClickListener(ABRepeatClickListener(R.id.btn_rpt_b))

        updateFastForwardButtons()

        val playPauseCtrl = findViewById<PlayPauseView>(R.id.player_overlay_play)
        playPauseCtrl?.setOnClickListener(this)

        findViewById<RepeatingImageButton>(R.id.player_overlay_size)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.lock_overlay_button)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.unlock_top)?.setOnClickListener(this)

        val seekBarPreview = findViewById<PreviewSeekBar>(R.id.previewSeekBar)
        seekBarPreview?.addOnPreviewChangeListener(previewChangeListener)

        // The menu is built, then isOverlayShown is set so that hideControls(true) goes through
        // its hide branch and the screen starts with the controls hidden.
        populateMenu(false)
        isOverlayShown = true
        hideControls(true)

        // listen for the sleep timer and for audio becoming noisy
        val intentFilter = IntentFilter()
        intentFilter.addAction("video.player.vqplayer.SleepIntent")
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        // This registration is undone in onDestroy. It covers both the sleep-timer broadcast and
        // headphone disconnects, so playback can react to either.
        // The sleep timer's broadcast is the app's own, so from Android 13 the receivers are
        // registered as not exported, which still receives it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(sleepReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(noisyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(sleepReceiver, intentFilter)
            registerReceiver(noisyReceiver, intentFilter)
        }
        // Connectivity changes let updateBufferingText warn when a stream has no network left.
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // Playback starts only here, after playerController exists, because playCurrentVideo and
        // setTitleFromPath use it.
        SDpermissionReq()

        // lock screen orientation if needed
        requestedOrientation = getOrientation(orientationSetting)
        // The brightness kept in MyApplication from the last swipe is applied again.
        setScreenBrightness(MyApplication.getInstance().ratio)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        return true
    }

    /**
     * Unregisters the three receivers registered in onCreate, unbinds the service if bound, then
     * releases in the background; any exception here is ignored.
     */
    public override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(sleepReceiver)
            unregisterReceiver(noisyReceiver)
            unregisterReceiver(networkReceiver)
            if (serviceBinding != null)
                VideoUtils.unbind(serviceBinding!!)
            // Player release runs off the main thread so that onDestroy returns quickly.
            // recordPlaybackProgress() runs only if leavePlayer has not already recorded it.
            @SuppressLint("StaticFieldLeak") val async = object : AsyncTask<Any, Any, Any>() {
                override fun doInBackground(vararg objects: Any): Any? {
                    try {
                        if (!progressRecorded)
                            recordPlaybackProgress()
                        releasePlayer(this@VideoActivity)
                        if (previewLoader != null) {
                            AsyncTask.execute(MetaReleaseTask(previewLoader!!))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return null
                }
            }

            async.execute()

            if (uiHandler != null)
                uiHandler!!.removeCallbacksAndMessages(null)
        }
        catch (e:Exception){}

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first pops any fragment on the back stack, such as the equalizer. After that,
            // leavePlayer() may consume the key before normal back handling.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStackImmediate()
                return true
            }

            if (leavePlayer()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * EventBus events handled on the main thread; nothing is done once the screen is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String?) {
        val io= GlobalScope
        if(isFinishing){return}

        event?.let {
            when(it){
                "subtitle_dwmld" -> {
                    // download subtitle --> save its path
                    try {
                        var subPath: String? = null
                        // After a subtitle download, the subtitle file found for this video is
                        // loaded with delay 0 when its path is longer than three characters, and
                        // the per-video keys are updated as in onFileChosen.
                        subPath = MediaUtils.findSubtitleFile(videoPath)
                        if (subPath != null && subPath.length > 3) {
                            if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(this@VideoActivity)
                            val editor =  SettingsStore.instance!!.getEditor()
                            editor.putString(videoPath + "subpathfile", "sbflemis")
                            editor.apply()
                            videoPath?.let {t->
                                io.launch { updateVideoIntTask(this@VideoActivity, t, -1) }
                            }

                            videoPath?.let {t->
                                io.launch { updateVideoLongTask(this@VideoActivity, t, 0) }
                            }

                            loadSubtitle(subPath, 0L)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }


                "filedel" -> {
                    // After the current file is deleted, its entry is removed. An empty list
                    // closes the player; otherwise the index steps back one so onPlayNext lands on
                    // the entry that moved into the freed slot. Example in order: [a, b, c] at 1
                    // deletes b, leaves [a, c] at 0 and plays c.
                    try {
                        playlist!!.removeAt(currentIndex)
                        if (playlist!!.size < 1)
                            finish()
                        else{
                            --currentIndex
                            onPlayNext()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The playlist is built from the intent this screen holds, so the new one takes its place.
        setIntent(intent)
        try {
            // A new intent with an action replaces the playlist and the index. An index past the
            // new list's end throws and is only logged.
            playlist = buildPlaylistFromIntent()
            if (playlist == null)
                return

            if (playlist!!.size > 0) {
                videoPath = playlist!![currentIndex]
                // The player moves on to the new video, as a press on next does.
                releasePlayer()
                playerController!!.targetState = 3
                setTitleFromPath(videoPath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Handles the A-B repeat overlay: A marks the start once, B the end, and the close button
     * turns repeat off.
     */
    private inner class ABRepeatClickListener
    /**
     * Click listener to handle user selection
     * of A-B Repeat points.
     * */
    internal constructor(private val viewID: Int) : View.OnClickListener {

        // A is taken only while abRepeatMin is 0 and repeat is off. B before A is refused with a
        // toast and abRepeatMax reset; a valid B turns repeat on, which jumps to A through
        // isABRepeat. B pressed while repeat runs resets both points and hides the overlay.
        override fun onClick(view: View) {
            when (viewID) {
                R.id.img_close -> {
                    isABRepeat = false
                    findViewById<View>(R.id.abRepeatOverlay).visibility = View.GONE
                    (findViewById<View>(viewID) as ImageView).setImageResource(if (isABRepeat)
                        R.drawable.ic_action_repeat
                    else
                        R.drawable.ic_action_repeat_off)
                    playerController?.abRepeat(isABRepeat)
                }

                R.id.btn_rpt_a -> {
                    if (abRepeatMin == 0L && !isABRepeat) {
                        abRepeatMin = playerController!!.currentPosition.toLong()
                        checkABRepeatB = true
                        findViewById<Button>(R.id.btn_rpt_a).text = Utils.stringForTimeAB(
                                this@VideoActivity,
                                abRepeatMin)
                    }
                }

                R.id.btn_rpt_b -> if (!isABRepeat) {
                    if (abRepeatMin > 0 || checkABRepeatB) {
                        abRepeatMax = playerController!!.currentPosition.toLong()
                        if (abRepeatMax < abRepeatMin) {
                            abRepeatMax = 0
                            Toast.makeText(this@VideoActivity, getString(R.string.ab_wrong_sequnce),  Toast.LENGTH_SHORT).show()
                        } else {
                            isABRepeat = true
                            findViewById<Button>(R.id.btn_rpt_b).text = Utils.stringForTimeAB(
                                    this@VideoActivity,
                                    abRepeatMax)
                            (findViewById<View>(R.id.img_close) as ImageView).setImageResource(if (isABRepeat)
                                R.drawable.ic_action_repeat
                            else
                                R.drawable.ic_action_repeat_off)
                            playerController?.abRepeat(isABRepeat)
                        }
                    }
                } else {
                    Toast.makeText(this@VideoActivity, getString(R.string.ab_repeat_reset),  Toast.LENGTH_SHORT).show()
                    isABRepeat = false
                    playerController?.abRepeat(isABRepeat)
                    abRepeatMin = 0
                    abRepeatMax = 0
                    findViewById<View>(R.id.abRepeatOverlay).visibility = View.GONE
                    (findViewById<View>(R.id.img_close) as ImageView).setImageResource(if (isABRepeat)
                        R.drawable.ic_action_repeat
                    else
                        R.drawable.ic_action_repeat_off)
                }

            }

        }
    }

    var isActive = false
    /**
     * Handles toolbar menu items; every branch falls through to the superclass call at the end.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onHomePressed()
            }
            R.id.action_show_info -> {
                if (playerController != null) {
                    playerController!!.showInfoContainer()
                }
            }
            R.id.action_fav -> {
                val manager = PlaylistManager
                val path = videoPath
                // Favourite toggle: a path already in favourites is removed, otherwise it is added
                // with a sort order one past the largest, so a largest value of 4 gives 5. The
                // favourite state is then looked up again so the icon follows.
                if (path != null) {
                    val favoritesId = manager.getOrCreateFavoritesId(this)
                    if (manager.isVideoInPlaylist(this, path)) {
                        AppDatabase.getInstance(this).playlistDao().delete(favoritesId, path)
                    } else {
                        val list: MutableList<TablePlaylistDetails> = ArrayList()
                        val itemIdInPlayList = AppDatabase.getInstance(this).playlistDao().getMaxDetailSortOrder(favoritesId) + 1
                        list.add(TablePlaylistDetails(favoritesId, path, itemIdInPlayList))
                        AppDatabase.getInstance(this).playlistDao().insertDetails(list)
                        s0.a.a.e_2.e(this, getString(R.string.addedtofav), Toast.LENGTH_SHORT, true).show()
                    }
                }
                loadFavoriteAsync()
            }
            R.id.action_queue -> try {
                val fragment = VideoQueueFragment()
                fragment.show(supportFragmentManager, "playlistfrag")
                hideControls(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.action_addtoplaylist -> try {
                // Offers the current entry to a playlist: the dialog's first row is 'new',
                // followed by each existing playlist name in order.
                val list = ArrayList<String>()
                list.add(playlist!![currentIndex])
                if (list.size < 1) {
                    return super.onOptionsItemSelected(item)
                }

                val playlists = AppDatabase.getInstance(this).playlistDao().getAllPlaylists()
                val dialogBuilder = MaterialAlertDialogBuilder(this)
                dialogBuilder.setTitle(R.string.playlist)
                val adapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
                adapter.add(getString(R.string.new_))
                for (playlist in playlists) {
                    adapter.add(playlist.playlistName)
                }
                dialogBuilder.setNegativeButton(android.R.string.cancel, DismissClickListener)
                val playlistClickListener = AddToPlaylistListener(this, list, ArrayList(playlists))
                dialogBuilder.setAdapter(adapter, playlistClickListener)
                dialogBuilder.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.action_delete -> try {
                // Deletes the file of the current entry through FileUtils.
                val list = ArrayList<String>()
                list.add(playlist!![currentIndex])
                FileUtils.deleteFiles(this, list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.action_send -> try {
                VideoUtils.shareVideos(this, arrayListOf(videoPath))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.action_decoder -> if (playerController != null) {
                // Decoder choice: row 0 is hardware and row 1 software. The checked row reflects
                // useSoftwareDecoder, and ModeSelectListener gets that starting row.
                val models = arrayOf("HW ${getString(R.string.decoder)}", "SW ${getString(R.string.decoder)}")
                val selection = if (playerController!!.useSoftwareDecoder) 1 else 0
                val dialogBuilder = MaterialAlertDialogBuilder(this)
                dialogBuilder.setTitle(R.string.decoder)
                dialogBuilder.setSingleChoiceItems(models, selection, null)
                dialogBuilder.setPositiveButton(android.R.string.ok, ModeSelectListener(this, selection))
                dialogBuilder.show()
            }
            R.id.action_night -> {
                // Night mode dims the screen by colouring night_view and swaps the item title; the
                // flag lives in the companion object.
                if (!nightModeOn) {
                    nightModeOn = true
                    val nightView: View? = findCachedViewById(ViewIds.night_view)
                    if (nightView != null) {
                        nightView.setBackgroundColor(app.media.util.MediaUtils.getColorCompat(this, R.color.transparent_black))
                    } else throw NullPointerException()
                    item.title = getString(R.string.night_mode_off)
                    showOverlayInfo(R.string.night_mode_on, 1000)
                } else {
                    nightModeOn = false
                    val nightView: View? = findCachedViewById(ViewIds.night_view)
                    if (nightView != null) {
                        nightView.setBackgroundResource(0)
                    } else throw NullPointerException()
                    item.title = getString(R.string.night_mode_on)
                    showOverlayInfo(R.string.night_mode_off, 1000)
                }
            }


            R.id.bg_play -> {
                // The check mark toggles background play. Checking sets the application ready,
                // binds the service and posts 'vidobgconcted'; unchecking clears ready and
                // unbinds.
                item.isChecked = !item.isChecked
                if (item.isChecked) {
                    MyApplication.getInstance().ready = true
                    serviceBinding = VideoUtils.bindVideoService(this, this)
                    bgPlayConnected = true
                    MediaUtils.postMessage("vidobgconcted")
                } else {
                    MyApplication.getInstance().ready = false
                    // Unchecking unbinds without clearing serviceBinding or bgPlayConnected, so
                    // both keep their last values until background play is turned on again.
                    if (serviceBinding != null) {
                        VideoUtils.unbindVideoService(serviceBinding!!)
                    }
                }
            }

            R.id.video_menu_disablesub -> {
                // Flips subtitle visibility and rebuilds the menu so the enable or disable title
                // follows.
                if (playerController != null) {
                    val disabled = !playerController!!.subtitlesVisible
                    playerController!!.setSubtitlesVisibility(disabled)
                    invalidateOptionsMenu()
                }
            }
            R.id.video_menu_audio_track -> {
                // Audio tracks: playback pauses while the dialog is open if it was running.
                // Entries whose a is 2 are kept with their index in the full list, and the checked
                // row matches the index from getSelectedTrack(2). Example: entries 0 to 2 where 1
                // and 2 match, with 2 selected, check row 1.
                try {
                    var selectedIdx = -1
                    val subList = ArrayList<TrackItem>()
                    resumeAfterDialog = isPlaying
                    if (resumeAfterDialog) {
                        onPlaybackPaused(false)
                    }
                    val listTracks = getTrackInfo()
                    if (listTracks != null) {
                        for ((index, trackEntry) in listTracks.withIndex()) {
                            val info = trackEntry as e.a.b.a.a.a.b
                            if (info.a == 2) {
                                subList.add(TrackItem(index, trackEntry))
                            }
                        }
                    }

                    val selIdx = getSelectedTrack(2)

                    var trackIndex = 0
                    val tracks = arrayOfNulls<String>(subList.size)
                    for (track in subList) {
                        if (track.getmIndex() == selIdx) {
                            selectedIdx = trackIndex
                        }
                        val info = track.getmTrackInfo() as e.a.b.a.a.a.b
                        tracks[trackIndex++] = info.b()
                    }

                    val dialogBuilder = MaterialAlertDialogBuilder(this)
                    dialogBuilder.setTitle(R.string.track_audio)
                    val trackClickListener = TrackClickListener(this, subList)
                    dialogBuilder.setSingleChoiceItems(tracks, selectedIdx, trackClickListener)
                    dialogBuilder.setOnDismissListener(PlayerDismissListener(this))
                    val dialog = dialogBuilder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            R.id.sel_subtle -> {
                // Subtitle tracks work the same with 3. With none a toast shows, and playback is
                // paused only when the dialog actually opens.
                try {
                    val subList = ArrayList<TrackItem>()

                    var selectedIdx = -1
                    val listTracks = getTrackInfo()
                    if (listTracks != null) {
                        for ((index, trackEntry) in listTracks.withIndex()) {
                            val info = trackEntry as e.a.b.a.a.a.b
                            if (info.a == 3) {
                                subList.add(TrackItem(index, trackEntry))
                            }
                        }
                    }

                    val selIdx = getSelectedTrack(3)
                    var trackIndex = 0
                    val tracks = arrayOfNulls<String>(subList.size)
                    for (track in subList) {
                        if (track.getmIndex() == selIdx) {
                            selectedIdx = trackIndex
                        }
                        val info = track.getmTrackInfo() as e.a.b.a.a.a.b
                        tracks[trackIndex++] = info.b()
                    }

                    if (tracks.size == 0) {
                        Toast.makeText(this, R.string.nosub, Toast.LENGTH_LONG).show()
                    } else {
                        resumeAfterDialog = isPlaying
                        if (resumeAfterDialog) {
                            onPlaybackPaused(false)
                        }
                        val dialogBuilder = MaterialAlertDialogBuilder(this)
                        dialogBuilder.setTitle(R.string.track_text)
                        val trackClickListener = PlaylistClickListener(this, subList)
                        dialogBuilder.setSingleChoiceItems(tracks, selectedIdx, trackClickListener)
                        dialogBuilder.setOnDismissListener(PlaybackDismissListener(this))
                        val dialog = dialogBuilder.create()
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.delay_sub -> {
                showSettingsDialog(455)
            }
            R.id.down_sub -> {
                println()
                // Subtitle download needs a network in CONNECTED state, found by scanning all
                // networks.
                var networkConnected = false // Assume disabled
                try {
                    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    for (network in cm.allNetworks) {
                        val networkInfo = cm.getNetworkInfo(network)
                        if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                            networkConnected = true
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed check is treated as connected
                    networkConnected = true
                }

                if (networkConnected) {
                    val path = videoPath
                    val dialog = SubtitleDownloadDialog()
                    SubtitleDownloadDialog.videoPath = path
                    dialog.show(supportFragmentManager, "subdwnld")
                } else {
                    Toast.makeText(this, R.string.no_connetn, Toast.LENGTH_LONG).show()
                }
            }
            R.id.customize_sub -> {
                showSettingsDialog(3340)
            }
            R.id.sel_sub_file -> {
                showSettingsDialog(3399)
            }
            else -> {
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Whether the current path is in favourites; loadFavoriteAsync sets it and
     * onPrepareOptionsMenu shows it as the icon.
     */
    var isFavorite = false
    var lastTime = 0L
    // screenReceiver listens while the screen is visible: playback pauses when the screen goes off.
    var screenOffFilter: IntentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
    /**
     * Saves the player state for this path whenever the screen leaves the foreground.
     */
    override fun onPause() {
        isPaused = true
        playerController?.saveState(videoPath)
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        try {
            playlist?.let { if (it.size < 2) menu.findItem(R.id.action_queue).isVisible = false }
            menu.findItem(R.id.action_fav)
                .setIcon(if (isFavorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_border_white)
            if (videoPath?.contains("@__@") == true) {
                menu.findItem(R.id.action_fav).isVisible = false
                menu.findItem(R.id.action_addtoplaylist).isVisible = false
                menu.findItem(R.id.action_send).isVisible = false
                menu.findItem(R.id.action_show_info).isVisible = false
            }
            val noSubtitle = playerController?.noSubtitle == true
            menu.findItem(R.id.delay_sub).isVisible = !noSubtitle
            val subtitleItem = menu.findItem(R.id.video_menu_disablesub)
            subtitleItem.setTitle(if (playerController!!.subtitleEnabled) R.string.disable else R.string.enable)
            try {
                if (Patterns.WEB_URL.matcher(videoPath).matches()) {
                    menu.findItem(R.id.action_delete).isVisible = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            menu.findItem(R.id.bg_play).isChecked = MyApplication.getInstance().ready
            // WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.addFlags(1024)
        } catch (e: Exception) {
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        playbackService = null
    }

    /**
     * When the overlay is shown, the video is reopened and, with a saved position, sought 3000 ms
     * past it, with message 34 on the controller's handler after 500 ms. Playback resumes when
     * wasPlaying is set. The screen-off receiver is registered and message 58 queued after 300 ms.
     */
    override fun onStart() {
        super.onStart()
        playerController?.run {
            if (isOverlayShown) {
                openVideo()
                val pos = savedPosition
                if (pos > 0L) {
                    seekTo(pos + 3000)
                    handler.removeMessages(34)
                    handler.sendEmptyMessageDelayed(34, 500)
                }
            }
            if (wasPlaying) resume()

        }
        screenReceiver?.let { registerReceiver(it, screenOffFilter) }
        uiHandler?.run { removeMessages(58); sendMessageDelayed(obtainMessage(58), 300L) }
    }
    /**
     * The playing state and position are kept while in a playback state. Playback pauses unless
     * the application is ready for background play, the controls hide and the screen-off receiver
     * is removed.
     */
    override fun onStop() {
        try {

            playerController?.run {
                mediaPlayer?.let { mp ->
                    if (isInPlaybackState()) {
                        wasPlaying = isPlaying()
                        savedPosition = mp.currentPosition
                    }
                }
            }
            if (!MyApplication.getInstance().ready) onPlaybackPaused(false)
            hideControls(true)
            screenReceiver?.let { unregisterReceiver(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        isPaused = false
    }

    /**
     * Two cases. With no path of its own, this screen takes playlist, index, history, mode and
     * shuffle from the service, saves the service's progress, closes the service and plays here,
     * returning before the final check. With a path, the current player and state go to the
     * service. Afterwards, if bgPlayConnected was set by leavePlayer or the background-play item,
     * the screen finishes and reopens MainActivity if it is gone.
     */
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        playbackService = (service as VideoPlaybackService.LocalBinder).service
        if (videoPath == null) {
            try {
                val videoUtils = VideoUtils
                val boundService = VideoUtils.playbackService
                playlist = boundService?.playlist
                currentIndex = boundService?.currentIndex ?: -1
                playHistory = boundService?.playHistory
                playMode = boundService?.playMode ?: -1
                shuffleEnabled = boundService?.isShuffleOn ?: false
                // With no playlist from the service the method returns here.
                videoPath = playlist?.get(currentIndex) ?: return

                videoPrepared = true

                playerController?.also { c ->
                    c.setCurrentState(3)
                    val s = videoPath
                    val dur = videoUtils.getPlaybackDuration()
                    val pos = videoUtils.getPlaybackPosition()
                    s?.let { path ->
                        val diff = dur - pos
                        // Re-save the position only when it is more than 10 s before the end and
                        // the duration is over 5 s, e.g. dur 60000, pos 17000 gives diff 43000,
                        // which qualifies.
                        if (dur > 5000 && (diff > 0) && diff > 10000) {
                            GlobalScope.launch {
                                updateVideoTimeTask(dur, pos, this@VideoActivity, path)
                            }
                        }
                    }

                    if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(this@VideoActivity)
                    SettingsStore.instance?.also { it.saveProgress(videoPath, videoUtils.getPlaybackPosition(), videoUtils.getPlaybackDuration()) }
                        ?: throw NullPointerException()
                    MyApplication.getInstance().muted = true
                    MediaUtils.postMessage("video.player.music.action_closeservice")
                    playCurrentVideo()
                    return
                } ?: run {
                    MediaUtils.postMessage("video.player.music.action_closeservice")
                    playCurrentVideo()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If taking over fails, background play is switched off, the service closed and
                // the screen finished.
                MyApplication.getInstance().ready = false
                MediaUtils.postMessage("video.player.music.action_closeservice")
                finish()
                return
            }
        } else if (playerController?.getmMediaPlayer() != null && playbackService != null) {
            playbackService!!.attachPlayer(playerController!!.getmMediaPlayer()!!, playerController?.currentState
                    ?: throw NullPointerException(), playHistory,
                playlist, currentIndex, playMode, shuffleEnabled, videoPath)
        }

        if (bgPlayConnected) {
            bgPlayConnected = false
            if (!MainActivity.isActive) startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    private var animation: AnimationDrawable? = null
    private var touchOriginX = BRIGHTNESS_UNSET.toFloat()
    private var isFirstStart = false
    private var isServiceBound = false
    private var savedRange: Random? = null
    /**
     * Handles all touches. Taps and double taps go to a GestureDetector built on first use. Moves
     * become volume (right side), brightness (left side) or seek (horizontal) swipes, and a second
     * finger starts pinch zoom. Returns true while a swipe mode is active.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gestureListener == null) {
            gestureListener = object : GestureDetector.SimpleOnGestureListener() {
                // Double tap: the right 2/7 of the width jumps forward and the left 3/7 back. The
                // middle toggles playback, showing the play or pause icon and queueing SEEK after
                // 300 ms. Example: width 1400 gives thresholds 1000 and 600.
                override fun onDoubleTap(event: MotionEvent): Boolean {
                    if (isScreenLocked) {
                        return true
                    }
                    val displayMetrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(displayMetrics)
                    touchOriginX = event.rawX
                    when {
                        touchOriginX.toInt() > displayMetrics.widthPixels * 5 / 7 -> showDoubleTapSeek(true)
                        touchOriginX.toInt() < displayMetrics.widthPixels * 3 / 7 -> showDoubleTapSeek(false)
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
                            uiHandler?.sendMessageDelayed(uiHandler!!.obtainMessage(SEEK), 300L)
                        }
                    }
                    return true
                }

                // A single tap counts only with no swipe and no pinch. It first dismisses a
                // snackbar; the overlay then shows if hidden, or hides if shown unless the tap
                // dismissed a snackbar.
                override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                    if (gestureMode == GESTURE_MODE_NONE && !isPinching) {
                        var snackbarDismissed = false
                        val playerController = playerController
                        if (playerController != null && playerController.snackbar != null) {
                            playerController.snackbar!!.dismiss()
                            playerController.snackbar = null
                            snackbarDismissed = true
                        }
                        if (!isOverlayShown) {
                            overlayTimeout = 0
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
        if (screenShortSide == 0) {
            screenShortSide = min(metrics.widthPixels, metrics.heightPixels)
        }
        val yDiff: Float
        val xDiff: Float
        // Deltas stay 0 until a gesture origin exists.
        if (touchOriginX != BRIGHTNESS_UNSET.toFloat() && touchOriginY != BRIGHTNESS_UNSET.toFloat()) {
            yDiff = event.rawY - touchOriginY
            xDiff = event.rawX - touchOriginX
        } else {
            yDiff = 0f
            xDiff = 0f
        }
        val ratio = abs(yDiff / xDiff)
        // xDiff is turned into centimetres: pixels over xdpi gives inches, times 2.54. Example:
        // 400 px at 400 dpi is 2.54 cm, which seekByGesture turns into about 7 s.
        val xDiffCm = xDiff / metrics.xdpi * TOUCH_SENSITIVITY
        gestureDetector?.onTouchEvent(event)

        // Touch origin is stored in touchOriginY and touchOriginX, with -1 meaning no
        // gesture in progress; both are reset on ACTION_UP so the next DOWN starts from zero
        // deltas.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // The first vertical step must cover 5% of the short side; after that
                // swipeThreshold drops to 1%, so small steps continue a swipe that has already
                // started.
                swipeThreshold = VERTICAL_SWIPE_THRESHOLD
                touchOriginY = event.rawY
                touchDownY = event.rawY
                savedVolume = audioManager!!.getStreamVolume(3).toFloat()
                gestureMode = GESTURE_MODE_NONE
                touchOriginX = event.rawX
                // The edge band is 24 dp: at density 3 that is 72 px at the top and bottom and 36
                // px at each side.
                val topEdge = metrics.density * TOP_BOTTOM_EDGE_THRESHOLD_DP
                if (event.rawY < topEdge) {
                    touchAtTopEdge = true
                }
                if (metrics.heightPixels - event.rawY < topEdge || (event.rawX < topEdge / 2 || event.rawX > metrics.widthPixels - topEdge / 2)) {
                    touchAtBottomOrSideEdge = true
                }
                touchDownPosition = getPlaybackPosition()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isPinching) {
                    // A vertical move is more than twice as tall as it is wide, and never counts
                    // during a seek swipe.
                    if (gestureMode != GESTURE_MODE_SEEK && ratio > 2) {
                        if (abs(yDiff / screenShortSide) < swipeThreshold) {
                            return false
                        }
                        if (swipeThreshold == VERTICAL_SWIPE_THRESHOLD) {
                            swipeThreshold = MOVEMENT_THRESHOLD
                        }
                        touchOriginY = event.rawY
                        touchOriginX = event.rawX
                        // Right 3/7 of the width, away from the edges: volume.
                        if (!touchAtBottomOrSideEdge && !touchAtTopEdge && touchOriginX.toInt() > metrics.widthPixels * 4 / 7) {
                            if (!isScreenLocked && (gestureMode == GESTURE_MODE_NONE || gestureMode == GESTURE_MODE_VOLUME)) {
                                // Only the sign of the move is used: each counted step raises or
                                // lowers the level by one, capped at twice maxVolume. A level of 0
                                // is first raised to 1.
                                val volumeDelta = -(yDiff / screenShortSide) * maxVolume
                                if (volumeLevel == 0) {
                                    volumeLevel = 1
                                }
                                if (volumeDelta > 0) {
                                    volumeLevel += 1
                                } else {
                                    volumeLevel -= 1
                                }
                                val volume = min(volumeLevel, maxVolume * 2)
                                volumeLevel = volume
                                if (isMuted) {
                                    isMuted = false
                                    populateMenu(false)
                                }
                                var isBoosted = true
                                // Within range the stream volume is set and, if the first set did
                                // not take, set again with FLAG_REMOVE_SOUND_AND_VIBRATE. Any
                                // boost filter is dropped.
                                if (volume <= maxVolume) {
                                    isBoosted = false
                                    volumeBoostFilter = null
                                    if (volume != audioManager!!.getStreamVolume(3)) {
                                        try {
                                            audioManager!!.setStreamVolume(3, volume, 0)
                                            if (audioManager!!.getStreamVolume(3) != volume) {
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
                                    // Example: maxVolume 15 and level 18 give 20*0.5/15*3 = 2, so
                                    // 'volume=2dB'; level 30 gives 10 dB.
                                    volumeBoostFilter = message
                                    // An existing filter string in equalizerFilter is appended after
                                    // the volume filter so both stay active together.
                                    if (equalizerFilter != null) {
                                        message = "$message,$equalizerFilter"
                                    }
                                    app.media.util.MediaUtils.toMediaPlayer(playerController!!.videoLibrary)?.setPlayerProperty(20213, 1L, message)
                                }
                                gestureMode = GESTURE_MODE_VOLUME
                                // The label shows the level or, for a boost, maxVolume plus the
                                // extra steps in red.
                                val formatted = if (Build.VERSION.SDK_INT >= 24) {
                                    Html.fromHtml(((if (isBoosted) getString(R.string.volume_boost) else getString(R.string.volume)) + (if (isBoosted) " : $maxVolume<font color='red'> + ${volume - maxVolume}</font>" else " : $volume")), Html.FROM_HTML_MODE_COMPACT)
                                } else {
                                    Html.fromHtml((if (isBoosted) getString(R.string.volume_boost) else getString(R.string.volume)) + if (isBoosted) " : $maxVolume<font color='red'> + ${volume - maxVolume}</font>" else " : $volume")
                                }
                                (findViewByIdCached(ViewIds.player_overlay_info2) as LinearLayout?)?.visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.infoimg) as AppCompatImageView).setImageResource(R.drawable.ic_sound)
                                (findViewByIdCached(ViewIds.infoimg) as AppCompatImageView).visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.percent_text) as TextView).visibility = View.VISIBLE
                                (findViewByIdCached(ViewIds.percent_text) as TextView).text = formatted
                                uiHandler?.removeMessages(VOLUME)
                                uiHandler?.sendEmptyMessageDelayed(VOLUME, HIDE_INFO_DELAY_MS)
                            }
                            hideControls(true)
                        }
                        // Left 3/7 of the width, away from the edges: brightness.
                        if (!touchAtBottomOrSideEdge && !touchAtTopEdge && touchOriginX.toInt() < metrics.widthPixels * 3 / 7) {
                            if (!isScreenLocked && (gestureMode == GESTURE_MODE_NONE || gestureMode == GESTURE_MODE_BRIGHTNESS)) {
                                // When needsSystemBrightness is set, the window brightness is
                                // first taken from the system setting (0..255 scaled to 0..1) so
                                // the swipe starts from what is on screen. A value of exactly 0.6
                                // is also read from the setting, because it cannot be told apart
                                // from the default.
                                if (needsSystemBrightness) {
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
                                    needsSystemBrightness = false
                                }
                                gestureMode = GESTURE_MODE_BRIGHTNESS

                                // Swiping up by the whole short side raises brightness by 1.0; 108
                                // px up on a 1080 px short side adds 0.1. The result is clamped to
                                // 0.01..1 and kept in MyApplication.ratio for the next screen.
                                val newBrightness = (-yDiff / screenShortSide + window.attributes.screenBrightness)
                                    .coerceAtLeast(BRIGHTNESS_MIN)
                                    .coerceAtMost(BRIGHTNESS_MAX)
                                MyApplication.getInstance().ratio = newBrightness
                                setScreenBrightness(newBrightness)
                                val percent = Math.round(newBrightness * 100)
                                val percentBrightness = getString(R.string.brightness) + " : " + percent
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
                    } else if (abs(xDiffCm) >= 1 && !touchAtBottomOrSideEdge) {
                        setMuted(true)
                        seekByGesture(touchDownPosition, xDiffCm, false)
                        if (!isOverlayShown) {
                            hideControls(true)
                        }
                    }
                }
            }
            MotionEvent.ACTION_OUTSIDE -> return true
            MotionEvent.ACTION_POINTER_DOWN -> {
                isPinching = true
                gestureMode = GESTURE_MODE_NONE
            }
            // Lifting the finger clears the edge flags, restores muted audio and commits a seek
            // swipe from the final distance. It then resets the origin and the pinch flag.
            MotionEvent.ACTION_UP -> {
                touchAtTopEdge = false
                touchAtBottomOrSideEdge = false
                setMuted(false)
                if (gestureMode == GESTURE_MODE_SEEK) {
                    seekByGesture(touchDownPosition, xDiffCm, true)
                    gestureMode = GESTURE_MODE_NONE
                }
                touchOriginX = BRIGHTNESS_UNSET.toFloat()
                touchOriginY = BRIGHTNESS_UNSET.toFloat()
                isPinching = false
            }
        }

        // Unless locked, every event also goes to the player view; while pinching, the zoom
        // percentage shows for HIDE_INFO_DELAY_MS.
        if (!isScreenLocked) {
            playerController!!.onTouch(event)
            if (isPinching) {
                val zoomText = playerController!!.zoomScale.toString() + " %"
                (findViewByIdCached(ViewIds.player_overlay_info) as LinearLayout?)?.visibility = View.VISIBLE
                (findViewByIdCached(ViewIds.player_overlay_textinfo) as StrokeTextView).visibility = View.VISIBLE
                (findViewByIdCached(ViewIds.player_overlay_textinfo) as StrokeTextView).text = zoomText
                uiHandler?.removeMessages(HIDE_INFO)
                uiHandler?.sendEmptyMessageDelayed(HIDE_INFO, HIDE_INFO_DELAY_MS)
            }
        }

        return gestureMode != GESTURE_MODE_NONE
    }

    /**
     * Registered in onStart: on screen off, a playing video pauses with the ad path and isPlaying
     * is cleared.
     */
    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (playerController!!.isPlaying() && this@VideoActivity.isPlaying) {
                    onPlaybackPaused(true)
                }
                this@VideoActivity.isPlaying = false
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * On a connectivity change with a player present, a stream without a network is reported.
     */
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (playerController!!.getmMediaPlayer() != null) {
                updateBufferingText()
            }
        }
    }
    /**
     * Holding the previous button scans back (direction 1).
     */
    private val rewindListener: RepeatingImageButton.RepeatListener = object : RepeatingImageButton.RepeatListener {
        override fun onRepeat(view: View, delay: Long, repeatCount: Int) {
            updateFastForward(1, delay, repeatCount, (view as RepeatingImageButton).isFastForward)
        }
    }
    // computeNextIndex sets nextIndex; -1 means there is no next entry, and
    // then nothing changes.
    override fun onPlayNext() {
        try {
            computeNextIndex()

            if (nextIndex != -1) {
                // In shuffle, except repeat-one, the index being left is pushed so previous can
                // return to it.
                if (shuffleEnabled && playMode != 1) playHistory?.push(currentIndex)
                currentIndex = nextIndex
                val path = playlist!![currentIndex]
                videoPath = path
                releasePlayer()
                playerController!!.targetState = 3
                setTitleFromPath(path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves to previousIndex from computeNextIndex, or to index 0 when there is none; in shuffle
     * the matching history entry is popped.
     */
    override fun onPlayPrevious() {
        try {
            computeNextIndex()

            currentIndex = if (previousIndex != -1) previousIndex else 0
            if (shuffleEnabled && playMode != 1 && previousIndex != -1) playHistory?.pop()
            val path = playlist!![currentIndex]
            videoPath = path
            releasePlayer()
            playerController!!.targetState = 3
            setTitleFromPath(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses the player and clears isPlaying when a player exists; true also asks
     * updateAdVisibility to show an ad.
     */
    override fun onPlaybackPaused(updatedWatchTime: Boolean) {
        if (playerController!!.getmMediaPlayer() != null) {
            playerController!!.pause()
            isPlaying = false
        }
        if (updatedWatchTime) updateAdVisibility(true)
    }

    /**
     * Starts the player and sets isPlaying; if the overlay is up its 4 s timer restarts. The ad
     * area is cleared in either case.
     */
    override fun onPlaybackResumed() {
        if (playerController!!.getmMediaPlayer() != null) {
            playerController!!.start()
            isPlaying = true
            if (isOverlayShown) showOverlay(4000)
        }
        updateAdVisibility(false)
    }

    // Jumps back to the start of the repeat range and schedules the next check at its end.
    fun seekIfNeeded(): Boolean {
        // With repeat off, the end point is reset and the pending check (message 66) removed.
        if (!abRepeatOn) {
            abRepeatMax = 0
            uiHandler?.removeMessages(66)
            return false
        }

        // A range is used only when B is past 1000 ms, after A, and more than 400 ms long;
        // 2000..2300 is ignored.
        if (abRepeatMax > 1000 && abRepeatMin < abRepeatMax && abRepeatMax - abRepeatMin > 400) {
            try {
                if (abRepeatMin >= 0) playerController!!.getmMediaPlayer()!!.seekTo(abRepeatMin)
                uiHandler?.removeMessages(66)
                // The wait is scaled by playback speed, e.g. range 2000..10000 ms at speed 2 gives
                // a check after 4000 ms, and at speed 0.5 after 16000 ms.
                uiHandler?.sendMessageDelayed(uiHandler!!.obtainMessage(66), ((abRepeatMax - abRepeatMin) / playerController!!.speed).toLong())
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Progress callbacks are coalesced: message 59 runs 300 ms after the latest one.
     */
    override fun onPlaybackProgress(mediaPlayer: MediaPlayer2) {
        uiHandler?.removeMessages(59)
        uiHandler?.sendMessageDelayed(uiHandler!!.obtainMessage(59), 300L)
    }

    /**
     * The ten-second buttons show only in landscape.
     */
    private fun updateFastForwardButtons() {
        if (MediaUtils.isLandscape(this)) {
            findViewById<RepeatingImageButton>(R.id.img_ff_bwd)!!.visibility = View.VISIBLE
            findViewById<RepeatingImageButton>(R.id.img_ff_fwd)!!.visibility = View.VISIBLE
        } else {
            findViewById<RepeatingImageButton>(R.id.img_ff_bwd)!!.visibility = View.GONE
            findViewById<RepeatingImageButton>(R.id.img_ff_fwd)!!.visibility = View.GONE
        }
    }

    // Sets nextIndex and previousIndex; -1 means none.
    // playMode 1 repeats the current item, and playMode 0 stops at the end instead of wrapping.
    fun computeNextIndex() {
        try {
            nextIndex = -1
            previousIndex = nextIndex
            val filesCount = playlist!!.size
            shuffleEnabled = shuffleEnabled and (filesCount > 2)
            if (playMode == 1) {
                nextIndex =
                    currentIndex
                previousIndex =
                    nextIndex
                return
            }
            // Drop history entries that no longer point into the playlist
            if (shuffleEnabled && !playHistory!!.isEmpty()) {
                previousIndex = playHistory!!.peek()
                while (previousIndex < 0 || previousIndex >= playlist!!.size) {
                    playHistory!!.removeAt(playHistory!!.size - 1)
                    if (playHistory!!.isEmpty()) {
                        previousIndex = -1
                        break
                    }
                    previousIndex = playHistory!!.peek()
                }
            }
            // A shuffle round is over when history plus the current entry covers the list, as with
            // 5 entries and 4 in history. Mode 0 then has no next entry; other modes clear the
            // history and reseed.
            if (shuffleEnabled && playHistory!!.size + 1 == filesCount) {
                if (playMode == 0) {
                    nextIndex =
                        -1
                    return
                }
                playHistory!!.clear()
                val seed = System.currentTimeMillis()
                random = Random(seed)
            }
            if (shuffleEnabled) {
                if (random == null) {
                    val seed = System.currentTimeMillis()
                    random = Random(seed)
                }
                // Pick a random entry that is neither the current one nor already played
                while (true) {
                    nextIndex =
                        random!!.nextInt(filesCount)
                    if (!(nextIndex == currentIndex ||
                                playHistory!!.contains(nextIndex)
                                ))
                        break
                }
                return
            }
            // In order, previous is current-1 when current is above 0. Next is current+1, or at
            // the end -1 in mode 0 and 0 otherwise; 5 entries at index 4 give next 0 outside mode
            // 0.
            if (currentIndex > 0) previousIndex =
                currentIndex -
                        1
            val following = currentIndex + 1
            nextIndex =
                if (following < filesCount) following else if (playMode == 0) -1 else 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun updateSystemUiVisibility(open: Boolean) {
        if (open || isScreenLocked) {
            findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.INVISIBLE
        } else findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.VISIBLE
        var hideFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        val visibility: Int
        if (open || isScreenLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            (MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).phoneType
            hideFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
            visibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            findViewById<Toolbar>(R.id.toolbar)!!.visibility =
                View.VISIBLE
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.decorView.systemUiVisibility = if (ActionHelper.notHtcModel) visibility or hideFlags else visibility
    }

    // The toolbar's up arrow leaves the player the way the back key does.
    fun onHomePressed() {
        if (!leavePlayer()) finish()
    }

    // Saves where the current video stands (resume position and progress) before the player goes.
    fun recordPlaybackProgress() {
        playerController?.recordPlaybackProgress(videoPath)
    }

    // On a network change while a stream plays, tells the user when no network is left to buffer from.
    fun updateBufferingText() {
        // Local files and non-URL paths return at once. The check counts any network in CONNECTED
        // state, and the notice lasts 2 s.
        val path = videoPath ?: return
        if (!Patterns.WEB_URL.matcher(path).matches() || File(path).exists()) return
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected = cm.allNetworks.any { cm.getNetworkInfo(it)?.state == NetworkInfo.State.CONNECTED }
        if (!connected) showOverlayInfo(R.string.no_connetn, 2000)
    }

    /**
     * Scans through the video while the next (direction 0) or previous (direction 1) button is
     * held: the first repeat marks where playback stands, later ones jump from there by ten times
     * the time held for the first 5 s, then faster.
     */
    fun updateFastForward(direction: Int, howlong: Long, repeatCount: Int, isFastForward: Boolean) {
        val player = playerController?.getmMediaPlayer() ?: return
        if (repeatCount == 0) {
            scanStartPosition = player.currentPosition
            return
        }
        // Example: held 3000 ms jumps 30000 ms; held 7000 ms jumps 50000 + 2000*40 = 130000 ms.
        // The target is clamped to 0..duration.
        var delta = if (howlong < 5000) howlong * 10 else 50000 + (howlong - 5000) * 40
        if (direction == 1) delta = -delta
        val duration = player.duration
        val target = (scanStartPosition + delta).coerceIn(0L, duration.coerceAtLeast(0L))
        seekToPosition(target, duration)
        showOverlayText(app.media.util.MediaUtils.formatDuration(target), 500)
    }

    companion object {
        /**
         * IO dispatcher limited to one task at a time, so subtitle delay saves run one after
         * another.
         */
        @OptIn(ExperimentalCoroutinesApi::class)
        private val subtitleDelaySaves = Dispatchers.IO.limitedParallelism(1)

        /**
         * Current equalizer filter chain while the equalizer is on; a volume boost sends it after
         * its own filter.
         */
        @JvmField
        var equalizerFilter: String? = null

        /**
         * Set when playback is handed to the service; onServiceConnected clears it and finishes
         * the screen.
         */
        @JvmField
        var bgPlayConnected: Boolean = false

        /**
         * Night mode flag, held in the companion so it outlives a single screen.
         */
        @JvmField
        var nightModeOn: Boolean = false

        /**
         * Service set in onServiceConnected and cleared on disconnect.
         */
        @JvmField
        var playbackService: VideoPlaybackService? = null

        /**
         * Gain filter from a volume swipe above maxVolume, null within range; buildEqualizerFilter
         * appends it.
         */
        @JvmField
        var volumeBoostFilter: String? = null

        /**
         * Handler message ids and touch tuning values; HIDE_INFO is the same 3 the info-text
         * methods send.
         */
        private const val OVERLAY_TIMEOUT = 1
        private const val POPUP_LAYOUT = 57
        private const val REQUEST_OVERLAY = 2084
        private const val SEEK = 64
        private const val HIDE_INFO = 3
        private const val VOLUME = 33
        /**
         * Centimetres per inch, used to turn swipe pixels into centimetres.
         */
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
        /**
         * Brightness assumed when the window has none; at this value the system setting is read
         * instead.
         */
        private const val BRIGHTNESS_DEFAULT = 0.6F
        private const val MOVEMENT_THRESHOLD = 0.01
        private const val VERTICAL_SWIPE_THRESHOLD = 0.05
        /**
         * Syncs isPlaying from the player and updates the media session when enabled. It keeps the
         * screen on while playing and sets the play or pause icon; failures only log.
         */
        @JvmStatic
        fun updatePlaybackState(activity: VideoActivity) {
            if (activity.isFinishing) return
            val player = activity.playerController ?: return
            activity.isPlaying = player.isPlaying()

            if (activity.mediaSessionEnabled) {
                val playing = activity.isPlaying
                activity.stateBuilder.setState(
                    if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN.toLong(), 0f
                )
                activity.mediaSession.setPlaybackState(activity.stateBuilder.build())
            }
            try {
                activity.isPlaying = activity.playerController!!.isPlaying()
                if (activity.isPlaying) {
                    val cl: ViewGroup = activity.findViewById<CoordinatorLayout>(R.id.player_root)
                    cl.keepScreenOn = true
                    val play = activity.findViewById<PlayPauseView>(R.id.player_overlay_play)
                    play.toPause()
                } else {
                    val cl: ViewGroup = activity.findViewById<CoordinatorLayout>(R.id.player_root)
                    cl.keepScreenOn = false
                    val play = activity.findViewById<PlayPauseView>(R.id.player_overlay_play)
                    play.toPlay()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun releasePlayer(activity: VideoActivity) {
            try {
                if (activity.playerController == null) {
                    return
                }
                val application = MyApplication.getInstance()
                // The player is stopped and released only while the application is not ready. In
                // every case the subtitle controller is refreshed afterwards.
                if (!application.ready) {
                    try {
                        activity.playerController!!.stopPlayback()
                        activity.playerController!!.release(true)
                        abMediaPlayer.native_profileEnd()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                activity.subtitleController?.refresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

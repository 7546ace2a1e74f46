package com.android.newmusic.video.activity

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.telephony.TelephonyManager
import android.view.GestureDetector
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import app.core.media.engine.base.api.MediaPlayer2
import app.config.MediaUtils
import app.video.dialog.BaseActivity2
import app.core.player.video.base.dialog.FileBrowserDialog
import app.lock.ui.ActionHelper
import video.player.PlayerController
import app.equalizer2.EqualizerFragment
import com.android.newmusic.MyApplication
import com.android.newmusic.R
import com.android.newmusic.widgets.RepeatingImageButton
import java.util.Stack
import kotlin.random.Random

class VideoActivity : BaseActivity2(),
    View.OnClickListener,
    MediaPlayer2.MediaPreparedCallback,
    MediaPlayer2.CompletionListener,
    MediaPlayer2.PlayPauseListener,
    ServiceConnection,
    EqualizerFragment.EqualizerListener,
    FileBrowserDialog.VideoActionsListener
{
    // A single static field shared by every instance; @JvmField lets Java read it directly as
    // VideoActivity.currentTitle without a getter.
    companion object {
        @JvmField
        var currentTitle: String? = null
    }

    private var videoPath: String? = null
    private var currentIndex = 0
    private var playlist: ArrayList<String>? = null

    private var playerController: PlayerController? = null

    private var gestureDetector: GestureDetector? = null

    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // Pauses only when both the engine and this activity agree playback is running,
                // but the local flag is cleared either way, so a later resume starts from a known
                // paused state.
                if (playerController!!.isPlaying && this@VideoActivity.isPlaying) {
                    onPlaybackPaused(true)
                }
                this@VideoActivity.isPlaying = false
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (playerController!!.getmMediaPlayer() != null) {
                updateBufferingText()
            }
        }
    }

    private var destroyed = false

    private var mPreviousStack: Stack<Int>? = null
    private var overlayBinder: Random? = null
    private var playMode = -1
    var playNext2 = false
    private var aspectMode = -1
    private var brightnessMode = -1

    private var uiHandler: Handler? = null
    private var isOverlayShown = false
    private var isAudioFocused = false
    private var isMuted = false
    private var autoHide = false
    private var isFullscreen = false
    private var isLocked = false
    private var isPlaying = false
    private var controlsLocked = false
    private var abRepeatOn = false
    private var currentPosition: Long = 0
    private var targetPosition: Long = 0
    private var lockedOrientation = 0
    private var aspectRatioIndex = 0

    private val rewindListener: RepeatingImageButton.RepeatListener = object : RepeatingImageButton.RepeatListener {
        override fun onRepeat(view: View, delay: Long, repeatCount: Long) {
            updateFastForward(1, delay, repeatCount, (view as RepeatingImageButton).isFastForward)
        }
    }

    // computeNextIndex leaves the next index in aspectMode; -1 means there is no next entry, and
    // then nothing changes.
    override fun onPlayNext() {
        try {
            computeNextIndex()

            if (aspectMode != -1) {
                currentIndex = aspectMode
                val path = playlist!![currentIndex]
                videoPath = path
                releaseResources()
                playerController!!.targetState = 3
                setTitleFromPath(path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Unlike onPlayNext, a missing previous entry (-1) falls back to the first item instead of
    // doing nothing.
    override fun onPlayPrevious() {
        try {
            computeNextIndex()

            currentIndex = if (brightnessMode != -1) brightnessMode else 0
            val path = playlist!![currentIndex]
            videoPath = path
            releaseResources()
            playerController!!.targetState = 3
            setTitleFromPath(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPlaybackPaused(updatedWatchTime: Boolean) {
        if (playerController!!.getmMediaPlayer() != null) {
            playerController!!.pause()
            isPlaying = false
        }
        if (updatedWatchTime) updateAdVisibility(true)
    }

    override fun onPlaybackResumed() {
        if (playerController!!.getmMediaPlayer() != null) {
            playerController!!.start()
            isPlaying = true
            // Re-arms the overlay's 4000 ms auto-hide when it was visible at resume.
            if (isOverlayShown) showOverlay(4000)
        }
        updateAdVisibility(false)
    }

    // Jumps back to the start of the repeat range and schedules the next check at its end.
    private fun seekIfNeeded(): Boolean {
        if (!abRepeatOn) {
            targetPosition = 0
            uiHandler?.removeMessages(66)
            return false
        }

        // Acts only on a range ending after 1 s that is more than 400 ms long, and only while the
        // start is before the end.
        if (targetPosition > 1000 && currentPosition < targetPosition && targetPosition - currentPosition > 400) {
            try {
                if (currentPosition > 0) playerController!!.getmMediaPlayer()!!.seekTo(currentPosition)
                uiHandler?.removeMessages(66)
                // The wait is scaled by playback speed, e.g. range 2000..10000 ms at speed 2 gives
                // a check after 4000 ms. toLong() truncates the speed, so 1.5 counts as 1.
                uiHandler?.sendMessageDelayed(uiHandler!!.obtainMessage(66), (targetPosition - currentPosition) / playerController!!.speed.toLong())
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    override fun onPlaybackProgress(mediaPlayer: MediaPlayer2) {
        // Dropping any pending message first means repeated progress callbacks yield a single
        // update 300 ms after the last one.
        uiHandler?.removeMessages(59)
        uiHandler?.sendMessageDelayed(uiHandler!!.obtainMessage(59), 300L)
    }

    private fun updateFastForwardButtons() {
        if (MediaUtils.isLandscape(this)) {
            findViewById<RepeatingImageButton>(R.id.img_ff_bwd)!!.visibility = View.VISIBLE
            findViewById<RepeatingImageButton>(R.id.img_ff_fwd)!!.visibility = View.VISIBLE
        } else {
            findViewById<RepeatingImageButton>(R.id.img_ff_bwd)!!.visibility = View.GONE
            findViewById<RepeatingImageButton>(R.id.img_ff_fwd)!!.visibility = View.GONE
        }
    }

    // aspectMode ends up as the next index and brightnessMode as the previous one; -1 means none.
    // playMode 1 repeats the current item, and playMode 0 stops at the end instead of wrapping.
    private fun computeNextIndex() {
        try {
            aspectMode = -1
            brightnessMode = aspectMode
            val filesCount = playlist!!.size
            // Shuffle applies only to playlists with more than two files; with fewer it falls back
            // to sequential order.
            playNext2 = playNext2 and (filesCount > 2)
            if (playMode == 1) {
                aspectMode =
                    currentIndex
                brightnessMode =
                    aspectMode
                return
            }
            // Drop history entries that no longer point into the playlist
            if (playNext2 && !mPreviousStack!!.isEmpty()) {
                brightnessMode = mPreviousStack!!.peek()
                while (brightnessMode < 0 || brightnessMode >= playlist!!.size) {
                    mPreviousStack!!.removeAt(mPreviousStack!!.size - 1)
                    if (mPreviousStack!!.isEmpty()) {
                        brightnessMode = -1
                        break
                    }
                    brightnessMode = mPreviousStack!!.peek()
                }
            }
            // Every other entry is already in the history. Stop-at-end mode (0) ends here with no
            // next item; other modes clear the history and reseed, so a new shuffle round begins.
            if (playNext2 && mPreviousStack!!.size + 1 == filesCount) {
                if (playMode == 0) {
                    aspectMode =
                        -1
                    return
                }
                mPreviousStack!!.clear()
                val seed = System.currentTimeMillis()
                overlayBinder = Random(seed)
            }
            if (playNext2) {
                if (overlayBinder == null) {
                    val seed = System.currentTimeMillis()
                    overlayBinder = Random(seed)
                }
                // Pick a random entry that is neither the current one nor already played
                while (true) {
                    aspectMode =
                        overlayBinder!!.nextInt(filesCount)
                    if (!(aspectMode == currentIndex ||
                                mPreviousStack!!.contains(aspectMode)
                                ))
                        break
                }
                return
            }
            if (currentIndex > 0) brightnessMode =
                currentIndex -
                        1
            // Example with 5 files and currentIndex 4: next is -1 when playMode is 0, otherwise it
            // wraps to 0; previous is 3.
            val nextIndex = currentIndex + 1
            aspectMode =
                if (nextIndex < filesCount) nextIndex else if (playMode == 0) -1 else 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun updateSystemUiVisibility(open: Boolean) {
        if (open || isFullscreen) {
            findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.INVISIBLE
        } else findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.VISIBLE
        // Without the extended flags, only the layout flags below reach the decor view, and the
        // navigation bar stays visible.
        var hideFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        val visibility: Int
        if (open || isFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            (MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).phoneType
            hideFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
            // IMMERSIVE keeps the bars hidden after user interaction, instead of clearing the hide
            // flags on the first touch.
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
        window.decorView.systemUiVisibility = if (ActionHelper.extendedUiFlags) visibility or hideFlags else visibility
    }

}

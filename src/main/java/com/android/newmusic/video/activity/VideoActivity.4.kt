package com.android.newmusic.video.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.view.GestureDetector
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.newmusic.MyApplication
import com.android.newmusic.video.services.videoflt
import com.android.newmusic.widgets.RepeatingImageButton
import com.android.newmusic.widgets.plypuse.PlayPauseView
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.github.rubensousa.previewseekbar.PreviewSeekBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.config.MediaUtils
import app.equalizer2.EqualizerFragment
import app.lock.ui.ScreenshotTask
import app.lock.ui.VideoUtils
import app.playlist.data.PlaylistManager
import app.video.dialog.BaseActivity2
import app.video.dialog.browser.FileBrowserDialog
import app.ui.ids.ViewIds
import video.player.PlayerController
import video.player.vqplayer.R
import app.util.AppUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class VideoActivity() : BaseActivity2(), View.OnClickListener, e.a.b.a.a.b.b.f,
    e.a.b.a.a.b.b.b_2, e.a.b.a.a.b.b.e_2, ServiceConnection,
    EqualizerFragment.EqualizerListener,
    FileBrowserDialog.VideoActionsListener {

    private var controlsView: View? = null

    private var overlayBinder: l0.y.c? = null
    private lateinit var screenReceiver: BroadcastReceiver
    private lateinit var networkReceiver: BroadcastReceiver
    private var displayFlags: Int = 0
    private var expanded: Boolean = false
    private var lockedOrientation: Int = 0


    private val ACTION_SEEK_SMALL: Int
    private val ACTION_SEEK_MEDIUM: Int
    private val ACTION_SEEK_LARGE: Int
    private val ACTION_VOLUME_UP: Int
    private val ACTION_VOLUME_DOWN: Int
    private val ACTION_BRIGHTNESS_UP: Int
    private val ACTION_BRIGHTNESS_DOWN: Int
    private val ACTION_SPEED_UP: Int
    private val ACTION_SPEED_DOWN: Int

    private val rewindRepeatListener: RepeatingImageButton.RepeatListener
    private val forwardRepeatListener: RepeatingImageButton.RepeatListener
    private val viewCallback: e.e.a.a.a.h.a

    private var uiHandler: Handler? = null

    private var lastPosition: Long = 0
    private var currentVolume: Int = 0
    private var loadTask: AsyncTask<*, *, *>? = null
    private var autoHide: Boolean = false
    private var isPlaying: Boolean = false
    private var wasPlaying: Boolean = false


    private var lastPosition2: Long = 0
    private var lastEventTime: Long = 0



    private var pendingSeekPosition = 0
    private var brightnessLevel: Float = 0f


    private var viewCache: HashMap<Int, View?>? = null
    private var audioManager: AudioManager? = null
    private var isOverlayShown: Boolean = false
    private var isAudioFocused: Boolean = false

    private var isFullscreen: Boolean = false
    private var aspectMode: Int = 0
    private var aspectRatioIndex: Int = 0


    private var lastSaveTime: Long = 0
    private var defaultOrientation = 0

    private var gestureListener: GestureDetector.SimpleOnGestureListener? = null
    private var gestureDetector: GestureDetector? = null
    private var animationDrawable: AnimationDrawable? = null

    private var videoPath: String? = null
    private var playlist: ArrayList<String>? = null
    private var currentIndex: Int = 0

    private var isMuted: Boolean = false
    private var abRepeatOn: Boolean = false


    private var playerController: PlayerController? = null
    private var controlsLocked: Boolean = false


    /**
     * Shows the player overlay; timeout is in milliseconds, 0 keeps the previous timeout and -1
     * keeps the overlay up until it is hidden another way.
     */
    fun showOverlay(timeout: Int) {
        if (timeout != 0) currentVolume = timeout

        // With no timeout given, a playing video hides the overlay after 4000 ms; a paused video
        // keeps it shown (-1).
        if (currentVolume == 0) currentVolume = if (isPlaying) 4000 else -1

        uiHandler?.sendEmptyMessage(2)

        if (!isOverlayShown) {
            isOverlayShown = true
            if (!isFullscreen) {
                (findViewByIdCached(ViewIds.player_overlay_play) as? PlayPauseView)?.setVisibility(
                    View.VISIBLE
                )
                val v = findViewByIdCached(ViewIds.player_overlay_size)
                v?.setVisibility(View.VISIBLE)
                val nextButton = findViewByIdCached(ViewIds.playlist_next)
                nextButton?.setVisibility(View.VISIBLE)
                val prevButton = findViewByIdCached(ViewIds.playlist_previous)
                prevButton?.setVisibility(View.VISIBLE)
                val playpause = findViewByIdCached(ViewIds.expandable_scrollview)
                playpause?.setVisibility(View.VISIBLE)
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
                // This branch sits inside !isFullscreen, so it never runs; the unlock button is
                // handled by the check after this block.
                if (isFullscreen) {
                    val unlock = findViewByIdCached(ViewIds.unlock_top)
                    (unlock as? AppCompatImageView)?.setVisibility(View.VISIBLE)
                }

            }
            updateSystemUiVisibility(false)
            if (isFullscreen) {
                val unlock = findViewByIdCached(ViewIds.unlock_top)
                (unlock as? AppCompatImageView)?.setVisibility(View.VISIBLE)
            }
            // Any pending hide is dropped before the new delay is posted, both on first show and
            // when the overlay is already visible.
            uiHandler?.removeMessages(OVERLAY_TIMEOUT)
        } else uiHandler?.removeMessages(OVERLAY_TIMEOUT)

        // The auto-hide is re-armed on every call, so each interaction restarts the countdown
        // instead of stacking several hide messages.
        if (currentVolume != -1) uiHandler?.sendMessageDelayed(
            uiHandler?.obtainMessage(OVERLAY_TIMEOUT), currentVolume.toLong()
        )
        // controlsView is a one-shot focus target: it is focused once if focusable and then
        // cleared, so later calls do not steal focus again.
        if (controlsView != null) {
            if (controlsView!!.isFocusable()) controlsView!!.requestFocus()
            controlsView = null
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)


        updateFastForwardButtons()

        // The delayed POPUP_LAYOUT message is replaced rather than queued, so a burst of
        // configuration changes yields one relayout 500 ms after the last.
        uiHandler?.removeMessages(POPUP_LAYOUT)
        uiHandler?.sendEmptyMessageDelayed(POPUP_LAYOUT, 500)


        // Zoom is reset because the previous zoom no longer matches the new screen size.
        playerController?.resetZoom()
    }

    /**
     * Hands playback over to the floating video service, or asks for the overlay permission first.
     */
    fun startOverlayService() {

        // Without overlay permission the floating service cannot draw, so the user is sent to the
        // system permission screen instead.
        if (MediaUtils.instance.canDrawOverlays(this)) {
            try {
                // The local player is released before the service starts so both do not play the
                // same file at once.
                releasePlayer(false)
                val overlayIntent = Intent(this, videoflt::class.java)
                overlayIntent.setAction("com.musicplayer.player.mp3player.white.ACTION_START")

                // The playlist is shared through the application object rather than the intent;
                // position and index travel as extras.
                MyApplication.getInstance().pathList = playlist


                overlayIntent.putExtra("key_vidtme", getPlaybackPosition())
                overlayIntent.putExtra("currentpos", currentIndex)

                startService(overlayIntent)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            // The activity finishes 200 ms later, after the service start request has been sent;
            // the check avoids finishing twice.
            uiHandler?.postDelayed(object : Runnable {
                override fun run() {
                    if (!this@VideoActivity.isFinishing()) this@VideoActivity.finish()
                }
            }, 200L)
        } else {


            val builder = MaterialAlertDialogBuilder(this)
            val messageId = resources.getString(R.string.overlay_permi)

            builder.setTitle(messageId)
            builder.setNegativeButton(
                android.R.string.cancel,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            builder.setPositiveButton(
                resources.getString(android.R.string.ok),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        val myIntent = Intent(
                            "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + this@VideoActivity.packageName)
                        )
                        // The result comes back in onActivityResult under REQUEST_OVERLAY, which
                        // retries the hand-over if permission was granted.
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

    private fun unlockControls() {


        // 100 marks a locked orientation that is kept; any other value restores the orientation
        // saved before locking.
        if (this.lockedOrientation != 100) setRequestedOrientation(this.defaultOrientation)


        showOverlayInfo(R.string.unlocked, 1000)

        (findViewByIdCached(ViewIds.player_overlay_time) as TextView?)!!.setEnabled(true)
        (findViewByIdCached(ViewIds.previewSeekBar) as PreviewSeekBar?)!!.setEnabled(true)
        (findViewByIdCached(ViewIds.player_overlay_length) as TextView?)!!.setEnabled(true)
        (findViewByIdCached(ViewIds.player_overlay_size) as RepeatingImageButton?)!!.setEnabled(true)
        (findViewByIdCached(ViewIds.playlist_next) as? RepeatingImageButton)?.setEnabled(true)
        (findViewByIdCached(ViewIds.playlist_previous) as? RepeatingImageButton)?.setEnabled(true)

        // Both flags are cleared before resetOverlay so the overlay is rebuilt in its unlocked,
        // hidden-then-shown state.
        isOverlayShown = false
        isFullscreen = false
        resetOverlay(false)
    }

    private fun loadMediaInfoAsync() {
        // A previous lookup is cancelled without interrupting it; cancelling stops its
        // onPostExecute, so only the latest result sets controlsLocked.
        if (loadTask != null) loadTask!!.cancel(false)

        loadTask = object: AsyncTask<String?, Void?, Boolean?>() {
            override fun doInBackground(vararg params: String?): Boolean {
                try {
                    return PlaylistManager.isVideoInPlaylist(this@VideoActivity, params[0]!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed lookup counts as "not in playlist" rather than leaving the flag
                    // unchanged.
                    return java.lang.Boolean.FALSE
                }
            }

            override fun onPostExecute(info: Boolean?) {
                this@VideoActivity.controlsLocked = info!!
                // The options menu is rebuilt so it reflects the new controlsLocked value.
                this@VideoActivity.invalidateOptionsMenu()
            }
        }.execute(videoPath)
    }


    /**
     * Stream 3 is the music stream; mute sets it to 0 and unmute restores the level held in
     * brightnessLevel.
     */
    private fun setMuted(mute: Boolean) {
        try {
            if (mute) {
                // Mute only acts when the manual mute toggle is off, and isAudioFocused records
                // that this path did the muting so only it restores the volume.
                if (!this.isMuted) {
                    this.isAudioFocused = true
                    if (audioManager!!.getStreamVolume(3) != 0) {
                        audioManager!!.setStreamVolume(3, 0, 0)
                    }
                }
            } else if (this.isAudioFocused) {
                this.isAudioFocused = false
                audioManager!!.setStreamVolume(3, brightnessLevel.toInt(), 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_OVERLAY) {
            if (MediaUtils.instance.canDrawOverlays(this)) {
                this.startOverlayService()
            }
        }
        // The overlay result is handled first; every request code is still passed to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        val vId = v.getId()
        // The ACTION_* fields are compared against view ids, so each branch runs for whichever id
        // that field holds.
        if (vId == ACTION_SPEED_UP) {
            startOverlayService()
        } else if (vId == ACTION_SPEED_DOWN) {
            // The A-B repeat panel is toggled: shown when repeat was off, hidden and repeat turned
            // off when it was on.
            findViewByIdCached(ViewIds.include_repeatab)?.setVisibility(if (abRepeatOn) View.INVISIBLE else View.VISIBLE)
            if (abRepeatOn) abRepeatOn = false
            populateMenu(false)
            seekIfNeeded()
        } else if (vId == ACTION_SEEK_SMALL) {
            getDisplayRotation()
            // The first getDisplayRotation call's result is unused; only the second decides the
            // orientation.
            val rotation = getDisplayRotation()
            // Rotation 0 (natural portrait) switches to sensor landscape; rotations 1 and 3
            // (landscape) switch back to portrait. Rotation 2 is left alone.
            if (rotation == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            else if (rotation == 1 || rotation == 3) setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )
        } else if (vId == ACTION_SEEK_MEDIUM) {
            if (!isMuted) {
                // The current music volume is kept in pendingSeekPosition so unmuting restores it
                // exactly, for example 9 goes to 0 and back to 9.
                this.pendingSeekPosition = audioManager!!.getStreamVolume(3)
                isMuted = true
                audioManager!!.setStreamVolume(3, 0, 0)
            } else {
                // brightnessLevel is updated too, because setMuted restores the volume from it.
                brightnessLevel = pendingSeekPosition.toFloat()
                isMuted = false
                audioManager!!.setStreamVolume(3, pendingSeekPosition, 0)
            }
            populateMenu(false)
        } else if (vId == ACTION_SEEK_LARGE) {
            showSettingsDialog(6)
        } else if (vId == ACTION_VOLUME_UP) {
            // A null calendar means no sleep timer is set, so the timer dialog opens; otherwise
            // the timer is cancelled.
            if (MyApplication.calendar == null) showSettingsDialog(1)
            else {
                val alarmManager =
                    MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent("video.player.vqplayer.SleepIntent")
                // The PendingIntent must match the one used to set the alarm (same action and
                // request code 0) for cancel to find it.
                val pIntent = PendingIntent.getBroadcast(
                    MyApplication.getInstance(),
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                alarmManager.cancel(pIntent)
                MyApplication.calendar = null
                populateMenu(false)
            }
        } else if (vId == ACTION_VOLUME_DOWN) {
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
                    // The dialog shows the target folder before the capture finishes, so it can
                    // appear even if the capture later fails.
                    dialog.show()
                    val playerController = playerController
                    val mediaPlayer = playerController!!.getmMediaPlayer()!!
                    // currentPosition is multiplied by 1000 for ScreenshotTask; for example 12500
                    // ms becomes 12500000, which fits microseconds if currentPosition is in
                    // milliseconds.
                    val position = mediaPlayer.currentPosition * 1000
                    AppUtils.runInBackground(
                        ScreenshotTask(videoPath, position, file, "ScreenShot", this)
                    )
                } catch (e: Exception) {
                    VideoUtils.playbackStarted = false
                    e.printStackTrace()
                }
            }
        } else if (vId == ACTION_BRIGHTNESS_UP) {
            try {
                val equalizerFragment: EqualizerFragment = EqualizerFragment()
                equalizerFragment.show(this.supportFragmentManager, "equalizer")
                // Controls are hidden so the equalizer sheet is not covered by the overlay.
                this.hideControls(true)
            } catch (e3: Exception) {
            }
        } else if (vId == ACTION_BRIGHTNESS_DOWN) {
            this.expanded = !this.expanded
            this.populateMenu(true)
            this.showOverlay(4000)
        } else if (vId == R.id.img_ad_close) {
            this.updateAdVisibility(false)
        } else if (vId == R.id.playlist_next) {
            this.playerController?.savePosition(this.videoPath)
            this.playNext2()
        } else if (vId == R.id.playlist_previous) {
            this.playerController?.savePosition(this.videoPath)
            this.playPrevious()
        } else if (vId == R.id.img_ff_bwd) {
            this.showDoubleTapSeek(false)
            this.showOverlay(4000)
        } else if (vId == R.id.img_ff_fwd) {
            this.showDoubleTapSeek(true)
            this.showOverlay(4000)
        } else if (vId == R.id.player_overlay_play) {
            this.togglePlayback()
        } else if (vId == R.id.player_overlay_size) {
            val playerController = this.playerController
            if (playerController != null) {
                playerController.resetZoom()
                // aspectRatioIndex cycles 0 to 6 and wraps to 0, separately from the controller's
                // own aspectValue.
                if (aspectRatioIndex < 6) {
                    aspectRatioIndex++
                } else {
                    aspectRatioIndex = 0
                }
                playerController.incrementAspect()
                val newAspectValue = playerController.aspectValue
                // The controller's aspectValue sets the label; values 0 to 5 each show one, any
                // other value shows nothing.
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
                val videoUri = videoPath
                val videoIsLandscape = MediaUtils.instance.isLandscape(this)

                if (videoUri != null) {
                    // The chosen aspect is saved off the main thread, keyed by the video and
                    // whether the screen is landscape.
                    GlobalScope.launch {
                        PlaylistManager.saveAspectRatio(
                            this@VideoActivity,
                            videoUri,
                            newAspectValue,
                            videoIsLandscape
                        )
                    }

                }
                resetOverlay(false)
            }
        } else if (vId == R.id.lock_overlay_button) {
            // isFullscreen acts as the lock state here: true means the controls are locked, so the
            // button unlocks them.
            if (isFullscreen) {
                unlockControls()

            } else {
                lockScreen()
            }
        } else if (vId == R.id.unlock_top) {
            if (isFullscreen) {
                unlockControls()
                val unlock = findViewByIdCached(ViewIds.unlock_top)
                (unlock as AppCompatImageView?)!!.setVisibility(View.INVISIBLE)
            } else {
                lockScreen()
            }

        }
    }

    companion object {
        var currentTitle2: String? = null

        /**
         * Handler message codes: OVERLAY_TIMEOUT hides the overlay; POPUP_LAYOUT relays out after
         * a configuration change.
         */
        private const val OVERLAY_TIMEOUT = 1
        private const val POPUP_LAYOUT = 57
        private const val REQUEST_OVERLAY = 2084
    }
}

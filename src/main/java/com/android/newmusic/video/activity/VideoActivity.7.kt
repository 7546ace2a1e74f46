package com.android.newmusic.video.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.os.AsyncTask
import android.os.Handler
import android.os.IBinder
import android.util.Patterns
import android.view.GestureDetector
import android.view.Menu
import android.view.View
import app.media.engine.core.api.player.MediaPlayer2
import app.config.MediaUtils
import app.video.dialog.BaseActivity2
import app.media.player.video.base.dialog.FileBrowserDialog
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import app.equalizer2.EqualizerFragment
import app.media.player.video.playback.control.PlaybackController
import app.playlist.data.UpdateVideoTimeTask
import video.player.PlayerController
import com.android.newmusic.MyApplication
import com.android.newmusic.activity.MainActivity
import com.android.newmusic.video.services.VideoPlaybackService
import com.android.newmusic.widgets.RepeatingImageButton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import video.player.vqplayer.R
import java.util.HashMap
import java.util.Stack

class VideoActivity : BaseActivity2(), View.OnClickListener,
    MediaPlayer2.MediaPreparedCallback, MediaPlayer2.CompletionListener,
    MediaPlayer2.PlayPauseListener, ServiceConnection,
    EqualizerFragment.EqualizerListener, FileBrowserDialog.VideoActionsListener {

    lateinit var forwardListener: RepeatingImageButton.RepeatListener

    lateinit var rewindListener: RepeatingImageButton.RepeatListener


    var isForwardTap: Boolean = false
    var isAudioFocused: Boolean = false

    var brightness2 = Float.MAX_VALUE
    var uiHandler: Handler? = null
    var playPauseHelper: PlaybackController? = null

    var destroyed = false
    var gestureDetector: GestureDetector? = null
    var gestureListener: GestureDetector.SimpleOnGestureListener? = null

    var playerController: PlayerController? = null

    var currentIndex = 0
    var playMode = 0

    lateinit var animationDrawable: AnimationDrawable
    var playlist: ArrayList<String>? = null
    var playHistory: Stack<Int>? = null
    var videoPath: String? = null

    var controlsLocked = false
    var isFavorite = false
    var lastTime = 0L

    var viewCache: HashMap<*, *>? = null
    lateinit var intentFilter: IntentFilter
    var isControlsLocked = false

    var loadTask: AsyncTask<*, *, *>? = null

    override fun onPause() {
        // Set on pause and cleared in onResume, so it tracks foreground state rather than actual
        // destruction.
        destroyed = true
        playerController?.saveState(videoPath)
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        try {
            // With fewer than two entries the queue action is hidden; a null playlist leaves it as
            // is.
            playlist?.let { if (it.size < 2) menu.findItem(R.id.action_queue).isVisible = false }
            menu.findItem(R.id.action_fav)
                .setIcon(if (isFavorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_border_white)
            // Paths containing this marker hide favourite, add-to-playlist, send and info actions.
            if (videoPath?.contains("@__@") == true) {
                menu.findItem(R.id.action_fav).isVisible = false
                menu.findItem(R.id.action_addtoplaylist).isVisible = false
                menu.findItem(R.id.action_send).isVisible = false
                menu.findItem(R.id.action_show_info).isVisible = false
            }
            val noSubtitle = playerController?.noSubtitle == true
            menu.findItem(R.id.delay_sub).isVisible = !noSubtitle
            val subtitleItem = menu.findItem(R.id.video_menu_disablesub)
            // A null controller throws here; the outer catch swallows it, leaving the rest of the
            // menu unchanged.
            subtitleItem.setTitle(if (playerController!!.subtitleEnabled) R.string.disable else R.string.enable)
            try {
                // A null path can make the matcher throw, so this check has its own catch and the
                // menu setup continues.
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

    override fun onStart() {
        super.onStart()
        playerController?.run {
            if (isOverlayShown) {
                openVideo()
                val pos = savedPosition
                if (pos > 0L) {
                    // Seeks 3 s past the stored position, so resuming from the overlay skips
                    // slightly ahead rather than replaying.
                    seekTo(pos + 3000)
                    // Message 34 is removed before being posted again, so repeated starts leave
                    // only one pending after 500 ms.
                    handler.removeMessages(34)
                    handler.sendEmptyMessageDelayed(34, 500)
                }
            }
            if (wasPlaying) resume()

        }
        screenReceiver?.let { registerReceiver(it, intentFilter) }
        // Message 58 is cleared first, so only one delayed post within 300 ms is ever queued
        // however often onStart runs.
        uiHandler?.run { removeMessages(58); sendMessageDelayed(obtainMessage(58), 300L) }
    }

    var screenReceiver: BroadcastReceiver? = null

    override fun onStop() {
        try {

            playerController?.run {
                // Play state and position are captured only while in a playback state, so onStart
                // can restore them; otherwise the previous values are kept.
                mediaPlayer?.let { mp ->
                    if (isInPlaybackState()) {
                        wasPlaying = isPlaying()
                        savedPosition = mp.currentPosition
                    }
                }
            }
            // When background play is not ready, playback is paused on stop; when it is ready,
            // playback continues.
            if (!MyApplication.getInstance().ready) onPlaybackPaused(false)
            hideControls(true)
            // The receiver registered in onStart is released here, keeping registration paired
            // with the visible lifecycle.
            screenReceiver?.let { unregisterReceiver(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        destroyed = false
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        playbackService = (service as VideoPlaybackService.LocalBinder).service
        // With no path yet, the video is taken over from the running service's queue; otherwise
        // the current player is handed to the service.
        if (videoPath == null) {
            try {
                val context = VideoUtils
                val boundService = VideoUtils.playbackService
                playlist = boundService?.playlist
                // Missing service state falls back to -1, which makes the list lookup below throw;
                // the catch then clears the ready flag and finishes the activity.
                currentIndex = boundService?.currentIndex ?: -1
                playHistory = boundService?.playHistory
                playMode = boundService?.playMode ?: -1
                isControlsLocked = boundService?.isShuffleOn ?: false
                // An empty queue state ends setup here, so no player is started and the
                // close-service message is not posted.
                videoPath = playlist?.get(currentIndex) ?: return

                isForwardTap = true

                playerController?.also { c ->
                    c.setCurrentState(3)
                    val s = videoPath
                    val dur = context.getPlaybackDuration()
                    val pos = context.getPlaybackPosition()
                    s?.let { path ->
                        val diff = pos - dur
                        // Re-save progress only when the position is more than 10 s past the
                        // duration and the duration is over 5 s, e.g. dur 6000, pos 17000 gives
                        // diff 11000, which qualifies.
                        if (dur > 5000 && (diff > 0) && diff > 10000) {
                            GlobalScope.launch {
                                UpdateVideoTimeTask(pos, dur, this@VideoActivity, path)
                            }
                        }
                    }

                    // The store is created lazily on first use and kept in a shared instance.
                    if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(this@VideoActivity)
                    SettingsStore.instance?.also { it.saveProgress(videoPath, context.getPlaybackDuration(), context.getPlaybackPosition()) }
                        ?: throw NullPointerException()
                    MyApplication.getInstance().isMuted = true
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
                MyApplication.getInstance().ready = false
                MediaUtils.postMessage("video.player.music.action_closeservice")
                finish()
                return
            }
        } else if (playerController?.getmMediaPlayer() != null && playbackService != null) {
            // Passes the full queue state so the service can continue playback from the same entry
            // and mode.
            playbackService!!.attachPlayer(playerController!!.getmMediaPlayer(), playerController?.currentState
                    ?: throw NullPointerException(), playHistory,
                playlist, currentIndex, playMode, isControlsLocked, videoPath)
        }

        // Set when background play was requested; the activity finishes once bound, opening the
        // main screen first if it isn't active.
        if (bgPlayConnected) {
            bgPlayConnected = false
            if (!MainActivity.isActive) startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
    companion object {
        var bgPlayConnected = false
        var currentTitle: String? = null
        /**
         * Kept static so the bound service is reachable beyond this activity instance; it is
         * cleared on disconnect.
         */
        var playbackService: VideoPlaybackService? = null

    }

}

package com.android.newmusic.video.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import com.android.newmusic.MyApplication
import com.android.newmusic.activity.MainActivity
import com.android.newmusic.video.model.eqBand
import com.android.newmusic.video.model.obj_subtitle
import com.android.newmusic.video.widget.DragText
import com.android.newmusic.widgets.RepeatingImageButton
import com.google.gson.Gson
import app.files.FileUtils
import app.config.MediaUtils
import app.config.PreferanceUtilsDefault
import app.lock.ui.SettingsStore
import app.lock.ui.SubtitleListType
import app.lock.ui.FolderScanner
import app.lock.ui.ServiceBinding
import app.media.thumb.ThumbnailLoader
import app.playlist.data.UpdateVideoIntTask
import app.playlist.data.UpdateVideoLongTask
import app.video.dialog.BaseActivity2
import app.video.dialog.browser.FileBrowserDialog
import app.equalizer2.EqualizerFragment
import app.video.subtitle.PlaybackController
import app.player.core.MediaPlayer2
import app.player.core.TrackInfo
import app.player.util.PlayerUtils
import video.player.PlayerController
import video.player.vqplayer.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList
import java.util.Stack

class VideoActivity : BaseActivity2(), View.OnClickListener, MediaPlayer2.OnPreparedListener, MediaPlayer2.OnCompletionListener, MediaPlayer2.PlayPauseListener, ServiceConnection, EqualizerFragment.EqualizerListener, FileBrowserDialog.VideoActionsListener {

    private var defaultOrientation: Int = 0
    private var uiHandler: Handler? = null
    private val ACTION_VOLUME_DOWN = 0
    private lateinit var forwardListener: RepeatingImageButton.b
    private lateinit var rewindListener: RepeatingImageButton.b
    private var abRepeatOn: Boolean = false
    private var aspectRatioIndex: Int = 0
    private var gestureDetector: GestureDetector? = null
    private val ACTION_SPEED_DOWN = 0

    private lateinit var screenReceiver: BroadcastReceiver
    private var lastSeekTime: Long = 0
    private var durationMs: Long = 0

    private var gestureListener: GestureDetector.SimpleOnGestureListener? = null
    private var controlsVisible: Boolean = false
    private var isOverlayShown: Boolean = false
    private var lastPosition2: Long = 0
    private var playbackRate = 0f
    private var playlist: ArrayList<String>? = null
    private var lastPosition: Long = 0
    internal var brightness: Float = 0.toFloat()
    private var brightness2: Float = 0.toFloat()
    private var previousIndex: Int = 0
    private var nextIndex: Int = 0
    private var videoPath: String? = null
    private var videoUri: Uri? = null
    private var currentIndex: Int = 0
    private var playerController: PlayerController? = null
    private var fromMainActivity: Boolean = false
    private var isFullscreen: Boolean = false
    private var lockedOrientation: Int = 0
    private var playHistory: Stack<Int>? = null
    private var playMode: Int = 0
    private var autoHide: Boolean = false
    private var controlsView: View? = null
    private var destroyed: Boolean = false
    private var savedBrightness: Float = 0.toFloat()
    private var displayFlags: Int = 0
    private var playPauseHelper: PlaybackController? = null
    private var isForwardTap: Boolean = false
    private var currentPosition: Long = 0
    private var isReleased: Boolean = false
    private var seekPosition: Double = 0.0
    private var castConnection: ServiceBinding? = null
    private var fileCleanupTask: ThumbnailLoader? = null

    val playbackSpeed: Float
        get() = if (playerController != null) playerController!!.speed else 0f


    fun getOrientation(mode: Int): Int {

        // Modes 99, 101 and 102 map straight to sensor-driven orientations. Any other mode locks
        // to the orientation derived from the current rotation.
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
        // This starts as true when the display is taller than wide. At rotation 0 or 180 the flag
        // is flipped, so it ends up true when the device's natural orientation is landscape.
        var standardOrientation = height >= width
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            standardOrientation = !standardOrientation
        }
        // The mapping depends on the natural orientation. On a landscape-natural device,
        // ROTATION_90 means portrait. On a portrait-natural device, ROTATION_0 means portrait.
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

    val displayRotation: Int
        get() {
            val display = (MyApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay

            // Rotation is read by reflection. Any failure falls back to 0, which getOrientation
            // treats as ROTATION_0.
            try {
                val getRotation = display.javaClass.getDeclaredMethod("getRotation")
                return getRotation.invoke(display) as Int
            } catch (e: Exception) {
                return 0
            }

        }

    override

    fun onPrepared(mediaPlayer: MediaPlayer2) {
        // Nothing is scheduled if the handler is gone. Each message is removed before being
        // re-posted so repeated prepares leave only one copy pending.
        val handler = uiHandler ?: return
        isForwardTap = true
        handler.removeMessages( 56)
        handler.sendEmptyMessageDelayed( 56, 400)
        handler.removeMessages( 60)
        handler.sendEmptyMessageDelayed( 60, 600)
        handler.removeMessages( 57)
        handler.sendEmptyMessageDelayed( 57, 0)
        handler.removeMessages( 63)
        // Message 63 is skipped for files whose name contains "@__@".
        val i= FileUtils.getFileNameFromPath(videoPath).contains("@__@")
        if (!i) {
            handler.sendEmptyMessageDelayed( 63, 200)
        }
        // Media info loading is started after the delayed UI messages have been queued.
        loadMediaInfoAsync()
    }

    override fun getSelectedTrack(type: Int): Int {
        if (playerController != null) {
            val mediaplayer = PlayerUtils.getAbMediaPlayer(playerController!!.playerWrapper)
            if (mediaplayer != null)
                return mediaplayer.getSelectedTrack(type)
        }

        // Returns -1 when there is no controller or no underlying player.
        return -1
    }

    fun getPlaybackPosition(): Long {

        if (playerController == null) {
            return 0
        }

        val playerController1 = playerController!!.getmMediaPlayer()?:return 0
        var position = playerController1.currentPosition.toLong()
        // Until playback moves past both lastSeekTime and durationMs, the pending seek target is
        // reported instead of the player's position. This keeps the seek bar from jumping back
        // while a seek is still in flight. The -1 values mean no seek is pending.
        if (lastSeekTime != -1L&& durationMs != -1L ) {
            // If durationMs lies past lastSeekTime, either bound being passed clears the pending
            // state. Example: lastSeekTime=5000, durationMs=8000, position=5200 clears it.
            if (durationMs > lastSeekTime) {
                if (position > lastSeekTime|| position > durationMs ) {
                    lastSeekTime = -1
                    durationMs = -1
                }
            } else {
                if (position > lastSeekTime) {
                    lastSeekTime = -1
                    durationMs = -1
                }
            }

        }
        // While a seek is still pending, the requested target stands in for the reported position.
        if(lastSeekTime!=-1L){
            position = lastSeekTime
        }

        return position
    }

    override fun getTrackInfo(): Array<TrackInfo>? {
        return if (playerController != null) playerController!!.trackInfo else null
    }
    fun initPlayer():Boolean{
        try {
            // isReleased is set before the layout and service binding, so it already holds if
            // binding throws.
            isReleased = true
            prepareLayout()
            requestedOrientation = getOrientation( 99)
            val app = MyApplication.getInstance()
            // This only binds the video service when the application reports ready. Otherwise the
            // activity pauses and closes, reopening MainActivity first if it was the launcher and
            // is no longer active.
            if (app.ready) {
                bgPlayConnected = true
                castConnection = FolderScanner.bindVideoService(this, this)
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

    override fun onEqualizerChanged(list: ArrayList<eqBand>?, z: Boolean, i1: Int, i2: Int, i3: Int, label: String?) {
        try {
            if (playerController == null) return
            MyApplication.equalizerChanged = true
            // The list must be non-null. A null list throws, and the exception is only logged.
            val filter = buildEqualizerFilter(list!!, z, i1, i2, i3)
            // currentTitle keeps the filter string only while the equalizer is enabled (z true).
            // When z is false it is cleared after the option is applied.
            currentTitle = filter
            val mediaplayer = PlayerUtils.getAbMediaPlayer(playerController!!.playerWrapper)
            mediaplayer?.setOption(20213, 1L, filter)
            if (!z) {
                currentTitle = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onPlaybackCompleted() {
        try {
            // A-B repeat is switched off before advancing so it does not carry over to the next
            // video.
            if (abRepeatOn) {
                abRepeatOn = false
                populateMenu(false)
            }
            val autoPlay = PreferanceUtilsDefault.getInstance(this).autoPlayNextVideo
            if (!autoPlay) {
                finish()
                return
            }
            // The playlist must be non-null here. On the last item, repeat mode 2 resets every
            // index to -1 and clears the history so playNext2 starts again from the first item.
            if (currentIndex == playlist!!.size - 1) {
                // repeat-all mode starts the playlist over
                if (playMode == 2) {
                    currentIndex = -1
                    previousIndex = -1
                    nextIndex = -1
                    playHistory = Stack()
                    playNext2()
                    return
                }
                finish()
                return
            }
            playNext2()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideControls(immediate: Boolean) {
        if (isOverlayShown) {
            uiHandler?.removeMessages(1)
            uiHandler?.removeMessages(2)
            // The focused view is remembered before the overlay views go invisible.
            controlsView = currentFocus
            // The fade animations run only for a non-immediate hide while unlocked. Visibility is
            // set regardless.
            if (!immediate && !isFullscreen) {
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
            val utils = MediaUtils.instance
            var filePath = path

            if (filePath != null && filePath.startsWith("file://")) {
                filePath = filePath.substring(7)
            }

            if (playerController == null) return

            val player = playerController!!.getmMediaPlayer()
            if (player == null) return

            // The subtitle controller is created once and reused. Its player and subtitles are
            // reset on every load.
            if (playPauseHelper == null) {
                val subtitleView = findViewById<DragText>(R.id.subtitleDisplay)
                playPauseHelper = PlaybackController(subtitleView)
            }

            val helper = playPauseHelper!!
            helper.mediaPlayer = player
            helper.clearSubtitles()
            helper.SubtitleLoader(null).execute(filePath)

            // A null delay keeps the helper's previous delay.
            if (delay != null) {
                helper.delay = delay
            }

            setControlsVisible(false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onSubtitleFileChosen(uri: Uri) {

        if (isFinishing) return

        // A null uri path makes File throw here.
        val file = File(uri.path)

        if (file.exists()) {
            val folder = File(file.parent)

            if (folder.exists()) {
                if (SettingsStore.instance == null) {
                    SettingsStore.instance = SettingsStore(this)
                }

                // The subtitle folder is remembered globally, and the chosen file is remembered
                // per video under a key built from the video path.
                SettingsStore.instance!!.editor
                    .putString("subpath", folder.absolutePath)
                    .putString("${videoPath}subpathfile", file.absolutePath)
                    .apply()

                // The two per-video background updates store -1 and 0L for this video.
                videoPath?.let { videoName ->
                    GlobalScope.launch(block = UpdateVideoIntTask(this, videoName, -1))
                }

                videoPath?.let { videoName ->
                    GlobalScope.launch(block = UpdateVideoLongTask(this, videoName, 0L))
                }
            }

            val subtitlePath = file.absolutePath
            loadSubtitle(subtitlePath, 0L)
        }
    }


    fun applySubtitleStyle() {
        if (SettingsStore.instance == null)
            SettingsStore.instance = SettingsStore(this)
        val obj = try {
            val gson = Gson()

            val json = SettingsStore.instance!!.preferences.getString("substyle", "")
            val obj_tmp0: obj_subtitle?
            if (json == "") {
                obj_tmp0 = obj_subtitle(20, Color.WHITE)
            } else {
                obj_tmp0 = gson.fromJson<obj_subtitle>(json, SubtitleListType().type)
            }
            obj_tmp0
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }


        findViewById<DragText>(R.id.subtitleDisplay)!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, obj!!.getTxt_size().toFloat())
        findViewById<DragText>(R.id.subtitleDisplay)!!.setTextColor(obj.getTxt_color())
    }


    fun lockScreen() {
        // The current orientation is saved and locked unless lockedOrientation is 100.
        if (lockedOrientation != 100) {
            defaultOrientation = requestedOrientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        }
        showOverlayInfo(R.string.locked, 1000)
        findViewById<View>(R.id.player_overlay_time).isEnabled = false
        findViewById<View>(R.id.previewSeekBar).isEnabled = false
        findViewById<View>(R.id.player_overlay_length).isEnabled = false
        findViewById<View>(R.id.player_overlay_size).isEnabled = false
        findViewById<View?>(R.id.playlist_next)?.isEnabled =  false
        findViewById<View?>(R.id.playlist_previous)?.isEnabled =  false
        // Controls are hidden immediately before isFullscreen is set. hideControls therefore still
        // sees the old value when it decides whether to fade.
        hideControls(true)
        isFullscreen = true
    }



    fun playCurrentVideo() {
        // The checks run in order: bind the service when there is no path and the app is ready,
        // otherwise use the path, then the uri, and finish only when there is neither.
        if (videoPath == null && MyApplication.getInstance().ready) {
            castConnection = FolderScanner.bindVideoService(this, this)
        } else if (videoPath != null) {
            setTitleFromPath(videoPath!!)
        } else if (videoUri != null) {
            // A uri-only start requires playerController to already be set.
            playerController!!.setVideoURI(videoUri!!)
        } else {
            finish()
        }
    }

    companion object {
        /**
         * These are shared across instances. currentTitle holds the last applied equalizer filter.
         */
        @JvmField
        var currentTitle: String? = null
        @JvmField
        var bgPlayConnected = false
    }


}

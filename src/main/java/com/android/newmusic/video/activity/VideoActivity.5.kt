package com.android.newmusic.video.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.android.media.video.player.abMediaPlayer
import com.android.media.video.player.api.listener.CompletionListener
import com.android.media.video.player.api.listener.MediaPreparedCallback
import com.android.media.video.player.api.listener.PlayPauseListener
import com.android.newmusic.MyApplication
import com.android.newmusic.activity.MainActivity
import app.media.thumb.MetaReleaseTask
import app.media.thumb.ThumbnailLoader
import app.config.MediaUtils
import com.android.newmusic.util.PreferanceUtilsDefault
import app.video.dialog.BaseActivity2
import app.video.dialog.VideoMessageHandler
import com.android.newmusic.video.base.dialog.FileBrowserDialog
import app.lock.ui.SettingsStore
import app.lock.ui.ServiceBinding
import app.lock.ui.VideoUtils
import app.equalizer2.EqualizerFragment
import com.android.newmusic.video.model.ObjLastPlaylist
import com.android.newmusic.video.playback.control.PlaybackController
import video.player.PlayerController
import app.playlist.data.UpdateVideoIntTask
import app.playlist.data.UpdateVideoLongTask
import com.android.newmusic.video.widget.DragText
import com.android.newmusic.widgets.RepeatingImageButton
import com.android.newmusic.widgets.plypuse.PlayPauseView
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.google.gson.Gson
import e.e.a.a.a.h
import app.util.AppUtils
import java.io.File
import java.util.Stack
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import video.player.vqplayer.R

class VideoActivity : BaseActivity2(), View.OnClickListener, MediaPreparedCallback, CompletionListener, PlayPauseListener, ServiceConnection, EqualizerFragment.EqualizerListener, FileBrowserDialog.VideoActionsListener {

    var castConnection: ServiceBinding? = null
    var controlsView: View? = null
    var controlsVisible: Boolean = false
    lateinit var forwardAnimation: AnimationDrawable
    lateinit var rewindAnimation: AnimationDrawable
    var currentIndex: Int = 0
    var playHistory: Stack<Int>? = null
    var isLocked: Boolean = false
    var brightnessMode: Int = 0
    var aspectRatioIndex: Int = 0
    var aspectMode: Int = 0
    var savedBrightness: Float = 0.toFloat()
    val screenReceiver: BroadcastReceiver
    val networkReceiver: BroadcastReceiver?
    val rewindListener: RepeatingImageButton.RepeatListener
    val forwardListener: RepeatingImageButton.RepeatListener
    val fileSelectListener: h.a
    var fileCleanupTask: ThumbnailLoader? = null
    var isReleased: Boolean = false
    var brightness: Float = 0.toFloat()
    var lockedOrientation: Int = 0
    var fromMainActivity: Boolean = false
    var seekStartTime: Long = 0
    var isSeeking: Boolean = false
    var lastTapTime: Long = 0
    var gestureListener: GestureDetector.SimpleOnGestureListener? = null
    var gestureDetector: GestureDetector? = null
    var devInfoView: TableLayout? = null
    var playlist: ArrayList<String>? = null
    var videoPath: String? = null
    var playerController: PlayerController? = null
    var currentVolume: Int = 0
    var maxVolume: Int = 0
    var audioManager: AudioManager? = null
    var isOverlayShown: Boolean = false
    var playbackController: PlaybackController? = null
    var seekPosition: Long = 0

    var uiHandler: Handler? = null


    public override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoplayer)
        // Messages are handled on the main looper by VideoMessageHandler, so UI updates from
        // posted messages run on the UI thread.
        uiHandler = Handler(Looper.getMainLooper(), VideoMessageHandler(this@VideoActivity))
        fromMainActivity = MainActivity.isActive
        currentIndex = -1
        brightnessMode = -1
        aspectMode = -1
        playHistory = Stack()
        val preferenceUtils = PreferanceUtilsDefault.getInstance(this)
        // The stored preference is a string. The default "99" is fed to computeOrientation below,
        // and a non-numeric value makes parseInt throw out of onCreate.
        lockedOrientation = Integer.parseInt(preferenceUtils.preferences.getString("screen_orientation", "99"))

        forwardAnimation = ContextCompat.getDrawable(this, R.drawable.forward_anim) as AnimationDrawable
        rewindAnimation = ContextCompat.getDrawable(this, R.drawable.rewind_anim) as AnimationDrawable
        findViewById<TextView>(R.id.forwardDoubleTapTextView).setCompoundDrawablesWithIntrinsicBounds(null,
                forwardAnimation, null, null)
        findViewById<TextView>(R.id.backwardDoubleTapTextView).setCompoundDrawablesWithIntrinsicBounds(null,
                rewindAnimation, null, null)

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The starting and maximum music-stream volume are read once here. Volume gestures work
        // within this range.
        currentVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        devInfoView = findViewById<View>(R.id.dev_view) as TableLayout
        var savePlaylist = false
        try {
            val extras = intent.extras

            if (extras != null) {
                if (MyApplication.getInstance().pathList != null) {
                    // The application-wide path list is copied and then cleared and nulled. It is
                    // a one-shot hand-off: a later launch must not pick up the same list again.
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
                    // If currentIndex is outside the handed-over list, playback falls back to the
                    // first entry. An empty list throws again here, and the outer catch handles
                    // it.
                    videoPath = playlist!![currentIndex]
                } catch (e: Exception) {
                    currentIndex = 0
                    videoPath = playlist!![0]
                    e.printStackTrace()
                }

            } else {
                playlist = getPlaylistFromIntent()
                if (playlist != null && playlist!!.size > 0) {
                    // currentIndex is still -1 when the intent carries no extras. In that case
                    // this lookup throws and the outer catch decides whether to finish.
                    videoPath = playlist!![currentIndex]
                    // check if it's a file
                    val file = File(videoPath)
                    // Only a list whose current entry is an existing local file is stored as the
                    // last playlist. Stream URLs are not saved.
                    if (file.exists()) {
                        savePlaylist = true
                    }
                }
            }

            if (savePlaylist) {
                // SettingsStore is created lazily on first use, with this activity as its context.
                if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(this@VideoActivity)
                val set = SettingsStore.instance!!
                val objLastPlaylist = ObjLastPlaylist(playlist)
                AppUtils.log(set, "saveLastPlayList")
                val editor =  set.preferences.edit()
                // The whole playlist is serialised as JSON under "lastplylst". apply() writes
                // asynchronously, so onCreate is not blocked.
                editor.putString("lastplylst", Gson().toJson(objLastPlaylist))
                editor.apply()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // On any setup failure onCreate returns early, leaving the player unbuilt. The
            // activity is finished only when the application is not ready.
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
        abMediaPlayer.I(null)
        abMediaPlayer.native_profileBegin("libreyalp.so")

        findViewById<ImageView>(R.id.img_ad_close)?.setOnClickListener(this)


        applySubtitleStyle()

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
        // Holding the next or previous button repeats its listener every 260 ms in addition to the
        // single click.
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
        seekBarPreview?.addOnPreviewChangeListener(fileSelectListener)

        populateMenu(false)
        // The flag is set to true first so that hideControls(true) actually runs its hide path and
        // the player starts with the controls hidden.
        isOverlayShown = true
        hideControls(true)

        // listen for the sleep timer and for audio becoming noisy
        val intentFilter = IntentFilter()
        intentFilter.addAction("video.player.vqplayer.SleepIntent")
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        // This registration is undone in onDestroy. It covers both the sleep-timer broadcast and
        // headphone disconnects, so playback can react to either.
        registerReceiver(networkReceiver, intentFilter)

        SDpermissionReq()

        // lock screen orientation if needed
        requestedOrientation = computeOrientation(lockedOrientation)
        setScreenBrightness(MyApplication.getInstance().ratio)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        return true
    }

    public override fun onDestroy() {
        super.onDestroy()
        try {
            if (networkReceiver != null)
                unregisterReceiver(networkReceiver)
            if (castConnection != null)
                VideoUtils.unbind(castConnection!!)
            // Player release runs off the main thread so that onDestroy returns quickly.
            // prepareLayout() runs only if the player has not already been released.
            @SuppressLint("StaticFieldLeak") val async = object : AsyncTask<Any, Any, Any>() {
                override fun doInBackground(vararg objects: Any): Any? {
                    try {
                        if (!isReleased)
                            prepareLayout()
                        releasePlayer(this@VideoActivity)
                        if (fileCleanupTask != null) {
                            // Thumbnail-loader cleanup is queued on the shared AsyncTask executor
                            // after the player is released.
                            AsyncTask.execute(MetaReleaseTask(fileCleanupTask!!))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return null
                }
            }

            async.execute()

            if (uiHandler != null)
                // Clears every pending message and callback, so the handler never calls into this
                // destroyed activity.
                uiHandler!!.removeCallbacksAndMessages(null)
        }
        catch (e:Exception){}

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first pops any fragment on the back stack, such as the equalizer. After that,
            // initPlayer() may consume the key before normal back handling.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStackImmediate()
                return true
            }

            if (initPlayer()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ret: String?) {
        val io= GlobalScope
        // Events can arrive after finish() has started, so an activity that is closing ignores
        // them instead of touching views or the playlist.
        if(isFinishing){return}

        ret?.let {
            when(it){
                "subtitle_dwmld" -> {
                    // download subtitle --> save its path
                    try {
                        var subPath: String? = null
                        subPath = MediaUtils.findSubtitleFile(videoPath)
                        // Only a subtitle path longer than 3 characters is accepted. The per-video
                        // preference key is the video path with "subpathfile" appended.
                        if (subPath != null && subPath.length > 3) {
                            if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(this@VideoActivity)
                            val editor =  SettingsStore.instance!!.getEditor()
                            editor.putString(videoPath + "subpathfile", "sbflemis")
                            editor.apply()
                            videoPath?.let {t->
                                io.launch { UpdateVideoIntTask(null, this@VideoActivity, t, -1) }
                            }

                            videoPath?.let {t->
                                io.launch { UpdateVideoLongTask(null, this@VideoActivity, t, 0) }
                            }

                            // The found subtitle is loaded starting at offset 0.
                            loadSubtitle(subPath, 0L)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }


                "filedel" -> {
                    try {
                        // Removes the entry at currentIndex, the file that was just deleted. If
                        // the list is now empty the activity closes. Otherwise the index is
                        // stepped back by one so that playNext() lands on the entry that slid into
                        // the removed slot. For example, deleting index 2 of 5 leaves 4 entries,
                        // the index becomes 1, and playNext() then plays the old index 3, now at
                        // 2. A null playlist or an out-of-range index is caught and only logged.
                        playlist!!.removeAt(currentIndex)
                        if (playlist!!.size < 1)
                            finish()
                        else{
                            --currentIndex
                            playNext()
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
        try {
            // A new intent replaces the playlist but keeps the old currentIndex. An index past the
            // new list's end throws and is only logged.
            playlist = getPlaylistFromIntent()
            // A null result leaves the current video path unchanged.
            if (playlist == null)
                return

            if (playlist!!.size > 0) {
                videoPath = playlist!![currentIndex]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private inner class ABRepeatClickListener
    /**
     * Click listener to handle user selection
     * of A-B Repeat points.
     * */
    internal constructor(private val viewID: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            when (viewID) {
                R.id.img_close -> {
                    // Closing the overlay turns repeat off but keeps the captured A and B times.
                    isABRepeat = false
                    findViewById<View>(R.id.abRepeatOverlay).visibility = View.GONE
                    (playerController!!.findViewById<View>(viewID) as ImageView).setImageResource(if (isABRepeat)
                        R.drawable.ic_action_repeat
                    else
                        R.drawable.ic_action_repeat_off)
                    playerController?.abRepeat(isABRepeat)
                }

                R.id.btn_rpt_a -> {
                    // Point A can be set only once per cycle. It is locked while abRepeatMin is
                    // nonzero or a repeat is active, and it is cleared only by the reset below.
                    if (abRepeatMin == 0 && !isABRepeat) {
                        abRepeatMin = playerController!!.currentPosition
                        // checkABRepeatB lets point B be set even when A was captured at position
                        // 0, where abRepeatMin > 0 alone would fail.
                        checkABRepeatB = true
                        findViewById<Button>(R.id.btn_rpt_a).text = Utils.stringForTimeAB(
                                this@VideoActivity,
                                abRepeatMin)
                    }
                }

                R.id.btn_rpt_b -> if (!isABRepeat) {
                    if (abRepeatMin > 0 || checkABRepeatB) {
                        abRepeatMax = playerController!!.currentPosition
                        // B must not come before A. On a reversed pair, B is cleared and the user
                        // is told; A is kept.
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
                    (playerController!!.findViewById<View>(R.id.img_close) as ImageView).setImageResource(if (isABRepeat)
                        R.drawable.ic_action_repeat
                    else
                        R.drawable.ic_action_repeat_off)
                }

            }

        }
    }

    companion object {

        @JvmField
        var currentTitle: String? = null
        @JvmField
        var currentTitle2: String? = null
    }


}

package com.android.newmusic.video.activity

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.os.SystemClock
import android.view.GestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.android.media.video.player.abMediaPlayer
import com.android.newmusic.MyApplication
import com.android.newmusic.video.services.VideoPlaybackService
import com.android.newmusic.widgets.RepeatingImageButton
import com.android.newmusic.widgets.StrokeTextView

import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import app.video.dialog.BaseActivity2
import app.video.dialog.browser.FileBrowserDialog
import app.video.playback.PlaybackController
import app.playlist.data.UpdateVideoLongTask
import app.equalizer2.EqualizerDialog
import app.equalizer2.SpeedFragment
import app.equalizer2.SubDelayFragment
import app.equalizer2.TimeFragment
import app.equalizer2.TimerFragment
import app.files.FileUtils
import app.ads.NativeAdLoader
import app.media.thumb.MetaReleaseTask
import app.media.thumb.ThumbnailLoader
import app.config.MediaUtils
import app.ui.ids.ViewIds
import video.player.PlayerController
import video.player.vqplayer.R
import gesture.detector.GestureListener
import player.media.MediaPlayer2

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack

import kotlin.random.Random

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch


class VideoActivity : BaseActivity2(), View.OnClickListener,
    MediaPlayer2.MediaPreparedCallback,
    MediaPlayer2.CompletionListener,
    MediaPlayer2.PlayPauseListener,
    ServiceConnection,
    EqualizerDialog.EqualizerListener, FileBrowserDialog.VideoActionsListener {

    var historyStack: Stack<Int>? = null
    var fileCleanupTask: ThumbnailLoader? = null
    var expanded = false
    var abRepeatOn = false
    var loadingAnimation: AnimationDrawable? = null
    var isFullscreen = false
    var defaultOrientation = 0
    var rotationMode = 0
    var isForwardTap = false
    var uiHandler: Handler? = null
    var destroyed = false
    var fromMainActivity = false
    var gestureSeekPosition = 0L
    var gestureListener: GestureDetector.SimpleOnGestureListener? = null
    var gestureDetector: GestureDetector? = null
    var videoPath: String? = null
    var videoUri: Uri? = null
    var playerController: PlayerController? = null
    var currentVolume = -1
    var backgroundTask: AsyncTask<*, *, *>? = null
    var controlsLocked = false
    var viewCache: HashMap<Int, View>? = null
    var lastSeekTime = 0L
    var isMuted = false
    var wasPlaying = false
    var playPauseHelper: PlaybackController? = null
    var currentIndex = 0
    val menuIdRotation: Int
    val menuIdMute: Int
    val menuIdSpeed: Int
    val menuIdTimer: Int
    val menuIdScreenshot: Int
    val menuIdEqualizer: Int
    val menuIdExpand: Int
    val menuIdPopup: Int
    val menuIdRepeatAb: Int
    var adRequested = false
    var isPlaying = false
    var brightness = -1f
    var seekTargetPosition = 0L
    var seekStartPosition = 0L
    var lastSeekPosition = 0f
    val stateReceiver: BroadcastReceiver
    val controlReceiver: BroadcastReceiver
    val rewindListener: RepeatingImageButton.RepeatListener
    val forwardListener: RepeatingImageButton.RepeatListener
    val gestureCallback: GestureListener.Callback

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
                        // Every shared stream must resolve to a file path; a missing extra or an
                        // unresolvable URI throws here rather than being skipped.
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
                                if (parentFile != null && parentFile.isDirectory) {
                                    val folderVideos = VideoUtils.getVideosInFolders(
                                        this, arrayOf(parentFile.absolutePath),
                                        false, true, true
                                    )
                                    if (folderVideos != null && folderVideos.size > 1) {
                                        list.addAll(folderVideos)
                                        // If the opened path is not among the folder results,
                                        // playback starts at index 0.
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
                                // When the URI can't map to a file path, the raw data string is
                                // queued so it can still be played as a stream.
                                val dataString = intent.dataString
                                if (dataString != null) {
                                    list.add(dataString)
                                }
                            }
                        }
                    }
                    "android.intent.action.SEND" -> {
                        // A single shared stream is kept in videoUri rather than in the list, so
                        // the returned list is empty for this action.
                        videoUri = intent.getParcelableExtra<Uri>("android.intent.extra.STREAM")
                    }
                }
            }
            // The start index is set only when the intent has an action. A null return means no
            // action, or a null intent that already finished the activity.
            currentIndex = startIndex
            return list
        }
        return null
    }

    fun releasePlayer() {
        // Minus one in both seek fields means no seek is pending after release.
        seekTargetPosition = -1L
        seekStartPosition = -1L
        val task = fileCleanupTask
        if (task != null) {
            // The thumbnail loader is handed to a background task and the field is cleared, so a
            // second release call won't hand it over again.
            AsyncTask.execute(MetaReleaseTask(task))
            fileCleanupTask = null
        }
        val controller = playerController
        if (controller != null) {
            // Release runs before stopPlayback, which still uses the same controller reference.
            controller.release(true)
            playerController!!.stopPlayback()
        }
        System.gc()
    }

    fun seekToPosition(position: Long, duration: Long) {
        if (playerController!!.getmMediaPlayer() == null) {
            return
        }
        seekTargetPosition = position
        // The start position is read before seeking, so it holds where playback was when this seek
        // began.
        seekStartPosition = playerController!!.getmMediaPlayer()!!.getCurrentPosition()
        if (duration > 0L) {
            val target = position.toFloat()
            // Repeated gestures can land on the same target, and only a changed target reaches
            // seekTo. When the duration is zero or less, the target is still recorded but nothing
            // seeks.
            if (lastSeekPosition != target) {
                playerController!!.getmMediaPlayer()!!.seekTo(position)
                lastSeekPosition = target
            }
        }
    }

    fun seekBy(offset: Long) {
        if (playerController!!.getmMediaPlayer() == null) {
            return
        }
        // gesture seeks are applied at most once per 200 ms
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Gestures fire far more often than the player can seek, so a new offset is taken only
        // once more than 200 ms has passed since the last one; offsets arriving inside that window
        // are dropped, not summed.
        if (elapsedRealtime - lastSeekTime > 200) {
            lastSeekTime = elapsedRealtime
            var position = gestureSeekPosition
            // A zero accumulated position means no gesture seek is in progress, so the offset
            // starts from the player's live position. For example, current 30000 plus offset 5000
            // gives a target of 35000.
            if (position == 0L) {
                position = playerController!!.getmMediaPlayer()!!.getCurrentPosition()
            }
            gestureSeekPosition = position + offset
            seekToPosition(gestureSeekPosition, playerController!!.getmMediaPlayer()!!.getDuration())
        }
    }

    fun setTitleFromPath(str: String?) {
        if (playerController != null) {
            // The forward-tap flag is cleared before a new path loads, so it never carries over to
            // the next video.
            isForwardTap = false
            playerController!!.setVideoPath(str)
            try {
                var filenameNoPath = FileUtils.filenameNoPath(str)
                // File names carrying this marker are stored encoded. They are decoded, and the
                // first four characters of the result are dropped before display.
                if (filenameNoPath.contains("@__@")) filenameNoPath = MediaUtils.decodeBase64Url(
                    filenameNoPath
                ).substring(4)
                findViewByIdCached<TextView>(
                    ViewIds.txt_vidtitle
                )!!.text = filenameNoPath
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun setPlaybackSpeed(f: Float) {
        playerController!!.setSpeed(f)
    }

    fun setSubtitleDelay(j: Long) {
        if (playPauseHelper != null) {
            val path = videoPath
            // The new delay is saved for this path off the main thread. The in-memory delay below
            // is applied at once, without waiting for the save.
            if (path != null) GlobalScope.launch {
                UpdateVideoLongTask(
                    this@VideoActivity,
                    path,
                    j
                )
            }
            playPauseHelper!!.subtitleDelay = j
        }
    }

    fun setScreenBrightness(screenBrightness: Float) {
        // A value of -1 means leave the window brightness unchanged, which matches the field's
        // initial value.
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


    fun populateMenu(z: Boolean) {
        // Items 0 to 2 and the expand toggle at index 8 always show. Items 3 to 7 appear only
        // while the menu is expanded.
        val js = arrayOfNulls<OptionItem>(9)
        js[0] = OptionItem(
            menuIdRotation,
            getString(R.string.rotation),
            R.drawable.ic_rotation
        )
        js[1] = OptionItem(
            menuIdMute,
            getString(R.string.mute),
            if (isMuted) R.drawable.ic_mute else R.drawable.ic_mute_off
        )
        js[2] = OptionItem(
            menuIdSpeed,
            getString(R.string.speed),
            R.drawable.ic_baseline_directions_run_24
        )
        js[3] = OptionItem(
            menuIdTimer,
            getString(R.string.timer),
            R.drawable.ic_timer_black_24dp
        )
        js[4] = OptionItem(
            menuIdPopup,
            getString(R.string.popupvideo),
            R.drawable.ic_popup_black_24dp
        )
        js[5] = OptionItem(
            menuIdRepeatAb,
            getString(R.string.repeatab),
            R.drawable.ic_ab
        )
        js[6] = OptionItem(
            menuIdScreenshot,
            getString(R.string.screenshot),
            R.drawable.ic_screenshot_black_24dp
        )
        js[7] = OptionItem(
            menuIdEqualizer,
            getString(R.string.equalizer),
            R.drawable.ic_equalizer_black_24dp
        )
        js[8] = OptionItem(
            menuIdExpand,
            "", if (expanded) R.drawable.ic_keyboard_arrow_left_black_24dp else R.drawable.ic_keyboard_arrow_right_black_24dp
        )
        // The menu is rebuilt from scratch each time, so the old views are removed before the new
        // ones are added.
        findViewByIdCached<LinearLayout>(ViewIds.expandable_holder)!!
            .removeAllViews()
        for (i in 0..8) {
            if (expanded || i <= 2 || i >= 8) {
                var itemSelectedColor = Color.WHITE
                val item = js[i]
                val findViewById =
                    layoutInflater.inflate(
                        R.layout.layoyt_videoplayer_hori_menu_item,
                        findViewByIdCached<LinearLayout>(
                            ViewIds.expandable_holder
                        ), false
                    )

                // Each view takes its menu id so the shared click handler can tell items apart.
                findViewById.id = item!!.id
                findViewById.setOnClickListener(this)
                val textView = findViewById.findViewById<TextView>(R.id.txt_title)
                val imageView = findViewById.findViewById<ImageView>(R.id.img_icon)
                textView.text = item.title
                imageView.setImageDrawable(getDrawable(item.drawableId))
                // Items whose feature is active get a cyan tint: mute while muted, the timer while
                // a calendar is set, and A-B repeat while it is on. All others stay white.
                if (isMuted && item.id == menuIdMute || MyApplication.calendar != null && item.id == menuIdTimer || abRepeatOn && item.id == menuIdRepeatAb
                ) {
                    itemSelectedColor = Color.CYAN
                }
                imageView.setColorFilter(itemSelectedColor)
                findViewByIdCached<LinearLayout>(ViewIds.expandable_holder)!!
                    .addView(findViewById)
            }
        }
        // The scroll is posted with a 200 ms delay so it runs after the new items are laid out.
        // FOCUS_RIGHT brings the end of the list into view.
        if (z) {
            findViewByIdCached<HorizontalScrollView>(ViewIds.expandable_scrollview)!!
                .postDelayed({
                    findViewByIdCached<HorizontalScrollView>(
                        ViewIds.expandable_scrollview
                    )!!.fullScroll(66)
                }, 200)
        }
    }

    override fun selectTrack(stream: Int, trackType: Int) {
        if (this.playerController != null) {
            stream.toString()
            val player: abMediaPlayer? = app.media.util.MediaUtils.toMediaPlayer(this.playerController!!.mMediaPlayer)
            // A player that can't be resolved counts as selection -1, so a real stream index
            // always differs from it and is re-selected.
            if ((player?.getSelectedTrack(trackType) ?: -1) != stream) {
                val controller = this.playerController!!
                // Tracks are switched only while the player is in a playback state. Failures from
                // the player are logged and ignored.
                if (controller.isInPlaybackState()) {
                    val mediaPlayer = controller.mMediaPlayer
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


    fun updateAdVisibility(z: Boolean) {
        if (!isFinishing && !destroyed) {
            if (z) {
                // About half the calls with true go on to toggle the flag, and an ad load starts
                // only when the toggle sets it. So at most one in two of those calls loads an ad.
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
                                    // The ad becomes visible only if playback hasn't resumed by
                                    // the time it arrives.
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
     * The dialog is picked by code: 1, 6, 455, 3340 or 3399. Any other code returns without
     * showing anything. The tag defaults to "playback_speed", which the speed and timer dialogs
     * keep.
     */
    fun showSettingsDialog(i: Int) {
        val supportFragmentManager = supportFragmentManager
        var str = "playback_speed"
        val cVar: DialogFragment
        if (i != 1) {
            if (i != 6) {
                if (i != 455) {
                    if (i != 3340) {
                        if (i != 3399) {
                            return
                        }
                        cVar = FileBrowserDialog()
                        var str2: String? = null
                        // The saved subtitle folder wins, then the folder of the current video. If
                        // that lookup throws, for example with no video path, the browser starts
                        // at external storage.
                        try {
                            if (SettingsStore.instance == null) {
                                SettingsStore.instance = SettingsStore(this)
                            }
                            val store = SettingsStore.instance!!
                            val parent = File(
                                videoPath!!
                            ).parent
                            str2 = store.preferences.getString(
                                "subpath",
                                parent
                            )
                        } catch (e: Exception) {
                        }
                        var str3 = str2 ?: Environment.getExternalStorageDirectory().path
                        val arguments = cVar.arguments ?: Bundle()
                        if (str3 != null) {
                            arguments.putString("KEY_START_PATH", str3)
                        }
                        // The subtitle browser picks one existing file: no folder creation and no
                        // multiple selection.
                        arguments.putBoolean("KEY_ALLOW_DIR_CREATE", false)
                        arguments.putBoolean("KEY_ALLOW_MULTIPLE", false)
                        arguments.putInt("KEY_MODE", 0)
                        cVar.arguments = arguments
                        str = "subtitle"
                    } else {
                        cVar = TimerFragment()
                    }
                } else {
                    cVar = SubDelayFragment()
                    str = "sub_delay"
                }
            } else {

                cVar = SpeedFragment()
            }
        } else {
            cVar = TimeFragment()
            str = "time"
        }

        cVar.show(supportFragmentManager, str)
    }


    override fun onPrepared2(mp: MediaPlayer2) {
        // Helper state is reset before the next item starts, so values from the previous video
        // don't carry over.
        if (playPauseHelper != null) {
            playPauseHelper!!.reset()
        }
        setControlsVisible(true)
        playNext()
    }


    fun showOverlayInfo(i1: Int, i2: Int) {
        if (findViewByIdCached<LinearLayout>(ViewIds.player_overlay_info) != null) {
            findViewByIdCached<LinearLayout>(
                ViewIds.player_overlay_info
            )!!.visibility = View.VISIBLE
        }
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .visibility = View.VISIBLE
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .setText(i1)
        if (uiHandler != null) {
            // Message 3 is removed before it is scheduled again, so only the latest delay counts
            // and earlier overlay timeouts can't hide the new text early.
            uiHandler!!.removeMessages(3)
        }
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessageDelayed(3, i2.toLong())
        }
    }

    fun showOverlayText(str: String?, i: Int) {
        if (findViewByIdCached<LinearLayout>(ViewIds.player_overlay_info) != null) {
            findViewByIdCached<LinearLayout>(
                ViewIds.player_overlay_info
            )!!.visibility = View.VISIBLE
        }
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .visibility = View.VISIBLE
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .text = str
        if (uiHandler != null) {
            uiHandler!!.removeMessages(3)
        }
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessageDelayed(3, i.toLong())
        }
    }

    fun showOverlayTexts(str: String?, str2: String?, i: Int) {
        if (findViewByIdCached<LinearLayout>(ViewIds.player_overlay_info) != null) {
            findViewByIdCached<LinearLayout>(
                ViewIds.player_overlay_info
            )!!.visibility = View.VISIBLE
        }
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .visibility = View.VISIBLE
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo)!!
            .text = str
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo2)!!
            .visibility = View.VISIBLE
        findViewByIdCached<StrokeTextView>(ViewIds.player_overlay_textinfo2)!!
            .text = str2
        if (uiHandler != null) {
            uiHandler!!.removeMessages(3)
        }
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessageDelayed(3, i.toLong())
        }
    }

    fun resetOverlay(z: Boolean) {
        if (z) {
            // Setting the volume to 0, rather than the unset value -1, marks it as known before
            // the overlay is shown.
            currentVolume = 0
        }
        showOverlay(0)
    }

    private class OptionItem(val id: Int, val title: String, val drawableId: Int)
    companion object {
        /**
         * Held in the companion object, so the service reference is shared by every instance of
         * this activity.
         */
        var playbackService: VideoPlaybackService? = null
    }
}

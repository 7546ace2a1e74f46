/*
 * Plays a video and lets the user pick a start and end point, then exports that range through
 * ffmpeg as an audio file (MP3 or WAV) or as a video file. The seek bar, the timeline's two
 * handles, the trim buttons and the four nudge buttons all write trimStartMs and trimEndMs, and
 * changes to the end point also go to the player's stopTime. Messages posted to progressHandler
 * drive position updates, and seekTo records a pending target so updateProgress shows that target
 * until the player catches up. Export needs a bound CmdService: startExtraction builds an ffmpeg
 * argument list and runs an FfmpegTask on a new thread. Completion comes back as the
 * "ffmpeg_excte" EventBus message.
 */
package com.android.newmusic.video.editor.activity

import android.app.Dialog
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar

import com.admob.ads.CmdService
import com.admob.ads.FfCmd
import com.android.media.video.player.abMediaPlayer
import com.android.newmusic.activity.PermissionActivityWithEventBus
import com.android.newmusic.widgets.RepeatingImageButton

import app.ffmpeg.exec.FfmpegCallback
import app.ffmpeg.exec.FfmpegCommand
import app.ffmpeg.exec.FfmpegTask
import app.ffmpeg.exec.ServiceBinder
import app.ads.NativeAdLoader
import audio.cutter.trimmed.TrimmedListFragment
import app.files.FileUtils
import app.config.MediaUtils
import app.config.SongActions
import app.details.ui.AudioCutterListFragment
import app.player.playback.PlaybackProgressHandler
import video.player.ExpandableVideoView
import media.player.api.MediaPlayer2
import video.player.vqplayer.R
import app.util.AppUtils

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted

/**
 * The activity implements every listener itself. The same instance is the service connection, the
 * prepared and play/pause callback, the click and repeat listener for the nudge buttons, and the
 * format spinner's listener.
 */
class VideoEditorActivity : PermissionActivityWithEventBus(),
    ServiceConnection,
    MediaPlayer2.MediaPreparedCallback,
    View.OnClickListener,
    RepeatingImageButton.RepeatListener,
    AdapterView.OnItemSelectedListener,
    MediaPlayer2.PlayPauseListener {

    /**
     * Message code posted with a 300 ms delay from onStart and onPlayPause; the
     * PlaybackProgressHandler built in onCreate receives it.
     */
    val progress_MSG: Int = 58
    /**
     * Message code removed from progressHandler in pausePlayback and onDestroy.
     */
    val playBackMsg: Int = 2
    /**
     * Used as the repeat interval of the four nudge buttons, and as the minimum gap between seeks
     * when a drag ends (onSeekCompleted, onStopTrackingTouch).
     */
    private var scrubThrottleMs: Int = 20
    /**
     * Records whether playback was running when a drag began, so the drag's end can restart it;
     * onStart also checks it.
     */
    private var resumeAfterSeek: Boolean = false
    /**
     * Token returned by ServiceBinder.bindToService; onDestroy uses its wrapped context to find
     * and undo the binding.
     */
    private var svc: ServiceBinder.ServiceToken?=null
    var isPlaying: Boolean = false
    /**
     * While true, updateProgress leaves the seek bar thumb alone so it does not pull against the
     * user's finger.
     */
    var isTrackingTouch: Boolean = false
    var cmdService: CmdService? = null
    var mediaPlayer: ExpandableVideoView? = null
    /**
     * Wall-clock time of the last drag-driven seek. The timeline delegate and the seek bar
     * listener both read and update it, so they share one throttle.
     */
    private var lastSeekTimeMillis: Long = 0L
    /**
     * Read from the timeline in loadVideo and zero before that; it is the seek bar maximum and the
     * denominator for the handle fractions.
     */
    private var durationMs: Long = 0L
    /**
     * Trim range in milliseconds. The nudge buttons and the trim_right button only accept an end
     * point above the start point.
     */
    private var trimStartMs: Long = 0L
    /**
     * Reset to durationMs in loadVideo, so a new video starts with its full length selected.
     */
    private var trimEndMs: Long = 0L
    /**
     * Chooses the output folder, the format list and the ffmpeg arguments. It becomes false for
     * operation 681 or when the video radio button is checked.
     */
    private var isAudioMode: Boolean = true
    /**
     * In audio mode this value follows "-f" in the ffmpeg command and is also the output file
     * extension.
     */
    private var audioFormat: String = "MP3"
    /**
     * Leading ffmpeg arguments in video mode; the default copies the video stream.
     */
    private var ffmpegCodecArgs: String = "-vcodec copy"
    /**
     * Set in startExtraction before the overwrite prompt can appear. The completion branch and the
     * "ffmpeg_excte" handler read it back with !!.
     */
    private var outputPath: String?=null
    /**
     * Set by onPrepared and cleared by loadVideo; updateProgress and every drag-driven seek wait
     * for it.
     */
    private var isPrepared: Boolean = false
    /**
     * Backs the format spinner's adapter. onItemSelected indexes it by position, so it must hold
     * the same list the spinner shows.
     */
    private val formatOptions = ArrayList<String>()
    var progressHandler: Handler?=null
    /**
     * elapsedRealtime of the last fast-forward or rewind; seekRelative ignores presses within 200
     * ms of it.
     */
    private var lastSeekByElapsed: Long = 0
    /**
     * Last target handed to the player's seekTo, kept as a Float; seekTo skips a repeat of the
     * same target.
     */
    private var lastSeekPosition: Float = 0f
    /**
     * Set once loadVideo has both a player and a path. Until then startExtraction loads the
     * service's input path instead of exporting.
     */
    private var hasSource: Boolean = false
    /**
     * Target of the latest seek, or -1 when none is pending; updateProgress reports it in place of
     * the live position.
     */
    private var pendingSeekMs: Long = -1L
    /**
     * Player position at the moment the pending seek was requested. Comparing it with
     * pendingSeekMs tells updateProgress whether the seek went forward or backward.
     */
    private var pendingSeekBaseMs: Long = -1L
    /**
     * First entry of the "paths" extra, or the service's input path when the activity starts
     * without extras.
     */
    private var inputPath: String?=null
    private var inputPaths: ArrayList<String>?=null
    /**
     * Read from the "oprtn" extra: 680 starts with the MP3/WAV list and 681 switches to video
     * mode.
     */
    private var operation: Int = 0
    /**
     * Minimum gap in milliseconds between seeks while a timeline handle or the seek bar is moving.
     */
    private var seekThrottleMs: Int = 100

    @AfterPermissionGranted(123)
	@Keep private fun SDpermissionReq() {
		// With storage permission, loads the input and the ad. Without it, the request is made and
		// the annotation re-runs this method after the grant.
		if (hasStoragePermission()) {
            // Exceptions are only printed, so a failed load or ad call does not end onCreate.
            try {
                loadVideo(inputPath)
                NativeAdLoader.loadAdIntoLayout(this, findViewById<LinearLayout>(R.id.linearlayout_ad), false, true, true, null, null)
            }catch (e: Exception){
                e.printStackTrace()
            }
        } else {
            requestStoragePermission()
        }
    }


    /**
     * Returns the position to display in ms, and 0 when the player is not prepared, has no inner
     * player or reports state 0. For a forward seek from 20000 to 50000, the value stays at 50000
     * until the player reports more than 50000. For a backward seek from 50000 to 20000, any
     * reported position above 20000 clears the pending target. After that, the live position is
     * shown.
     */
    fun updateProgress(): Int {
        if (!isPrepared) {
            return 0
        }
        if (mediaPlayer!!.getmMediaPlayer() == null) {
            return 0
        }
        if (mediaPlayer!!.currentState == 0) {
            return 0
        }
        var position: Long = 0
        mediaPlayer?.let {
            // If the inner player is gone, position stays 0.
            val player = it.getmMediaPlayer() ?: return@let
            position = player.currentPosition
            
            //Hold the requested position until the player reports reaching it.
            if (pendingSeekMs != -1L && pendingSeekBaseMs != -1L) {
                // A base above the target means the seek went backward.
                if (pendingSeekBaseMs > pendingSeekMs) {

                    //Seeking backward: release once the player is past the target
                    if (position in (pendingSeekMs + 1)..pendingSeekBaseMs || position > pendingSeekBaseMs) {
                        pendingSeekMs = -1L
                        pendingSeekBaseMs = -1L
                    }
                } else if (position > pendingSeekMs) {

                    //Seeking forward
                    pendingSeekMs = -1L
                    pendingSeekBaseMs = -1L
                }
            }

            //Use requested position during seek
            position = if (pendingSeekMs != -1L) pendingSeekMs else position
        }

        // Int holds positions up to about 24 days of milliseconds.
        val timeMs = position.toInt()

        //seekbar position
        val seekBar = findViewById<AppCompatSeekBar>(R.id.seek_bar)
        // The maximum is reapplied on each call, keeping it in step with durationMs after a new
        // video loads.
        seekBar.setMax(durationMs.toInt())
        // While the user drags, only the time label below changes.
        if (!isTrackingTouch) {
            seekBar.setProgress(timeMs)
        }
        if (timeMs >= 0) {
            val posText = findViewById<TextView>(R.id.player_overlay_time)
            posText.text = app.media.util.MediaUtils.formatDuration(timeMs.toLong())
        }
        return timeMs
    }

    /**
     * Points the player and the timeline at path, takes the length from the timeline, resets the
     * end point and sets the title. Does nothing if the player or the path is null. The filename
     * field is filled from inputPath, which both callers pass as path. isPrepared is cleared here
     * and set again only by onPrepared.
     */
    private fun loadVideo(path: String?) {
        val player = mediaPlayer
        if (player == null || path == null) {
            return
        }
        hasSource = true
        isPrepared = false
        player.videoPath = path
        findViewById<AppCompatEditText>(R.id.filename).setText(app.media.util.MediaUtils.getDecodedFileName(inputPath))
        findViewById<vidTimeLine>(R.id.video_timeline).videoPath =path

        // The length comes from the timeline, not the player, so it is known before onPrepared
        // fires.
        durationMs = findViewById<vidTimeLine>(R.id.video_timeline).videoLength.toLong()
        trimEndMs = durationMs
        findViewById<AppCompatSeekBar>(R.id.seek_bar).setMax(durationMs.toInt())
        findViewById<TextView>(R.id.txt_end).text =
            formatTime((trimEndMs / 1000L).toInt())
        try {
            var name: String = FileUtils.getFileNameFromPath(path)
            // A name with this marker is base64url-decoded, and its first four characters are
            // dropped.
            if (name.contains("@__@")) {
                name = MediaUtils.decodeBase64Url(name).substring(4)
            }
            title = name
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Also drops pending playBackMsg messages. isPlaying changes only when an inner player exists.
     */
    private fun pausePlayback() {
        if (mediaPlayer!!.getmMediaPlayer() != null) {
            mediaPlayer!!.pause()
            progressHandler?.removeMessages(playBackMsg)
            isPlaying = false
        }
    }

    private fun startPlayback() {
        if (mediaPlayer!!.getmMediaPlayer() != null) {
            mediaPlayer!!.start()
            isPlaying = true
        }
    }

    /**
     * Once prepared, seeks and updateProgress are allowed.
     */
    override fun onPrepared(player: MediaPlayer2?) {
        isPrepared = true
    }


    /**
     * Sends repeat callbacks from the four nudge buttons to the same one-second nudges that
     * onClick uses; onCreate sets their repeatInterval to scrubThrottleMs.
     */
    override fun onRepeat(view: View, duration: Long, repeatCount: Int) {
        when (view.id) {
        R.id.btn_rpt_left_min -> nudgeTrimStartBackward()
        R.id.btn_rpt_left_max -> nudgeTrimStartForward()
        R.id.btn_rpt_rght_min -> nudgeTrimEndBackward()
        R.id.btn_rpt_rght_max -> nudgeTrimEndForward()
    }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_rpt_left_min -> nudgeTrimStartBackward()
            R.id.btn_rpt_left_max -> nudgeTrimStartForward()
            R.id.btn_rpt_rght_min -> nudgeTrimEndBackward()
            R.id.btn_rpt_rght_max -> nudgeTrimEndForward()
            // Takes the seek bar position as the new start and moves the left handle to its
            // fraction; for example, 30000 of 120000 gives 0.25.
            R.id.trim_left -> {
                val startPos: Long =
                    findViewById<AppCompatSeekBar>(R.id.seek_bar).progress.toLong()
                if (startPos >= 0) {
                    trimStartMs = startPos
                    findViewById<TextView>(R.id.txt_start).text =
                        formatTime((trimStartMs / 1000L).toInt())
                    findViewById<vidTimeLine>(R.id.video_timeline).progressLeft =
                        (trimStartMs.toFloat() / durationMs.toFloat())
                }
            }
            // Accepts only a position after the start and within the duration, and also passes it
            // to the player as stopTime.
            R.id.trim_right -> {
                val endPos: Long =
                    findViewById<AppCompatSeekBar>(R.id.seek_bar).progress.toLong()
                if (endPos > trimStartMs && endPos <= durationMs) {
                    trimEndMs = endPos
                    findViewById<TextView>(R.id.txt_end).text =
                        formatTime((trimEndMs / 1000L).toInt())
                    mediaPlayer!!.stopTime = trimEndMs
                    findViewById<vidTimeLine>(R.id.video_timeline).progressRight =
                        (trimEndMs.toFloat() / durationMs.toFloat())
                }
            }
            // Ten seconds forward or back. updateProgress right away shows the target, because
            // seekTo stored it as pendingSeekMs.
            R.id.ffwd_imgbtn -> {
                seekRelative(10000)
                updateProgress()
            }
            R.id.rew_imgbtn -> {
                seekRelative((-10000))
                updateProgress()
            }
            R.id.player_overlay_play -> {
                if (mediaPlayer != null && mediaPlayer!!.getmMediaPlayer() != null) {
                    if (isPlaying) {
                        pausePlayback()
                    } else {
                        // When a start point is set, resuming outside the range jumps back in.
                        // Before the start it seeks to the start; past the end it seeks 2 s before
                        // the end. With a range of 30000 to 90000 and the player paused at 95000,
                        // it seeks to 88000.
                        if(trimStartMs>0){
                            try{
                                val currentPos: Long = mediaPlayer!!.getCurrentPosition().toLong()
                                if (currentPos < trimStartMs) {
                                    seekTo(trimStartMs)
                                } else if (currentPos > trimEndMs) {
                                    seekTo(trimEndMs - 2000)
                                }
                            }catch (e: Throwable){
                                e.printStackTrace()
                            }
                        }
                        startPlayback()
                    }
                }
            }
            // Also clicked from onServiceConnected, which resumes an export after binding.
            R.id.btn_xtrct -> startExtraction(false)
        }
    }

    /**
     * Sets up the views and listeners, then creates the player. With extras, reads the paths and
     * operation. Without extras, binds to the service; its connection callback clicks export, and
     * because hasSource is false that click loads the service's input path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoedit)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val intent: Intent = getIntent()
        val extras: Bundle? = intent.getExtras()
        if (extras != null) {
            inputPaths = getIntent().getStringArrayListExtra("paths")
            operation = extras.getInt("oprtn")
            inputPath = (inputPaths?.get(0)) ?: null.also {
                finish()
            }
        } else {
            svc = ServiceBinder.bindToService(this, this)
        }
        
        // Native libraries are loaded before the player view is created further down.
        abMediaPlayer.loadLibrariesOnce(null)
        abMediaPlayer.native_profileBegin("libreyalp.so")
                
        // Progress messages run on the main looper, so the handler can touch views.
        progressHandler = Handler(Looper.getMainLooper(), PlaybackProgressHandler(this))
        // Operation 680 gives the MP3/WAV list; any other value gives the single default video
        // entry.
        populateFormats(operation == 680)
        if (operation == 681) {
            findViewById<TextView>(R.id.txt_output).text =
                MediaUtils.videoFolderPath
            isAudioMode = false
        }
        findViewById<AppCompatImageButton>(R.id.trim_left).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.trim_right).setOnClickListener(this)
        
        // Each nudge button gets a click listener for a single step and a repeat listener for held
        // presses.
        findViewById<RepeatingImageButton>(R.id.btn_rpt_left_min).setOnClickListener(this)
        val leftMinButton = findViewById<RepeatingImageButton>(R.id.btn_rpt_left_min)
        leftMinButton.repeatListener = this
        leftMinButton.repeatInterval = scrubThrottleMs.toLong()
        findViewById<RepeatingImageButton>(R.id.btn_rpt_left_max).setOnClickListener(this)
        val leftMaxButton = findViewById<RepeatingImageButton>(R.id.btn_rpt_left_max)
        leftMaxButton.repeatListener = this
        leftMaxButton.repeatInterval = scrubThrottleMs.toLong()
        findViewById<RepeatingImageButton>(R.id.btn_rpt_rght_min).setOnClickListener(this)
        val rightMinButton = findViewById<RepeatingImageButton>(R.id.btn_rpt_rght_min)
        rightMinButton.repeatListener = this
        rightMinButton.repeatInterval = scrubThrottleMs.toLong()
        findViewById<RepeatingImageButton>(R.id.btn_rpt_rght_max).setOnClickListener(this)
        val rightMaxButton = findViewById<RepeatingImageButton>(R.id.btn_rpt_rght_max)
        rightMaxButton.repeatListener = this
        rightMaxButton.repeatInterval = scrubThrottleMs.toLong()
        findViewById<AppCompatImageButton>(R.id.player_overlay_play).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.rew_imgbtn).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.ffwd_imgbtn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_xtrct).setOnClickListener(this)
        val timeline = findViewById<vidTimeLine>(R.id.video_timeline)
        // Handle positions arrive as fractions from 0 to 1 and are scaled by durationMs; for
        // example, 0.25 of 120000 gives 30000 ms.
        timeline.delegate =  object : vidTimeLine.Delegate {
                override fun onLeftProgressChanged(frac: Float) {
                    trimStartMs = (durationMs * frac).toLong()
                    val now = System.currentTimeMillis()
                    // The player seeks only when prepared and more than seekThrottleMs after the
                    // last seek, but the label updates on every move.
                    if (isPrepared && lastSeekTimeMillis + seekThrottleMs < now) {
                        seekTo(trimStartMs)
                        lastSeekTimeMillis = System.currentTimeMillis()
                    }
                    findViewById<TextView>(R.id.txt_start).text =
                        formatTime((trimStartMs / 1000L).toInt())
                }

                override fun onRightProgressChanged(frac: Float) {
                    // The right handle also moves the player's stopTime.
                    trimEndMs = (durationMs * frac).toLong()
                    mediaPlayer!!.stopTime = trimEndMs
                    val now = System.currentTimeMillis()
                    if (isPrepared && lastSeekTimeMillis + seekThrottleMs < now) {
                        seekTo(trimEndMs)
                        lastSeekTimeMillis = System.currentTimeMillis()
                    }
                    findViewById<TextView>(R.id.txt_end).text =
                        formatTime((trimEndMs / 1000L).toInt())
                }

                // Pauses during the drag and remembers whether onSeekCompleted should restart
                // playback.
                override fun onDragStarted() {
                    resumeAfterSeek = isPlaying
                    pausePlayback()
                }

                // Moves the seek bar to the released point. When the change did not come from the
                // user, it also becomes the end point and stopTime. This path throttles with
                // scrubThrottleMs, not seekThrottleMs.
                override fun onSeekCompleted(fromUser: Boolean, frac: Float) {
                    val targetMs = (durationMs * frac).toLong()
                    findViewById<AppCompatSeekBar>(R.id.seek_bar).setProgress(targetMs.toInt())
                    if (!fromUser) {
                        trimEndMs = targetMs
                        mediaPlayer!!.stopTime = targetMs
                    }
                    val now = System.currentTimeMillis()
                    if (isPrepared && lastSeekTimeMillis + scrubThrottleMs < now) {
                        seekTo(targetMs)
                        lastSeekTimeMillis = System.currentTimeMillis()
                    }
                    if (resumeAfterSeek) {
                        resumeAfterSeek = false
                        startPlayback()
                    }
                }
            }
        findViewById<AppCompatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
            // The time label follows every change, but only user changes seek, and those are
            // throttled like the handles.
            override fun onProgressChanged( seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val now = System.currentTimeMillis()
                if (progress >= 0) {
                    findViewById<TextView>(R.id.player_overlay_time).text =
                        app.media.util.MediaUtils.formatDuration(progress.toLong())
                }
                if (fromUser && isPrepared && lastSeekTimeMillis + seekThrottleMs < now) {
                    seekTo(progress.toLong())
                    lastSeekTimeMillis = System.currentTimeMillis()
                }
            }

            // Same pause-and-remember pattern as the timeline's onDragStarted.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTrackingTouch = true
                resumeAfterSeek = isPlaying
                pausePlayback()
            }

            // The final position gets its own seek, so the last throttled move is not lost.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTrackingTouch = false
                val now = System.currentTimeMillis()
                if (isPrepared && lastSeekTimeMillis + scrubThrottleMs < now) {
                    seekTo(seekBar.progress.toLong())
                    lastSeekTimeMillis = System.currentTimeMillis()
                }
                if (resumeAfterSeek) {
                    resumeAfterSeek = false
                    startPlayback()
                }
            }
        })
        // Shows the folder that startExtraction will write to in the current mode.
        findViewById<TextView>(R.id.txt_output).text =
            if (isAudioMode) MediaUtils.audioFolderPath else MediaUtils.videoFolderPath
        if (!isAudioMode) {
            (findViewById<View>(R.id.radioGroup) as RadioGroup).check(R.id.radioButton_video)
        }
        (findViewById<View>(R.id.radioGroup) as RadioGroup).setOnCheckedChangeListener( object: RadioGroup.OnCheckedChangeListener {
            override
            // Switching mode rebuilds the format list, which also resets audioFormat or
            // ffmpegCodecArgs to their defaults.
            fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                val checkedButton = group.findViewById<View>(checkedId) as RadioButton
                when (checkedId) {
                R.id.radioButton_audio ->  {
                    findViewById<TextView>(R.id.txt_output).text =
                        MediaUtils.audioFolderPath
                    isAudioMode = true
                    populateFormats(mp3Mode = true)
                }
                R.id.radioButton_video -> {
                    findViewById<TextView>(R.id.txt_output).text =
                        MediaUtils.videoFolderPath
                    isAudioMode = false
                    populateFormats(mp3Mode = false)
                }
            }
            }
        })
        // The player is created in code and replaces whatever the frame held. Its listeners are
        // attached before SDpermissionReq sets the video path.
        mediaPlayer = ExpandableVideoView(this)
        mediaPlayer?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        findViewById<FrameLayout>(R.id.player_surface_frame).apply {
            removeAllViews()
            addView(mediaPlayer)
        }
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnPlayPauseListener(this)
        SDpermissionReq()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_mp3_editor, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * In order: clears the progress listener, undoes the service binding, releases the timeline,
     * drops playback messages and releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        try{
            if (cmdService!= null) {
                // progressListener is held on the CmdService class, not on the bound instance, so
                // it is cleared here to stop callbacks into this activity.
                CmdService.progressListener = null
            }
            svc?.let {
                val wrapper: ContextWrapper = it.wrappedContext
                // Only a connection still recorded for this wrapper is unbound.
                val connection = ServiceBinder.connectionMap.remove(wrapper)
                if (connection != null) {
                    wrapper.unbindService(connection)
                    ServiceBinder.connectionMap.isEmpty()
                }
            }
            if (findViewById<vidTimeLine>(R.id.video_timeline) != null) {
                findViewById<vidTimeLine>(R.id.video_timeline).release()
            }
            progressHandler?.removeMessages(playBackMsg)
            releasePlayer()
            }catch (e: Exception){
                e.printStackTrace()
            }
    }

    /**
     * In audio mode the chosen name becomes the format. In video mode position 0 keeps stream
     * copy, and any other position becomes "-f <name>"; the video list built by populateFormats
     * has only the default entry.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (isAudioMode) {
            audioFormat = formatOptions[position]
        } else {
            ffmpegCodecArgs =  if (position != 0) "-f ${formatOptions[position]}" else "-vcodec copy"
        }
    }

    /*Show progress popup dialog on back press*/
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With a running task, a dialog offers to hide it or cancel it; the choice is passed by
        // index to ExitClickListener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without a bound service, back behaves normally. With a running task a dialog is
            // shown and the back key is consumed.
            cmdService ?: return super.onKeyDown(keyCode, event)
            when {
                cmdService!!.running -> {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.operation_progrs))
                    builder.setPositiveButton(R.string.hide, ExitClickListener(0, this))
                    builder.setNegativeButton(R.string.cancel_task, ExitClickListener(1, this))
                    val dialog: Dialog = builder.create()
                    dialog.show()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs on the main thread and ignores messages once the activity is finishing. On
     * "ffmpeg_excte" it scans the output file, resets the button, hides the spinner and opens the
     * list dialog for the current mode after 700 ms. It then posts "filedel".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: String?) {
        if (isFinishing) return
        when (msg) {
            "ffmpeg_excte" -> {
                if (findViewById<AppCompatButton>(R.id.btn_xtrct) == null) return
                // outputPath was set by startExtraction before the task started.
                SongActions.scanMediaFiles(this, File(outputPath!!))
                findViewById<AppCompatButton>(R.id.btn_xtrct).setText(getString(R.string.save))
                findViewById<ProgressBar>(R.id.loading).setVisibility(View.INVISIBLE)
                AppUtils.postDelayed(700L) {
                    if (isAudioMode) {
                        AppUtils.showDialog(this, TrimmedListFragment(), "TRIMMEDFRAG")
                    } else {
                        AppUtils.showDialog(this, AudioCutterListFragment(), "TRIMMEDFRAG")
                    }
                }
                EventBus.getDefault().post("filedel")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            // The list dialog shown depends on the current mode.
            R.id.menu_all_songs -> {
                if (isAudioMode) {
                    TrimmedListFragment().show(supportFragmentManager, "TRIMMEDFRAG")
                } else {
                    AudioCutterListFragment().show(supportFragmentManager, "TRIMMEDFRAG")
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Keeps the service, registers a progress listener, then clicks export so a pending export or
     * source load goes ahead.
     */
    override fun onServiceConnected(className: ComponentName?, service: IBinder){
        try {
            //Init service variable
            cmdService = (service as CmdService.CmdBinder).service

            if (cmdService != null) {
                //Register the progress callback
                CmdService.progressListener = object : CmdService.ProgressListener {
                    override fun onProgress(progress: Int) {
                        // runOnUiThread moves the update to the main thread, whatever thread
                        // reports progress.
                        runOnUiThread({
                            val pdprogressview = findViewById<View>(R.id.btn_xtrct)
                            if (pdprogressview != null) {
                                // For example, progress 42 shows the cancel label followed by
                                // "(42%)", and 100 switches the button to the play label.
                                findViewById<AppCompatButton>(R.id.btn_xtrct).setText(if (progress == 100) getString(R.string.play) else "${getString(android.R.string.cancel)}($progress%)")
                                if (progress == 100) findViewById<ProgressBar>(R.id.loading).setVisibility(View.INVISIBLE)
                            }
                        })
                    }
                }
            }
            if (findViewById<AppCompatButton>(R.id.btn_xtrct) != null) {
                findViewById<AppCompatButton>(R.id.btn_xtrct).performClick()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onServiceDisconnected(arg0: ComponentName?) {
        cmdService = null
    }

    /**
     * Reopens the player if it needs it, resumes if a drag was interrupted, and schedules one
     * progress message after 300 ms in place of any queued one.
     */
    override fun onStart() {
        super.onStart()
        mediaPlayer?.let {
            if (it.needsReopen) {
                it.reopen()
            }
            if (resumeAfterSeek) {
                mediaPlayer!!.start()
            }
        }
        if (progressHandler != null) {
            progressHandler!!.removeMessages(progress_MSG)
            progressHandler?.let {
                it.sendMessageDelayed((it.obtainMessage(progress_MSG)), 300)
            }
        }
    }

    /**
     * Playback stops while the activity is not visible.
     */
    override fun onStop() {
        super.onStop()
        pausePlayback()
    }

    /**
     * Fills formatOptions for the mode, resets the matching default and installs a fresh adapter.
     * Setting the listener again lets onItemSelected update the format for the new list.
     */
    private fun populateFormats(mp3Mode: Boolean) {
        formatOptions.clear()
        if (mp3Mode) {
            formatOptions.add("MP3")
            formatOptions.add("WAV")
            audioFormat = "MP3"
        } else {
            formatOptions.add(getString(R.string.defaulto))
            ffmpegCodecArgs = "-vcodec copy"
        }
        val formatAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            formatOptions
        )
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = findViewById<Spinner>(R.id.spinner_format)
        spinner.adapter = formatAdapter
        spinner.onItemSelectedListener = this
    }

    /**
     * More than one second must remain between start and end. With the start at 58000 and the end
     * at 60000, the candidate 59000 leaves exactly 1000 and is rejected.
     */
    private fun nudgeTrimStartForward() {
        val candidate = trimStartMs + 1_000L
        if ((trimEndMs - candidate) > 1_000L) {
            trimStartMs = candidate
            findViewById<TextView>(R.id.txt_start).text =
                formatTime((trimStartMs / 1_000L).toInt())
            findViewById<vidTimeLine>(R.id.video_timeline).progressLeft =
                (trimStartMs.toFloat() / durationMs.toFloat())
        }
    }

    /**
     * The start cannot go below zero.
     */
    private fun nudgeTrimStartBackward() {
        val candidate = trimStartMs - 1_000L
        if (candidate >= 0L) {
            trimStartMs = candidate
            findViewById<TextView>(R.id.txt_start).text =
                formatTime((trimStartMs / 1_000L).toInt())
            findViewById<vidTimeLine>(R.id.video_timeline).progressLeft =
                (trimStartMs.toFloat() / durationMs.toFloat())
        }
    }

    /**
     * The end cannot pass the video length.
     */
    private fun nudgeTrimEndForward() {
        val candidate = trimEndMs + 1_000L
        if (candidate <= durationMs) {
            trimEndMs = candidate
            findViewById<TextView>(R.id.txt_end).text =
                formatTime((trimEndMs / 1_000L).toInt())
            mediaPlayer!!.stopTime = trimEndMs
            findViewById<vidTimeLine>(R.id.video_timeline).progressRight =
                (trimEndMs.toFloat() / durationMs.toFloat())
        }
    }

    /**
     * The end must stay above the start.
     */
    private fun nudgeTrimEndBackward() {
        val candidate = trimEndMs - 1_000L
        if (candidate > trimStartMs) {
            trimEndMs = candidate
            findViewById<TextView>(R.id.txt_end).text =
                formatTime((trimEndMs / 1_000L).toInt())
            mediaPlayer!!.stopTime = trimEndMs
            findViewById<vidTimeLine>(R.id.video_timeline).progressRight =
                (trimEndMs.toFloat() / durationMs.toFloat())
        }
    }


    /**
     * Without a source, loads the service's input path and stops. Otherwise it checks the name and
     * range, then takes one of three paths. If no service is bound, it binds. If a task is
     * running, it either finishes it at 100% or asks to cancel. If no task is running, it builds
     * and starts a new ffmpeg run. Passing true skips the overwrite prompt.
     */
    fun startExtraction(overwriteExisting: Boolean) {
        if (!hasSource) {
            if (cmdService != null) {
                inputPath = cmdService!!.inputPath
                loadVideo(inputPath)
            }
            return
        }
        // A null or empty filename shows a toast and stops.
        if (findViewById<AppCompatEditText>(R.id.filename).text == null) {
            Toast.makeText(this, R.string.fieldsempty, Toast.LENGTH_LONG)
                .show()
            return
        }
        if (findViewById<AppCompatEditText>(R.id.filename).text!!.isEmpty()) {
            Toast.makeText(this, R.string.fieldsempty, Toast.LENGTH_LONG)
                .show()
            return
        }

        //Let's start audio extraction
        pausePlayback()
        // Both output folders are created when missing, whatever the mode.
        val audioFolder = MediaUtils.audioFolderPath
        val audioDir = File(audioFolder)
        if (!audioDir.exists()) {
            audioDir.mkdirs()
        }
        val videoFolder = MediaUtils.videoFolderPath
        val videoDir = File(videoFolder)
        if (!videoDir.exists()) {
            videoDir.mkdirs()
        }
        val outPutFilePath: String
        val duration = trimEndMs - trimStartMs

        // The range must be longer than 4 s; a range from 10000 to 14000 is exactly 4000 ms and is
        // rejected.
        if (duration <= 4_000L) {
            Toast.makeText(this, R.string.filesmal, Toast.LENGTH_SHORT).show()
            return
        }

        //Continue ffmpeg commands
        if (cmdService != null) {
            // At 100% the task is marked complete and the output scanned; below that, the user is
            // asked about cancelling.
            if (cmdService!!.running) {
                if (cmdService!!.getProgressPercent() == 100) {
                    cmdService!!.completeTask()
                    SongActions.scanMediaFiles(this, File(outputPath!!))
                    EventBus.getDefault().post("ffmpeg_excte")
                    s0.a.a.e_2.c(this, "scanning").show()
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.operation_progrs))
                    builder.setMessage(getString(R.string.cancel_task))
                    builder.setPositiveButton(android.R.string.ok, VideoEditorActionListener(0, this))
                    builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    val dialog: Dialog = builder.create()
                    dialog.show()
                }
            } else {
                //Continue ffmpeg command
                if (isAudioMode) {
                    // The output name is the trimmed filename plus the format, so "clip" in MP3
                    // mode gives "clip.MP3".
                    outPutFilePath = audioFolder + File.separator + findViewById<AppCompatEditText>(R.id.filename).text.toString().trim { it <= ' ' } + "." + audioFormat
                } else {
                    // Video output keeps the input file's extension.
                    outPutFilePath =
                        videoFolder + File.separator + findViewById<AppCompatEditText>(R.id.filename).text.toString().trim { it <= ' ' } + "." + FileUtils.getFileExtension(
                            inputPath
                        )
                }
                // Stored even when the overwrite prompt appears.
                outputPath = outPutFilePath

                //If output file exist, prompt and return
                if (File(outPutFilePath).exists() && !overwriteExisting) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.warnig))
                    builder.setMessage(getString(R.string.file_exist))
                    builder.setPositiveButton(R.string.overwrite, VideoEditorActionListener(1, this))
                    builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    val dialog: Dialog = builder.create()
                    dialog.show()
                } else {

                    //Build the trim command
                    val startTime =
                        formatTime(trimStartMs.toInt() / 1_000)
                    val endTime =
                        formatTime((trimEndMs - trimStartMs).toInt() / 1_000)
                    val command = "${if (isAudioMode) "-vn -f $audioFormat" else ffmpegCodecArgs} -ss $startTime -t $endTime"

                    //Start ffmpeg service with the current command
                    val svc = cmdService
                    val inputFile = inputPath
                    val outputFile = outputPath

                    // totalDuration is given to the service in whole seconds.
                    val dur = (trimEndMs - trimStartMs).toInt()
                    val dur2 = dur / 1_000
                    if (svc!!.running) {
                        Toast.makeText(svc, R.string.operation_progrs, Toast.LENGTH_LONG)
                            .show()
                    } else {
                        svc.totalDuration = dur2
                        // running is set before the worker thread starts, so a second click sees
                        // the task as running.
                        svc.running = true
                        svc.inputPath = inputFile
                        val ffCmd: FfCmd = svc.ffCmd
                        Objects.requireNonNull(ffCmd)
                        val options = ArrayList<String>()
                        val inputs = ArrayList<String>()
                        // A missing input clears running, so later attempts are not blocked.
                        if (!File(inputFile!!).exists()) {
                            svc.running = false
                            Toast.makeText(this, "File does not exists", Toast.LENGTH_LONG).show()
                            return
                        }
                        inputs.add(inputFile)
                        // "-y" lets ffmpeg replace an existing output without asking; the
                        // overwrite prompt above has already dealt with that case.
                        options.add("-y")
                        if (!TextUtils.isEmpty(command)) {
                            // The command is split on single spaces, so each flag and value
                            // becomes its own argument.
                            Collections.addAll(options, *command.trim { it <= ' ' }.split(" ").toTypedArray())
                        }
                        if (TextUtils.isEmpty(outputFile)) {
                            throw RuntimeException("empty path")
                        }
                        if (inputs.isEmpty()) {
                            throw RuntimeException("input path not specified")
                        }
                        if (TextUtils.isEmpty(outputFile)) {
                            throw RuntimeException("output  path not specified")
                        }
                        // Argument order: every input behind "-i", then the options, then the output path
                        val commandLine = ArrayList<String>()
                        // With the example above, the list is "-i", input, "-y", "-vn", "-f",
                        // "MP3", "-ss", "00:01:05", "-t", "00:01:00", output.
                        for (input in inputs) {
                            commandLine.add("-i")
                            commandLine.add(input)
                        }
                        for (option in options) {
                            commandLine.add(option)
                        }
                        commandLine.add(outputFile!!)
                        val ffmpegCommand = FfmpegCommand(commandLine, outputFile, ffCmd)
                        val ffmpegCallback = FfmpegCallback(svc, outputFile)
                        val task: Runnable = FfmpegTask(ffmpegCommand, ffmpegCallback).runnable
                        // ffmpeg runs on its own thread, so the UI keeps responding.
                        Thread(task).start()
                        // Any queued message 9 is replaced by one sent 200 ms later.
                        val message = svc.handler.obtainMessage(9)
                        svc.handler.removeMessages(9)
                        svc.handler.sendMessageDelayed(message, 200L)
                        svc.onTaskStarted()
                    }
                    findViewById<ProgressBar>(R.id.loading).setVisibility(View.VISIBLE)
                }
            }
        } else {
            // After binding, onServiceConnected clicks export again, which comes back here with
            // the service set.
            svc = ServiceBinder.bindToService(this, this)
        }
    }

    /**
     * Formats whole seconds as HH:MM:SS; for example, 3725 gives "01:02:05".
     */
    private fun formatTime(totalSeconds: Int): String {
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val secs = totalSeconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    /**
     * Each play or pause replaces any queued progress message with one sent 300 ms later.
     */
    override fun onPlayPause(player: MediaPlayer2?) {
        progressHandler?.removeMessages(progress_MSG)
        progressHandler?.let {
            it.sendMessageDelayed((it.obtainMessage(progress_MSG)), 300)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Stops and releases the inner player and resets both state codes to 0. It then releases the
     * view and ends the native profile begun in onCreate. The inner try lets a failed stop still
     * reach release(true).
     */
    private fun releasePlayer() {
        try {
            val player = mediaPlayer ?: return
            player.mMediaPlayer?.let {
                try {
                    it.stop()
                    player.mMediaPlayer!!.release()
                    player.mMediaPlayer = null
                    player.currentStateCode = 0
                    player.targetStateCode = 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mediaPlayer!!.release(true)
            abMediaPlayer.native_profileEnd()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Records the target and the current position for updateProgress, even when no seek is issued.
     * The player seeks only once durationMs is known and the target differs from the last one
     * sent.
     */
    private fun seekTo(ms: Long) {
        if (mediaPlayer!!.getmMediaPlayer() == null) {
            return
        }
        pendingSeekMs = ms
        pendingSeekBaseMs = mediaPlayer!!.getmMediaPlayer()!!.currentPosition
        if (durationMs > 0) {
            if (lastSeekPosition != ms.toFloat()) {
                mediaPlayer!!.seekTo(ms)
                lastSeekPosition = ms.toFloat()
            }
        }
    }

    /**
     * Allows at most one relative seek per 200 ms of elapsedRealtime, measured from the player's
     * live position.
     */
    private fun seekRelative(deltaMs: Long) {
        if (mediaPlayer!!.getmMediaPlayer() == null) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        if (now - lastSeekByElapsed > 200) {
            lastSeekByElapsed = now
            val currentMs = mediaPlayer!!.getmMediaPlayer()!!.currentPosition
            seekTo(currentMs + deltaMs)
        }
    }
    
}

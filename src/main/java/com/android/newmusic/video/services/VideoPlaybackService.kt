/*
 * Runs video playback in the background as a foreground service. An in-process caller binds
 * through LocalBinder and hands over a player with its playlist, index, history, repeat and
 * shuffle settings through attachPlayer. After that, notification buttons, EventBus string events
 * and the player's own callbacks drive playback. Moving to another video goes through
 * selectNextIndex, which reads repeatMode, shuffleEnabled and playHistory and writes nextIndex and
 * previousIndex; playVideo then builds, prepares, reattaches and starts a fresh player for the
 * chosen path. playerState, isPlaying and hasAudioFocus are shared by these paths, and pause,
 * resume, stop and title reads synchronize on the service.
 */
package com.android.newmusic.video.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager
import android.widget.RemoteViews

import com.android.media.video.player.abMediaPlayer
import com.android.newmusic.db.AppDatabase
import com.android.newmusic.video.activity.VideoActivity
import app.config.PreferanceUtilsDefault
import app.files.FileUtils
import video.service.ServiceAudioFocusListener
import app.lock.ui.SettingsStore
import media.player.api.MediaPlayer2

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.media.util.MediaUtils
import video.player.vqplayer.R

import java.util.Random
import java.util.Stack

class VideoPlaybackService : Service() {

    companion object {
        const val ZERO = 0
    }

    /**
     * Set by attachPlayer or by playVideo; while it is null, the position, duration and title
     * getters return -1 or null, and isPlayerActive is false.
     */
    var mediaPlayer: MediaPlayer2? = null

    private val binder = LocalBinder()

    private var enabled = true
    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }
    private var audioManager: AudioManager? = null
    /**
     * Keeps updateAudioFocus from asking twice while focus is held and from abandoning focus it
     * never got.
     */
    private var hasAudioFocus = false

    /**
     * The same listener instance is passed to both requestAudioFocus and abandonAudioFocus, so the
     * abandon call matches the earlier request.
     */
    private val focusListener = ServiceAudioFocusListener(this)

    private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    /**
     * Registered in onCreate and unregistered in onDestroy; it pauses playback when the system
     * reports that audio is becoming noisy, such as when headphones are unplugged.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.action, ignoreCase = true)) {
                pausePlayback()
            }
        }
    }

    /**
     * The state has to be set to 2 before resumePlayback, because isPlayerActive refuses states
     * -1, 0 and 1 and would leave the player unstarted.
     */
    private val preparedListener = MediaPlayer2.MediaPreparedCallback { mp ->
        playerState = 2
        resumePlayback()
    }

    /**
     * Decides what follows a finished video. Example: with 4 videos, index 3, repeat off and no
     * shuffle, playback stops and the native profile ends. Any exception, such as a null playlist
     * hitting the non-null assertion, is printed and swallowed.
     */
    private val completionListener = MediaPlayer2.CompletionListener {
        playerState = 5
        try {
            val isAutoPlay = PreferanceUtilsDefault.getInstance(this).isAutoPlayNext()
            if (isAutoPlay) {
                // Only the last index in order is checked here. For earlier indexes, repeat-one and
                // shuffle, playNext picks the next video through selectNextIndex.
                if (currentIndex == playlist!!.size - 1 && repeatMode != 1 && !shuffleEnabled) {
                    when {
                        // repeat the whole playlist from the start
                        repeatMode == 2 -> {
                            // With an index of -1, the in-order branch of selectNextIndex computes
                            // -1 + 1 = 0, so the playlist restarts at its first video.
                            currentIndex = -1
                            nextIndex = currentIndex
                            previousIndex = currentIndex
                            playHistory = Stack()
                            playNext()
                        }
                        else -> stopPlayback(true)
                    }
                } else {
                    // With repeat-one, selectNextIndex sets nextIndex to currentIndex, so the same
                    // video plays again.
                    playNext()
                    // A shuffle round that has played every video has no next one.
                    if (nextIndex == -1) stopPlayback(true)
                }
            } else {
                stopPlayback(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marking the state -1 makes isPlayerActive false, so later pause and resume calls leave this
     * player alone until a new one is prepared.
     */
    private val errorListener = MediaPlayer2.ErrorListener { _, _, _ ->
        playerState = -1
        true
    }

    /**
     * The path of the video now playing; save-time uses it for the stored position, and next and
     * previous overwrite it from the playlist.
     */
    private var currentVideoPath: String? = null
    var playlist: ArrayList<String>? = null
    var currentIndex: Int = 0
    /**
     * Both indexes use -1 for "none". They are rewritten on each selectNextIndex call and read by
     * playNext, the previous action and completion.
     */
    private var nextIndex: Int = 0
    private var previousIndex: Int = 0
    private var repeatMode: Int = 0
    private var shuffleEnabled: Boolean = false
    /**
     * Created lazily on first shuffle draw and reseeded from the clock whenever a shuffle round
     * restarts under repeat.
     */
    private var random: Random? = null
    /**
     * Indexes already played in shuffle: playNext pushes onto it and the previous action pops from
     * it. Its size decides when a shuffle round is over.
     */
    var playHistory: Stack<Int>? = null

    /** Repeat mode (0 off, 1 one, 2 all) and shuffle, as the player screen takes them back. */
    val playMode: Int
        get() = repeatMode
    val isShuffleOn: Boolean
        get() = shuffleEnabled

    private var notificationManager: NotificationManager? = null

    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 started, 4 paused, 5 completed
    private var playerState: Int = 0

    /**
     * The last id from onStartCommand. stopSelf with an id stops the service only when that id is
     * the most recent start.
     */
    private var startId = -1

    /**
     * Written by pause, resume and attachPlayer. updateNotification reads it for the play/pause
     * icon, the toggle action reads it to pick pause or resume, and onUnbind reads it to decide
     * whether to stop.
     */
    var isPlaying = false
        private set

    /**
     * The noisy receiver and the EventBus subscription registered here are undone in onDestroy,
     * which also gives up any held audio focus.
     */
    override fun onCreate() {
        super.onCreate()
        PreferenceManager.getDefaultSharedPreferences(this)

        getSharedPreferences("localpref", Context.MODE_PRIVATE)

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        registerReceiver(noisyReceiver, noisyFilter)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        updateAudioFocus(false)
        unregisterReceiver(noisyReceiver)
        super.onDestroy()
    }

    override fun onRebind(intent: Intent?) {

    }

    /**
     * Stops and releases the player when the last client leaves while nothing is playing.
     * Returning true makes a later bind call onRebind.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        if (!isPlaying) stopPlayback(false)
        return true
    }

    /**
     * Every bind returns the same LocalBinder, whose service property gives in-process callers
     * this instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    inner class LocalBinder : Binder() {
        val service: VideoPlaybackService
            get() = this@VideoPlaybackService
    }

    /**
     * Does nothing before onCreate has set audioManager. A denied request leaves hasAudioFocus
     * false, so the next call tries again. The bgm_state parameter is set to true only on a grant
     * and to false only on an abandon.
     */
    fun updateAudioFocus(shouldRequest: Boolean) {
        val audioManager = this@VideoPlaybackService.audioManager ?: return

        if (shouldRequest) {
            if (!hasAudioFocus) {
                val result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioManager.setParameters("bgm_state=true;")
                    hasAudioFocus = true
                }
            }
        } else {
            if (hasAudioFocus) {
                audioManager.abandonAudioFocus(focusListener)
                audioManager.setParameters("bgm_state=false;")
                hasAudioFocus = false
            }
        }
    }

    /**
     * Creates the channel only when the id is not yet registered: low importance, no sound,
     * vibration or lights, and visible on the lock screen. The id is returned for
     * Notification.Builder. It needs onCreate to have run, because notificationManager is asserted
     * non-null.
     */
    fun ensureNotificationChannel(): String {
        val notificationManager = notificationManager!!
        val notificationChannelId = "my_service"
        if (notificationManager.getNotificationChannel(notificationChannelId) == null) {
            val notificationCh = NotificationChannel(notificationChannelId, getString(R.string.video_player), NotificationManager.IMPORTANCE_LOW)
            notificationCh.lightColor = Color.BLUE
            notificationCh.enableLights(false)
            notificationCh.setSound(null, null)
            notificationCh.enableVibration(false)
            notificationCh.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationCh)
        }
        return notificationChannelId
    }

    /**
     * Both indexes are reset to -1 first, so a null playlist or a null shuffle history returns
     * with no next and no previous video.
     */
    fun selectNextIndex() {
        try {
            nextIndex = -1
            previousIndex = -1
            val playlist = this.playlist ?: return
            val listSize = playlist.size
            // With one video, the draw loop below could never find an index other than
            // currentIndex. Because this writes shuffleEnabled back, shuffle stays off for short
            // lists after this call.
            if (shuffleEnabled && listSize <= 2) shuffleEnabled = false

            when {
                // repeat the current video
                repeatMode == 1 -> {
                    previousIndex = currentIndex
                    nextIndex = currentIndex
                }

                shuffleEnabled -> {
                    val history = playHistory ?: return
                    // The previous video is the top of the history. Entries outside the playlist's
                    // range, such as after the list has shrunk, are popped until a valid one is
                    // found or the stack is empty, which gives -1.
                    if (history.isNotEmpty()) {
                        previousIndex = history.peek()
                        while (previousIndex < 0 || previousIndex >= playlist.size) {
                            history.removeAt(history.size - 1)
                            if (history.isNotEmpty()) previousIndex = history.peek()
                            else {
                                previousIndex = -1
                                break
                            }
                        }
                    }

                    // A round is over when the history plus the current video equals the list
                    // size. Example: with 5 videos and 4 in history, repeat off gives no next
                    // video, and completion then stops. Repeat on clears the history and reseeds.
                    if (history.size + 1 == listSize) {
                        if (repeatMode == 0) {
                            nextIndex = -1
                            return
                        } else {
                            history.clear()
                            random = Random(System.currentTimeMillis())
                        }
                    }

                    val random = random ?: Random(System.currentTimeMillis()).also {
                        this.random = it
                    }
                    // Draws until the index is neither current nor in the history. Example: with 5
                    // videos, current 2 and history [0, 3], only 1 or 4 are accepted.
                    do {
                        nextIndex = random.nextInt(listSize)
                    } while (nextIndex == currentIndex || history.contains(nextIndex))
                }

                else -> {
                    // At index 0, previous stays -1. Next wraps to 0 at the end only when repeat
                    // is on, and that can only be mode 2 here because mode 1 was handled above.
                    // Example: with size 3 and index 2, next is 0 and previous is 1.
                    if (currentIndex > 0) previousIndex = currentIndex - 1
                    if (currentIndex + 1 < listSize) nextIndex = currentIndex + 1
                    else if (repeatMode != 0) nextIndex = 0
                }
            }
        } catch (e: Exception) {
            // selection failures leave the indexes as they are
        }
    }

    /**
     * Returns -1 without a player; onMessageEvent checks this value against 5000 and 10000 before
     * saving it.
     */
    fun getPosition(): Long {
        val mp = mediaPlayer ?: return -1
        return mp.currentPosition
    }

    fun getMediaDuration(): Long {
        val mp = mediaPlayer ?: return -1
        return mp.duration
    }

    /**
     * Returns the file name taken from the player's current source, read under the same lock as
     * pause, resume and stop.
     */
    fun getCurrentTitle(): String? {
        synchronized(this) {
            val mp = mediaPlayer ?: return null
            val maybeFrom = mp.currentSource()
            return FileUtils.getFileNameFromPath(maybeFrom)
        }
    }

    // error, idle and preparing players cannot be controlled
    val isPlayerActive: Boolean
        get() {
            val state = playerState
            if (mediaPlayer != null) {
                when (state) {
                    -1, 0, 1 -> return false
                    else -> return true
                }
            } else {
                return false
            }
        }

    /**
     * Returns without change when there is no next video. Otherwise it pushes the outgoing index
     * onto the history (shuffle only, not repeat-one) before currentIndex is overwritten, then
     * releases the old player and builds a new one.
     */
    fun playNext() {
        try {
            selectNextIndex()
            if (nextIndex == -1) return
            else {
                if (shuffleEnabled && repeatMode != 1) playHistory?.push(currentIndex)
                currentIndex = nextIndex
                currentVideoPath = playlist!![nextIndex]
                releasePlayer()
                playVideo(currentVideoPath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Acts only on an active player that is actually playing, recording state 4 and clearing
     * isPlaying.
     */
    fun pausePlayback() {
        synchronized(this) {
            if (isPlayerActive) {
                val mp = mediaPlayer
                if (mp!!.isPlaying) {
                    mp.pause()
                    playerState = 4
                    isPlaying = false
                }
            }
        }
    }

    /**
     * Starts only an active player, but requests audio focus in every case.
     */
    fun resumePlayback() {
        synchronized(this) {
            if (isPlayerActive) {
                mediaPlayer!!.start()
                playerState = 3
                isPlaying = true
            }
            updateAudioFocus(true)
        }
    }

    /**
     * Reset comes before release. State 0 keeps isPlayerActive false until a newly prepared player
     * sets it again.
     */
    fun releasePlayer() {
        try {
            val mp = mediaPlayer
            if (mp != null) {
                mp.reset()
                mp.release()
                playerState = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listeners and isPlaying are always taken from the given player. The state, playlist,
     * index, history, repeat, shuffle and path are copied only when videoList is non-null, and the
     * list and stack are kept as the same objects the caller passed.
     */
    fun attachPlayer(player: MediaPlayer2, state: Int, playHistory: Stack<Int>?, videoList: ArrayList<String>?, currentIndex: Int, repeatMode: Int, enableShuffle: Boolean, clickedVideo: String?) {
        mediaPlayer = player
        player.setOnPreparedListener(preparedListener)
        player.setOnCompletionListener(completionListener)
        player.setOnErrorListener(errorListener)
        isPlaying = player.isPlaying

        if (videoList != null) {
            this.playerState = state
            this.playlist = videoList
            this.currentIndex = currentIndex
            this.playHistory = playHistory
            this.repeatMode = repeatMode
            this.shuffleEnabled = enableShuffle
            this.currentVideoPath = clickedVideo
        }
        updateNotification()
        updateAudioFocus(true)
    }

    /**
     * Builds a new player for every call and chooses its decoder from the per-path value stored in
     * the database. Any failure while loading or preparing is printed and leaves playback stopped.
     */
    fun playVideo(path: String?) {
        try {
            val mp = abMediaPlayer()
            mediaPlayer = mp
            abMediaPlayer.native_setLogLevel(8)

            var decoder: Int

            if (path != null) {
                val database = AppDatabase.getInstance(this)
                val storedDecoder = database.videoDao().getDecoderType(path)

                // Example: a stored 1 gives decoder 1, and a stored 0 or any other value gives 0.
                // configurePlayerOptions then receives false as its third argument only for
                // decoder 1.
                if (storedDecoder == 1) decoder = 1
                else decoder = 0

            } else {
                decoder = 0
            }

            MediaUtils.configurePlayerOptions(mp, true, decoder != 1)

            val uri = Uri.parse(path)
            mediaPlayer!!.setDataSource(this, uri, null)
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // prepare() runs synchronously here, so the player is prepared (2) once it returns.
            mediaPlayer!!.prepare()
            playerState = 2

            // videoList is null, so playlist, index, history, repeat and shuffle settings stay
            // unchanged. Only the listeners, isPlaying, the notification and audio focus are
            // refreshed; then the prepared video starts.
            attachPlayer(mp, -1, null, null, -1, -1, false, null)
            resumePlayback()
            updateNotification()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stops and releases the player, sets the state to 0 and stops the service by its last start
     * id. Only when releaseMediaPlayer is true does it also end the native profile, as save-time
     * and completion do.
     */
    fun stopPlayback(releaseMediaPlayer: Boolean) {
        synchronized(this) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.release()
                    playerState = 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            stopSelf(startId)

            if (releaseMediaPlayer) {
                try {
                    abMediaPlayer.native_profileEnd()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("NewApi")
    fun updateNotification() {
        try {
            val remoteViewBig = RemoteViews(packageName, R.layout.layout_vid_notification_expanded)
            val remoteView = RemoteViews(packageName, R.layout.layout_vid_notification)
            remoteView.setImageViewResource(R.id.albumArt, R.drawable.music_default)
            remoteViewBig.setImageViewResource(R.id.albumArt, R.drawable.music_default)
            remoteView.setTextViewText(R.id.trackname, getCurrentTitle())
            remoteViewBig.setTextViewText(R.id.txt_title, getCurrentTitle())

            if (isPlaying) {
                remoteView.setImageViewResource(R.id.play_pause, R.drawable.ic_pause_white)
                remoteViewBig.setImageViewResource(R.id.play_pause, R.drawable.ic_pause_white)
            } else {
                remoteView.setImageViewResource(R.id.play_pause, R.drawable.ic_play_arrow_black_24dp)
                remoteViewBig.setImageViewResource(R.id.play_pause, R.drawable.ic_play_arrow_black_24dp)
            }

            /* Playback Pause / Resume */
            var componentName = ComponentName(this, VideoPlaybackService::class.java)
            var openIntent = Intent("action_toggle_pause_noti")
            openIntent.component = componentName
            // All button intents share request code 0. They stay distinct pending intents because
            // their actions differ.
            var notipi = PendingIntent.getService(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE)
            remoteView.setOnClickPendingIntent(R.id.play_pause, notipi)
            remoteViewBig.setOnClickPendingIntent(R.id.play_pause, notipi)

            /* Previous */
            openIntent = Intent("action_previous")
            openIntent.component = componentName
            notipi = PendingIntent.getService(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE)
            remoteViewBig.setOnClickPendingIntent(R.id.previous, notipi)

            /* Skip track */
            openIntent = Intent("action_next")
            openIntent.component = componentName
            notipi = PendingIntent.getService(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE)
            remoteView.setOnClickPendingIntent(R.id.next, notipi)
            remoteViewBig.setOnClickPendingIntent(R.id.next, notipi)

            /* Close Service / Exit */
            openIntent = Intent("video.player.music.action_close")
            openIntent.component = componentName
            notipi = PendingIntent.getService(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE)
            remoteView.setOnClickPendingIntent(R.id.close, notipi)
            remoteViewBig.setOnClickPendingIntent(R.id.close, notipi)

            var builder: Notification.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = Notification.Builder(this, ensureNotificationChannel())
            } else {
                builder = Notification.Builder(this)
            }

            builder.setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(false)
                    .setOngoing(true)

            // Tapping the notification body opens VideoActivity. FLAG_UPDATE_CURRENT refreshes any
            // existing pending intent for it.
            val pendingIntent = PendingIntent.getActivity(this, 0, Intent(this, VideoActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            remoteView.setOnClickPendingIntent(R.id.content, pendingIntent)
            remoteViewBig.setOnClickPendingIntent(R.id.content, pendingIntent)

            builder.setVisibility(Notification.VISIBILITY_PUBLIC)
            val notification = builder.build()
            notification.contentView = remoteView
            notification.bigContentView = remoteViewBig

            // Reusing id 2 on every call replaces the one foreground notification instead of
            // adding another.
            startForeground(2, notification)
        } catch (e: NoSuchMethodError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Delivered on the main thread. Close-service stops without ending the native profile.
     * Save-time writes the last position to the database only when more than 5000 has been played
     * and more than 10000 remains. Example: duration 60000 at position 55000 leaves 5000, so no
     * write happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String?) {
        if (event != null) {
            when (event) {
                "video.player.music.action_closeservice" -> stopPlayback(false)
                "video.player.music.action_savetime" -> {
                    val videoPath = currentVideoPath
                    val currentPosition = getPosition()
                    val duration = getMediaDuration()

                    if (videoPath != null) {
                        val remainingDuration = duration - currentPosition
                        if (currentPosition > 5000 && remainingDuration > 0 && remainingDuration > 10000)
                            // The database write runs in a coroutine, off the main thread that
                            // delivered the event.
                            GlobalScope.launch {
                                AppDatabase.getInstance(this@VideoPlaybackService).videoDao().updateLastPos(currentPosition, videoPath)
                            }
                    }

                    // Creates the shared SettingsStore on first use. The progress is then saved
                    // whether or not the database write happened.
                    if (SettingsStore.instance == null) {
                        SettingsStore.instance = SettingsStore(this)
                    }
                    SettingsStore.instance!!.saveProgress(currentVideoPath, getPosition(), getMediaDuration())
                    stopPlayback(true)
                }
            }
        }
    }

    /**
     * Records the start id for stopSelf and dispatches on the intent's action. START_NOT_STICKY
     * keeps the system from recreating the service on its own after it is killed.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        this.startId = startId
        val action = intent.action
        intent.getStringExtra("command")
        if ("action_toggle_pause_noti" == action) {
            if (mediaPlayer != null) {
                try {
                    if (isPlaying) pausePlayback() else resumePlayback()
                    // Refreshes the notification so the play/pause icon matches the new isPlaying
                    // value.
                    updateNotification()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } else if ("action_next" == action) {
            playNext()
        } else if ("action_previous" == action) {
            try {
                // Uses previousIndex from selectNextIndex, falling back to index 0 when it is -1.
                // In shuffle, the popped top is that same index. Example: with history [4, 1] and
                // current 3, the service plays 1 and the history becomes [4]. With repeat-one,
                // previousIndex is the current index, so the same video restarts.
                selectNextIndex()
                currentIndex = if (previousIndex == -1) 0 else previousIndex
                if (shuffleEnabled && repeatMode != 1 && previousIndex != -1) playHistory?.pop()
                currentVideoPath = playlist!![currentIndex]
                releasePlayer()
                playVideo(currentVideoPath)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if ("video.player.music.action_close" == action) {
            // Close saves the position first, as the save-time event does, then stops.
            onMessageEvent("video.player.music.action_savetime")
        }
        return Service.START_NOT_STICKY
    }
}

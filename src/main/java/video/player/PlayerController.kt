/*
 * A video view built on ZoomView that owns one MediaPlayer2 engine, one render view and the audio
 * focus, and tracks playback as a current and a target state. setVideoPath or setVideoURI stores
 * the source and calls openVideo, which releases any old engine, takes audio focus, builds an
 * abMediaPlayer with the chosen decoder mode, attaches the shared listener objects and starts
 * asynchronous preparation. Until the engine is past preparing, start, pause and seekTo only
 * record the target state or a pending seek. The property block near the end exposes this state to
 * the listeners and the player screen.
 */
package video.player

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TableLayout
import android.widget.TextView
import app.data.dao.VideoDaoImpl
import app.lock.ui.SettingsStore
import app.media.util.MediaUtils
import app.playlist.data.updateVideoTimeTask
import com.google.android.material.snackbar.Snackbar
import com.android.media.video.player.abMediaPlayer
import com.android.newmusic.db.AppDatabase
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media.player.api.MediaPlayer2
import media.player.api.TrackInfo
import media.player.base.MediaPlayerBase
import unnamed.PlaybackStopListener
import unnamed.PlayerSizeListener
import unnamed.VideoMessageHandler
import video.render.RenderView

/**
 * The context must be non-null: the first init block dereferences it to get the audio service.
 */
class PlayerController(context: Context?) : ZoomView(context) {

    private val TAG: String = "ABVideoView"
    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, so the
     * abandon call matches the request.
     */
    private val mAudioFocusListener = PlayerAudioFocusListener(this@PlayerController)
    private val mUseAudioFocus = true
    /**
     * Runs on the main looper; getHandler and delayHandler both return it, so anything posted
     * through this view's handler reaches VideoMessageHandler.
     */
    private val mHandler = Handler(Looper.getMainLooper(), VideoMessageHandler(0, this@PlayerController))

    /**
     * The surface holder set through surfaceHolder; openVideo does nothing while it is null, and
     * attachMediaPlayer binds each new engine to it.
     */
    private var mRenderEvent: RenderView.RenderEvent? = null
    var mMediaPlayer: MediaPlayer2? = null
    private var mAudioManager: AudioManager? = null
    private var mAspectRatio = aspectRatios[0]
    private var mEnableTracks = true
    /**
     * Only ever holds RENDER_SURFACE_VIEW, so mRenderType is always that value.
     */
    private val mRenderTypes: MutableList<Int> = mutableListOf<Int>()
    private var mRenderType: Int = 0

    /**
     * These listener objects are created once and attached to every new engine in
     * attachMediaPlayer, so they outlive any single engine.
     */
    val mSizeChangedListener: MediaPlayer2.OnVideoSizeChangedListener = PlayerSizeListener(0, this@PlayerController)
    val mPreparedListener: MediaPlayer2.MediaPreparedCallback = PlayerPreparedListener(this@PlayerController)
    private val mCompletionListener = PlaybackStopListener(0, this@PlayerController)
    private val mErrorListener = PlayerErrorListener(this@PlayerController)
    /**
     * Despite its name, it is attached as the engine's subtitle listener.
     */
    private val mBufferingListener = SubtitleListener(this@PlayerController)
    /**
     * Registered on each new render view in setRenderView and removed from the old one, so only
     * the current view reports surface events.
     */
    val mSHCallback: RenderView.RenderCallback = SurfaceStateListener(this@PlayerController)

    /**
     * Set through surfaceWidth and surfaceHeight; when both are positive, setRenderView passes
     * them to a new render view as its sample aspect ratio.
     */
    private var mSurfaceWidth: Int = 0
    private var mSurfaceHeight: Int = 0
    /**
     * Never reassigned in this class, so every render view is given rotation 0.
     */
    private var mVideoRotation = 0

    private var mVideoUri: Uri? = null
    private var mVideoPath: String? = null
    /**
     * Cleared by setVideoURI, so every source is opened without headers.
     */
    private var mHeaders: Map<String, String>? = null

    private var mRenderView: RenderView? = null
    private var mSubTitleView: TextView? = null
    private var mPlaceSnackBarView: View? = null

    private var mOnCompletionListener: MediaPlayer2.CompletionListener? = null
    private var mOnErrorListener: MediaPlayer2.OnErrorListener? = null
    private var mOnInfoListener: MediaPlayer2.OnInfoListener? = null
    private var mOnPlayPauseListener: MediaPlayer2.PlayPauseListener? = null
    private var mOnPreparedListener: MediaPlayer2.MediaPreparedCallback? = null

    /**
     * Created by setDeveloperView; openVideo hands it each new engine and stopPlayback detaches
     * it.
     */
    private var mDeveloperView: DeveloperView? = null
    /**
     * Taken just before prepareAsync and exposed as startTime, so the time from here to the
     * prepared callback can be measured.
     */
    private var mPrepareStartTime: Long = 0
    private var mSeekStartTime: Long = 0
    /**
     * A seek requested before the engine was ready, exposed as pendingSeek; setVideoURI and any
     * in-playback seek reset it to 0.
     */
    private var mSeekWhenPrepared: Int = 0

    /**
     * Flag for the current engine: the dialog's choice if there is one, else true when the
     * database stores decoder type 1; createPlayer passes its negation to configurePlayerOptions.
     */
    private var mHardwareDecoder = false
    /**
     * Keeps request and abandon paired, so focus is requested at most once and abandoned only when
     * held.
     */
    private var mHasAudioFocus = false

    /**
     * Init blocks run in declaration order with the property initializers: every field setRender
     * reads is declared above, and mVideoWidth and mVideoHeight, declared below, are still 0 at
     * this point.
     */
    init {
        mAudioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        initRenderers()
    }

    var mVideoWidth = 0
    var mVideoHeight = 0

    /**
     * Makes the view take focus so onKeyDown receives key events.
     */
    init {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
    }

    /**
     * Current is what the engine is in, target is what callers asked for; values are -1 error, 0
     * idle, 1 preparing, 3 playing, 4 paused.
     */
    private var mCurrentState: Int = 0
    private var mTargetState: Int = 0

    /**
     * Adds the sample aspect ratio only if either part exceeds 1: (1920, 1080, 1, 1) gives "1920 x
     * 1080", (720, 576, 16, 15) gives "720 x 576[16:15]".
     */
    fun formatVideoSize(width: Int, height: Int, sarNum: Int, sarDen: Int): String {
        val builder: StringBuilder = StringBuilder()
        builder.append(width)
        builder.append(" x ")
        builder.append(height)
        if (sarNum > 1 || sarDen > 1) {
            builder.append("[").append(sarNum).append(":").append(sarDen).append("]")
        }
        return builder.toString()
    }

    /**
     * Example: 3,725,000 ms is 3725 s, so hours 1, minutes 2, seconds 5, giving "01:02:05"; 65,000
     * ms gives "01:05"; 100 hours or more drops the hour padding; 999 ms gives "00:00" and 0 or
     * less gives "--:--".
     */
    fun formatTime(msec: Long): String {
        val totalSeconds: Long = msec / 1000
        val hours: Long = totalSeconds / 3600
        val minutes: Long = totalSeconds % 3600 / 60
        val seconds: Long = totalSeconds % 60
        return if (msec <= 0) "--:--"
        else {
            if (hours >= 100) {
                String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            } else if (hours > 0) {
                String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format(Locale.US, "%02d:%02d", minutes, seconds)
            }
        }
    }

    /**
     * Type 0 and any value outside 1 to 5 both map to the unknown string.
     */
    fun getTrackTypeName(trackType: Int): String {
        return when (trackType) {
            0 -> context!!.getString(video.player.vqplayer.R.string.unknown)
            1 -> context!!.getString(video.player.vqplayer.R.string.video)
            2 -> context!!.getString(video.player.vqplayer.R.string.audio)
            3 -> context!!.getString(video.player.vqplayer.R.string.timedtext)
            4 -> context!!.getString(video.player.vqplayer.R.string.subtitle)
            5 -> context!!.getString(video.player.vqplayer.R.string.metadata)
            else -> context!!.getString(video.player.vqplayer.R.string.unknown)
        }
    }

    /**
     * Returns at once without an audio manager. The flag is set only on a granted request, so a
     * denied one is tried again on the next call; the bgm_state parameter is set on grant and
     * cleared on abandon.
     */
    private fun setAudioFocus(bFocus: Boolean) {
        val audioManager: AudioManager = mAudioManager ?: return
        if (bFocus) {
            if (!mHasAudioFocus) {
                if (audioManager.requestAudioFocus(
                        mAudioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN
                    ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                ) {
                    mAudioManager!!.setParameters("bgm_state=true;")
                    mHasAudioFocus = true
                }
            }
        } else if (mHasAudioFocus) {
            audioManager.abandonAudioFocus(mAudioFocusListener)
            mAudioManager!!.setParameters("bgm_state=false;")
            mHasAudioFocus = false
        }
    }

    /**
     * Returns null when no URI is set. The stored decoder type is read from the database only when
     * a path is known and no dialog choice exists; that read happens on the calling thread.
     */
    fun createPlayer(playerType: Int): MediaPlayer2? {
        var mediaPlayer: MediaPlayer2? = null
        if (mVideoUri != null) {
            val abmediaPlayer: abMediaPlayer = abMediaPlayer()
            var hardwareDecoder = false
            if (mVideoPath != null && decoderChosen == null) {
                val mTableVideoDao: VideoDaoImpl =
                    AppDatabase.getInstance(context).videoDao() as VideoDaoImpl
                val pos: Int = mTableVideoDao.getDecoderType(mVideoPath!!)
                hardwareDecoder = pos == 1
            }
            mHardwareDecoder = decoderChosen ?: hardwareDecoder
            MediaUtils.configurePlayerOptions(abmediaPlayer, true, !mHardwareDecoder)
            mediaPlayer = abmediaPlayer
        }
        return mediaPlayer
    }

    private fun initRenderers() {
        mRenderTypes.clear()
        mRenderTypes.add(RENDER_SURFACE_VIEW as Int)
        mRenderType = mRenderTypes.get(0)
        setRender(mRenderType)
    }

    /**
     * Reports 0 while no render view exists.
     */
    fun getAspectRatio(): Int {
        return if (this.mRenderView != null && this.mAspectRatio != -1) {
            this.mAspectRatio
        } else {
            0
        }
    }

    /**
     * With no render view, or with -1, the call is ignored and the stored ratio is not updated.
     */
    fun setAspectRatio(aspectRatio: Int) {
        if (this.mRenderView != null && aspectRatio != -1) {
            mAspectRatio = aspectRatio
            this.mRenderView!!.setAspectRatio(aspectRatio)
        }
    }

    /**
     * Returns 0 until the engine is past preparing.
     */
    fun getCurrentPosition(): Int {
        return if (this.isInPlaybackState) mMediaPlayer!!.currentPosition.toInt() else 0
    }

    fun getCurrentState(): Int {
        return mCurrentState
    }

    fun setCurrentState(state: Int) {
        mCurrentState = state
    }

    /**
     * Returns -1 until the engine is past preparing, so callers can tell that no duration is known
     * yet.
     */
    fun getDuration(): Int {
        return if (this.isInPlaybackState) mMediaPlayer!!.duration.toInt() else -1
    }

    val trackInfo: Array<TrackInfo>?
        get() = if (mMediaPlayer == null) {
            null
        } else {
            mMediaPlayer!!.getInfo()
        }

    fun getmMediaPlayer(): MediaPlayer2? {
        return mMediaPlayer
    }

    /**
     * Engines other than abMediaPlayer, and a missing engine, report normal speed 1.0; setSpeed
     * ignores them.
     */
    fun getSpeed(): Float {
        val player: MediaPlayer2? = mMediaPlayer
        return if (player != null && player is abMediaPlayer) {
            player.getSpeed()
        } else {
            1.0f
        }
    }

    fun setSpeed(pitch: Float) {
        val player: MediaPlayer2? = mMediaPlayer
        if (player != null && player is abMediaPlayer) {
            player.setSpeed(pitch)
        }
    }

    /**
     * True for playing, paused, or any other state set through setCurrentState besides -1, 0 and
     * 1, as long as an engine exists.
     */
    private val isInPlaybackState: Boolean
        get() = mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING

    fun isPlaying(): Boolean {
        return this.isInPlaybackState && mMediaPlayer!!.isPlaying()
    }

    /**
     * Needs both a URI and a surface holder, otherwise nothing happens. release(false) keeps the
     * target state so a pending play survives the reopen; listeners are attached before
     * setDataSource and prepareAsync so no callback is missed. Error handling differs: an
     * IOException calls the completion listener even with a null engine, an
     * IllegalArgumentException does not, and any other Throwable calls it only when an engine
     * exists.
     */
    fun openVideo() {
        if (mVideoUri != null && mRenderEvent != null) {
            release(false)
            setAudioFocus(true)
            try {
                mMediaPlayer = createPlayer(MEDIA_PLAYER_APIINT_MEDIA_PLAYER)
                attachMediaPlayer(mMediaPlayer)
                mMediaPlayer!!.setDataSource(context, mVideoUri, mHeaders)
                mPrepareStartTime = System.currentTimeMillis()
                mMediaPlayer!!.prepareAsync()
                if (mDeveloperView != null) mDeveloperView!!.setPlayer(mMediaPlayer)
                mCurrentState = STATE_PREPARING
            } catch (ex: IOException) {
                val message = "Unable to open content: $mVideoUri"
                mCurrentState = STATE_ERROR
                mTargetState = STATE_ERROR
                mOnCompletionListener?.onCompletion(mMediaPlayer)
            } catch (ex: IllegalArgumentException) {
                val message = "Unable to open content: $mVideoUri"
                mCurrentState = STATE_ERROR
                mTargetState = STATE_ERROR
            } catch (t: Throwable) {
                val message = "Unable to open content: " + mVideoUri + t.message
                mCurrentState = STATE_ERROR
                mTargetState = STATE_ERROR
                mMediaPlayer?.let { mOnCompletionListener?.onCompletion(it) }
            }
        }
    }

    /**
     * Outside playback the current position reads 0, so this stores a pending seek of 1000 ms.
     */
    fun seekForward() {
        try {
            val current: Int = getCurrentPosition() + 1000
            seekTo(current)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When not ready, only the target changes. When ready but not playing, the current state stays
     * as it is while the target becomes paused; the listener is notified on every path.
     */
    fun pause() {
        try {
            if (!this.isInPlaybackState) {
                mTargetState = STATE_PAUSED
                notifyPlayPauseChanged()
                return
            }

            if (mMediaPlayer!!.isPlaying()) {
                mMediaPlayer!!.pause()
                mCurrentState = STATE_PAUSED
            }
            mTargetState = STATE_PAUSED
            notifyPlayPauseChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * reset is called before release. Passing false keeps the target state, so openVideo can
     * honour a play or pause asked for earlier; focus is dropped only when an engine existed.
     */
    fun release(clearTargetState: Boolean) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer!!.reset()
                mMediaPlayer!!.release()
                mMediaPlayer = null
                mCurrentState = STATE_IDLE
                if (clearTargetState) {
                    mTargetState = STATE_IDLE
                }
                setAudioFocus(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: position 6000 and duration 60000 leave 54000 remaining, so the end data is updated;
     * position 55000 leaves 5000, so it is not. The bookmark is saved in both cases, and also when
     * videoPath is null.
     */
    fun recordPlaybackProgress(videoPath: String?) {
        if (mMediaPlayer != null) {
            val position: Long = mMediaPlayer!!.getCurrentPosition()
            val duration: Long = mMediaPlayer!!.getDuration()

            val context: Context? = context
            if (videoPath != null) {
                val remaining = duration - position

                if (position > 5000 && remaining > 0 && remaining > 10000) {
                    GlobalScope.launch {
                        //AMEND PLAYBACK END DATA
                        updateVideoTimeTask(duration, position, context!!, videoPath)
                    }
                }
            }

            //SAVE BOOKMARK
            SettingsStore.getInstance(context!!).saveProgress(videoPath, position, duration)
        }
    }

    /**
     * Codes 4, 24, 25, 164, 82, 5 and 6 always go to the superclass. In playback, 79 and 85 toggle
     * play and pause, 126 only starts, 86 and 127 only pause; each of these is consumed by
     * returning true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val isKeyCodeSupported: Boolean = keyCode != 4
                && keyCode != 24
                && keyCode != 25
                && keyCode != 164
                && keyCode != 82
                && keyCode != 5
                && keyCode != 6

        if (this.isInPlaybackState && isKeyCodeSupported) {
            if (keyCode != 79 && keyCode != 85) {
                if (keyCode == 126) {
                    if (!mMediaPlayer!!.isPlaying()) {
                        start()
                    }

                    return true
                } else if (keyCode != 86 && keyCode != 127) {
                    return super.onKeyDown(keyCode, event)
                } else {
                    if (mMediaPlayer!!.isPlaying()) {
                        pause()
                    }

                    return true
                }
            } else if (mMediaPlayer!!.isPlaying()) {
                pause()
                return true
            } else {
                start()
                return true
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Outside playback the position is kept as the pending seek instead of being sent to the
     * engine.
     */
    fun seekTo(msec: Int) {
        if (this.isInPlaybackState) {
            mSeekStartTime = System.currentTimeMillis()
            mMediaPlayer!!.seekTo(msec.toLong())
            mSeekWhenPrepared = 0
        } else {
            mSeekWhenPrepared = msec
        }
    }

    /**
     * Unlike seekTo, a request made before the engine is ready is dropped, not kept as a pending
     * seek.
     */
    fun seekToPosition(msec: Long) {
        if (this.isInPlaybackState) {
            mMediaPlayer!!.seekTo(msec)
            mSeekWhenPrepared = 0
        }
    }

    /**
     * When not ready, only the target becomes playing, so playback can begin once preparation
     * ends.
     */
    fun start() {
        try {
            if (!this.isInPlaybackState) {
                mTargetState = STATE_PLAYING
                notifyPlayPauseChanged()
                return
            }

            mMediaPlayer!!.start()
            mCurrentState = STATE_PLAYING
            mTargetState = STATE_PLAYING
            notifyPlayPauseChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses stop instead of reset, sets userStopped (nothing in this class clears it) and also
     * clears the target state, unlike release(false).
     */
    fun stopPlayback() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer!!.stop()
                mMediaPlayer!!.release()
                mMediaPlayer = null
                userStopped = true
                if (mDeveloperView != null) {
                    mDeveloperView!!.mediaPlayer = null
                    mDeveloperView!!.handler.removeMessages(1)
                }
                mCurrentState = STATE_IDLE
                mTargetState = STATE_IDLE
                setAudioFocus(false)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the surface view is bound to an existing engine and given its video size, sample ratio
     * and aspect mode; RENDER_NONE just removes the current view.
     */
    fun setRender(render: Int) {
        when (render) {
            RENDER_NONE -> setRenderView(null)
            RENDER_TEXTURE_VIEW -> {
                val textureRenderView: TextureRenderView = TextureRenderView(context)
                setRenderView(textureRenderView)
            }
            RENDER_SURFACE_VIEW -> {
                val surfaceRenderView: SurfaceRenderView = SurfaceRenderView(context)
                if (mMediaPlayer != null) {
                    surfaceRenderView!!.getSurfaceHolder().bindToMediaPlayer(mMediaPlayer)
                    surfaceRenderView!!.setVideoSize(
                        mMediaPlayer!!.getVideoWidth(),
                        mMediaPlayer!!.getVideoHeight()
                    )
                    surfaceRenderView!!.setVideoSampleAspectRatio(
                        mMediaPlayer!!.getVideoSarNum(),
                        mMediaPlayer!!.getVideoSarDen()
                    )
                    surfaceRenderView!!.setAspectRatio(mAspectRatio)
                }
                setRenderView(surfaceRenderView)
            }
            else ->
                String.format(Locale.getDefault(), "invalid render %d\n", render)
        }
    }

    /**
     * The old view is detached from the engine's display, its callback removed and the view taken
     * out before the new one is added. The new view gets the aspect mode, the video size once both
     * sides are known, and is centered at wrap-content size.
     */
    private fun setRenderView(renderView: RenderView?) {

        if (mRenderView != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer!!.setDisplay(null)
            }
            val renderView2: View = mRenderView!!.getView()
            mRenderView!!.removeRenderCallback(mSHCallback)
            mRenderView = null
            removeView(renderView2)
        }

        if (renderView != null) {
            mRenderView = renderView
            renderView!!.setAspectRatio(mAspectRatio)
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                renderView.setVideoSize(mVideoWidth, mVideoHeight)
            }
            if (mSurfaceWidth > 0 && mSurfaceHeight > 0) {
                renderView.setVideoSampleAspectRatio(mSurfaceWidth, mSurfaceHeight)
            }

            val view: View = mRenderView!!.getView()
            val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            view.setLayoutParams(lp)
            addView(view)
            mRenderView!!.addRenderCallback(mSHCallback)
            mRenderView!!.setVideoRotation(mVideoRotation)

        }
    }

    //PROVIDE DEVELOPER DATA
    fun setDeveloperView(devPlayerData: TableLayout?) {
        // A new panel is built on every call; only engines opened later are handed to it.
        mDeveloperView = DeveloperView(context, devPlayerData)
    }

    fun setOnCompletionListener(l: MediaPlayer2.CompletionListener?) {
        mOnCompletionListener = l
    }

    fun setOnErrorListener(l: MediaPlayer2.OnErrorListener?) {
        mOnErrorListener = l
    }

    fun setOnInfoListener(l: MediaPlayer2.OnInfoListener?) {
        mOnInfoListener = l
    }

    fun setOnPlayPauseListener(l: MediaPlayer2.PlayPauseListener?) {
        mOnPlayPauseListener = l
    }

    fun setOnPreparedListener(l: MediaPlayer2.MediaPreparedCallback?) {
        mOnPreparedListener = l
    }

    //SUBTITLE
    fun setSubTitleView(view: TextView?) {
        mSubTitleView = view
    }

    fun setVideoPath(path: String?) {
        mSubTitleView?.setText("")

        //SET MEDIA PATH
        mVideoPath = path

        setVideoURI(
            Uri.parse(path)
        )
    }

    /**
     * Resets headers, the pending seek and the error retry count before opening, so nothing
     * carries over from the previous video.
     */
    fun setVideoURI(uri: Uri) {
        mVideoUri = uri
        mHeaders = null
        mSeekWhenPrepared = 0
        errorRetries = 0
        openVideo()
        requestLayout()
        invalidate()
    }

    //SET PLAY CHECK PLACESHOLDER
    fun setplaceSnackBar(view: View?) {
        mPlaceSnackBarView = view
    }


    /**
     * The engine passed on may be null, such as when pause or start is called before any video is
     * opened.
     */
    private fun notifyPlayPauseChanged() {
        if (mOnPlayPauseListener != null) {
            mOnPlayPauseListener!!.onPlayPauseChanged(mMediaPlayer)
        }
    }

    /**
     * Casts the engine to MediaPlayerBase and abMediaPlayer, which holds for engines from
     * createPlayer. Without a surface holder the display is cleared rather than left pointing at
     * an old surface.
     */
    private fun attachMediaPlayer(mp: MediaPlayer2?) {
        val mp: MediaPlayer2 = mp ?: return
        (mp as MediaPlayerBase).mOnPreparedListener = this.mPreparedListener
        mp!!.mOnVideoSizeChangedListener = this.mSizeChangedListener
        mp!!.mOnCompletionListener = this.mCompletionListener
        mp!!.mOnErrorListener = this.mErrorListener
        mp!!.mOnSubtitleListener = this.mBufferingListener
        if (mRenderEvent == null) {
            (mp as abMediaPlayer).setDisplay(null)
        } else {
            mRenderEvent!!.bindToMediaPlayer(mp)
        }
        (mp as abMediaPlayer).setScreenOnWhilePlaying(true)
    }


    // State and parts that the player's listeners and the player screen read and set.

    /** Sample aspect ratio of the video, from the engine's size report. */
    @JvmField var sarNum: Int = 0
    /**
     * displayWidth and displayHeight below return these two values, not pixel sizes.
     */
    @JvmField var sarDen: Int = 0
    /** Where message 34 seeks to: the last position a seek asked for. */
    @JvmField var resumePosition: Long = 0
    /** Set when playback reached the end of the video. */
    @JvmField var completed: Boolean = false

    /**
     * Lets listeners change the intended state, such as after an error or completion.
     */
    var targetState: Int
        get() = mTargetState
        set(value) {
            mTargetState = value
        }
    val currentState: Int
        /**
         * The JVM name keeps this getter apart from the getCurrentState() function above; the same
         * holds for currentPosition and speed.
         */
        @JvmName("currentStateValue") get() = mCurrentState
    val currentPosition: Long
        @JvmName("currentPositionValue") get() = getCurrentPosition().toLong()
    var speed: Float
        @JvmName("speedValue") get() = getSpeed()
        @JvmName("speedAssign") set(value) = setSpeed(value)

    /**
     * Renamed so its JVM signature does not clash with the accessor of the private property of the
     * same name.
     */
    @JvmName("inPlaybackState")
    fun isInPlaybackState(): Boolean = isInPlaybackState

    /**
     * Both this and videoLibrary return the current engine, null when none is open.
     */
    val mediaPlayer: MediaPlayer2?
        get() = mMediaPlayer
    val videoLibrary: MediaPlayer2?
        get() = mMediaPlayer
    val videoPath: String?
        get() = mVideoPath
    /** The video whose playback row the prepared listener writes and whose resume point it reads. */
    val deletePath: String?
        get() = mVideoPath
    val onErrorListener: MediaPlayer2.OnErrorListener?
        get() = mOnErrorListener
    val completionListener: MediaPlayer2.CompletionListener?
        get() = mOnCompletionListener
    val preparedListener: MediaPlayer2.MediaPreparedCallback?
        get() = mOnPreparedListener

    /**
     * setVideoURI resets it to 0 for each new video.
     */
    var errorRetries: Int = 0
    /**
     * wasPlaying and savedPosition are written only by saveState, and only while the engine is
     * past preparing.
     */
    var wasPlaying: Boolean = false
    var savedPosition: Long = 0
    var canResume: Boolean = true
    /** State of the on-screen controller: 0 hidden, any other value shown. */
    private var controllerStateValue: Int = 0
    var userStopped: Boolean = false
    var surfaceLost: Boolean = false
    var mAllowSeek: Boolean = false
    var abRepeatEnabled: Boolean = false

    /** Time the last preparation took. */
    class Stats {
        /**
         * Stays 0 unless listeners outside this class set it.
         */
        var durationMs: Long = 0
    }

    /**
     * Never null, although declared nullable.
     */
    val stats: Stats? = Stats()
    var preparedAt: Long = 0
    val startTime: Long
        get() = mPrepareStartTime
    /**
     * 0 when no seek is waiting for preparation.
     */
    val pendingSeek: Int
        get() = mSeekWhenPrepared
    val videoSurface: RenderView?
        get() = mRenderView
    var surfaceHolder: RenderView.RenderEvent?
        get() = mRenderEvent
        set(value) {
            mRenderEvent = value
        }
    var surfaceWidth: Int
        get() = mSurfaceWidth
        set(value) {
            mSurfaceWidth = value
        }
    var surfaceHeight: Int
        get() = mSurfaceHeight
        set(value) {
            mSurfaceHeight = value
        }
    val displayWidth: Int
        get() = sarNum
    val displayHeight: Int
        get() = sarDen

    /** The view's own handler (messages 34 and the delayed resume), on the main thread. */
    override fun getHandler(): Handler = mHandler

    /**
     * The same handler that getHandler returns.
     */
    val delayHandler: Handler
        get() = mHandler
    val anchorView: View?
        get() = mPlaceSnackBarView
    var snackbar: Snackbar? = null
    /**
     * Reads and writes snackbar, so both names refer to one bar.
     */
    var resumeSnackbar: Snackbar?
        get() = snackbar
        set(value) {
            snackbar = value
        }

    /** Whether timed text is drawn on the subtitle view. */
    var subtitlesEnabled: Boolean = true
    /**
     * subtitleEnabled and subtitlesVisible both read subtitlesEnabled.
     */
    val subtitleEnabled: Boolean
        get() = subtitlesEnabled
    val subtitlesVisible: Boolean
        get() = subtitlesEnabled
    val subtitleView: TextView?
        get() = mSubTitleView
    /**
     * Set by the screen's setControlsVisible: false once a subtitle file is loaded, true again when
     * a video ends or an embedded track is picked. While it is true (noSubtitle) the options menu
     * hides the subtitle delay item, which applies to subtitle files only.
     */
    @JvmField
    var menuVisible: Boolean = true
    val noSubtitle: Boolean
        get() = menuVisible

    /**
     * GONE also removes the subtitle view from layout, not just from sight.
     */
    fun setSubtitlesVisibility(visible: Boolean) {
        subtitlesEnabled = visible
        mSubTitleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Decoder mode chosen in the decoder dialog (true = software); it overrides the stored one. */
    private var decoderChosen: Boolean? = null
    /**
     * The getter reports the current engine's mode; a value set here takes effect only at the next
     * openVideo.
     */
    var buttonMode: Boolean
        get() = mHardwareDecoder
        set(value) {
            decoderChosen = value
        }
    /** A stored decoder of 1 means software decoding (see createPlayer). */
    val useSoftwareDecoder: Boolean
        get() = mHardwareDecoder

    val aspectValue: Int
        get() = mAspectRatio

    /** Moves to the next aspect mode of aspectRatios, wrapping after the last. */
    fun incrementAspect() {
        val index = aspectRatios.indexOf(mAspectRatio)
        mAspectRatio = aspectRatios[(index + 1) % aspectRatios.size]
        mRenderView?.setAspectRatio(mAspectRatio)
    }

    fun play() = start()

    fun startPlayback() = start()

    fun resume() = start()

    fun updateAudioFocus(focus: Boolean) = setAudioFocus(focus)

    fun updateControls() = notifyPlayPauseChanged()

    /**
     * Goes through the Long overload, so resumePosition is recorded too.
     */
    fun resumeAt(position: Long) = seekTo(position)

    /**
     * Records the position even when the engine is not ready, then narrows it to Int for the Int
     * overload.
     */
    fun seekTo(msec: Long) {
        resumePosition = msec
        seekTo(msec.toInt())
    }

    /**
     * Goes through setVideoPath, so subtitle text, headers, the pending seek and the retry count
     * are reset.
     */
    fun openVideo(path: String?) = setVideoPath(path)

    /** Applies a newly selected track from where playing is; reopening would drop the engine's track choice. */
    fun reload() = refresh()

    /** Seeks to where playback is, so the engine shows the newly chosen subtitle track at once. */
    fun refresh() {
        // Does nothing until the engine is past preparing.
        if (isInPlaybackState) seekTo(getCurrentPosition())
    }

    fun savePosition(path: String?) = recordPlaybackProgress(path)

    /** Remembers play state and position for the return, and saves the progress of path. */
    fun saveState(path: String?) {
        val mp = mMediaPlayer
        if (mp != null && isInPlaybackState) {
            wasPlaying = mp.isPlaying()
            savedPosition = mp.currentPosition
        }
        recordPlaybackProgress(path)
    }

    /** Shows or hides the information panel set with setDeveloperView. */
    fun showInfoContainer() {
        mDeveloperView?.toggle()
    }

    /** Keeps whether A-B repeat is on; the screen itself jumps from B back to A. */
    fun abRepeat(enabled: Boolean) {
        abRepeatEnabled = enabled
    }

    /** State 0 hides the controls (the overlay), any other state shows them. */
    fun setControllerState(state: Int) {
        // Only stored; nothing in this class reads it.
        controllerStateValue = state
    }

    /**
     * True when a video is set but its player is gone (released while the screen was away), so
     * the screen opens it again and returns to savedPosition.
     */
    val isOverlayShown: Boolean
        get() = mVideoUri != null && mMediaPlayer == null

    companion object {
        /**
         * The modes handed to the render view; incrementAspect steps through them in this order.
         */
        private val aspectRatios: IntArray = intArrayOf(0, 1, 2, 3, 4, 5)

        //RENDER VIEWS
        val RENDER_NONE: Int = 0
        val RENDER_TEXTURE_VIEW: Int = 1
        val RENDER_SURFACE_VIEW: Int = 2

        /**
         * The value openVideo passes to createPlayer.
         */
        private const val MEDIA_PLAYER_APIINT_MEDIA_PLAYER = 2

        /**
         * No constant exists for state 2, but isInPlaybackState counts it as ready.
         */
        private const val STATE_ERROR = -1
        private const val STATE_IDLE = 0
        private const val STATE_PREPARING = 1
        private const val STATE_PLAYING = 3
        private const val STATE_PAUSED = 4

    }
}

/*
 * A FrameLayout that hosts a render surface and drives one MediaPlayer2 through integer states: -1
 * after errors, 0 after release, 1 while preparing, 3 after start and 4 after pause. setVideoPath
 * and setVideoURI record the source and call openVideo, which builds a player only once
 * RenderCallbackListener has stored a created surface in pendingRender. attachPlayer wires the
 * shared internal listeners into each new player and binds it to that surface. start, pause,
 * seekTo and the position queries touch the player only in a playback state, while targetState
 * keeps the last request so handlePrepared can start playback later.
 */
package video.player

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import com.android.media.video.player.abMediaPlayer
import com.android.newmusic.db.AppDatabase
import media.player.api.MediaPlayer2
import media.player.base.BaseMediaPlayer
import unnamed.MediaPreparedListener
import unnamed.PlaybackStopListener
import unnamed.PlayerSizeListener
import unnamed.VideoMessageHandler
import app.data.dao.VideoDaoImpl
import video.render.RenderView
import java.io.IOException
import java.util.Locale

class ExpandableVideoView(context: Context) : FrameLayout(context) {
    /**
     * RenderCallbackListener sets this to true on any surface destruction and to false only when
     * the active view's surface is created.
     */
    var renderDestroyed = false
    var renderType = 0
    var videoUri: Uri? = null
    var headers: Map<String, String>? = null
    var playPauseListener: MediaPlayer2.PlayPauseListener? = null
    /**
     * This holds the surface from the active render view's creation callback and is cleared when
     * that surface is destroyed; openVideo does nothing while it is null.
     */
    var pendingRender: RenderView.RenderEvent? = null
    var mediaPlayer: MediaPlayer2? = null
    var completionListener: MediaPlayer2.CompletionListener? = null
    var preparedListener: MediaPlayer2.MediaPreparedCallback? = null
    var errorListener: MediaPlayer2.OnErrorListener? = null
    var infoListener: MediaPlayer2.OnInfoListener? = null
    var activeRenderView: RenderView? = null
    /**
     * When both values are positive, setRenderView passes them to the render view as the sample
     * aspect ratio.
     */
    var displayWidth: Int = 0
    var displayHeight: Int = 0
    var videoPathValue: String? = null
    val logTag: String = "ABVideoView"
    /**
     * This runs on the main looper; start posts message 35 to it.
     */
    var messageHandler: Handler? = Handler(Looper.getMainLooper(), VideoMessageHandler(2, this))
    /**
     * start schedules the stop-time check only when this is above 0, so the default of -1 disables
     * it.
     */
    var stopTimeMs: Long = -1L

    /**
     * These listeners are created once per view and handed to every new player by attachPlayer.
     */
    val sizeChangedListener: MediaPlayer2.OnSizeChangedListener = PlayerSizeListener(2, this)
    val internalPreparedListener: MediaPlayer2.MediaPreparedCallback = MediaPreparedListener(1, this)
    val internalCompletionListener: MediaPlayer2.CompletionListener = PlaybackStopListener(2, this)
    val errorDialogListener: MediaPlayer2.OnErrorListener = ErrorDialogListener(this)
    val renderCallback: RenderView.RenderCallback = RenderCallbackListener(this)
    /**
     * This is always the first entry of aspectRatios and is applied to every render view.
     */
    val aspectRatio: Int = aspectRatios[0]
    val renderTypes: MutableList<Int> = ArrayList()
    /**
     * This is the video frame size. setRenderView applies it only when both values are positive,
     * and handlePrepared treats a 0 in either as unknown.
     */
    var frameWidth: Int = 0
    var frameHeight: Int = 0
    var currentState: Int = 0
    var targetState: Int = 0
    var retryCount: Int = 0

    /**
     * Because && short-circuits, the player is known to be non-null before the !! is reached.
     */
    val isPlaying: Boolean
        get() = isInPlaybackState && mediaPlayer!!.isPlaying()

    /**
     * True for any state code other than -1, 0 and 1, as long as a player exists.
     */
    val isInPlaybackState: Boolean
        get() = mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1

    fun getmMediaPlayer(): MediaPlayer2? {
        return mediaPlayer
    }

    fun getMPreparedListener(): MediaPlayer2.MediaPreparedCallback {
        return internalPreparedListener
    }

    fun getMSHCallback(): RenderView.RenderCallback {
        return renderCallback
    }

    fun getMSizeChangedListener(): MediaPlayer2.OnSizeChangedListener {
        return sizeChangedListener
    }

    /**
     * The local preference object is not used again in init.
     */
    init {
        val prefReq = context.getSharedPreferences("localpref", Context.MODE_PRIVATE)
        // This runs before the states are set and with no player yet, so setRender(2) only adds a
        // fresh SurfaceRenderView.
        initRenderTypes()
        frameWidth = 0
        frameHeight = 0
        setFocusable(true)
        setFocusableInTouchMode(true)
        this.requestFocus()
        currentState = 0
        targetState = 0
        // currentState was just set to 0, so this sets retryCount to 0.
        retryCount = currentState
    }

    /**
     * The casts require the player to be both a BaseMediaPlayer and an abMediaPlayer; any other
     * type throws ClassCastException. A null player is ignored.
     */
    fun attachPlayer(media: MediaPlayer2?) {
        if (media != null) {
            val base = media as BaseMediaPlayer
            base.prepared = internalPreparedListener
            base.sizeChanged = sizeChangedListener
            base.complete = internalCompletionListener
            base.error = errorDialogListener
            (media as abMediaPlayer).prevent3gLoss(true)
        }
        // With no created surface yet, the player's display is cleared; otherwise the pending
        // surface is bound to it.
        val pending = pendingRender
        if (media != null) {
            if (pending == null) {
                media.setDisplay(null)
            } else {
                pending.bindToMediaPlayer(media)
            }
        }
    }

    /**
     * Returns null when no URI is set. The decoder row is read synchronously on the calling thread
     * before the player options are applied.
     */
    fun createPlayer(type: Int): MediaPlayer2? {
        var player: abMediaPlayer? = null
        var decode:Boolean=true;
        if (videoUri != null) {
            player = abMediaPlayer()
            val path = videoPathValue
            if(path!=null){
                // decoder stored for this video; 1 turns the last option off
                val dao = AppDatabase.getInstance(context).videoDao() as VideoDaoImpl
                val query = RoomSQLiteQuery.acquire("SELECT decoder FROM TableVideoDb WHERE videoPath =?", 1)
                query.bindString(1, path)
                // The query runs on the caller's thread, so it must not be called from inside a
                // suspending Room transaction.
                dao.db.assertNotSuspendingTransaction()
                val cursor: Cursor = DBUtil.query(dao.db, query, false, null)
                val decoder = try {
                    // When no row matches, the value is 0 and decode stays true; only a stored 1
                    // turns it off.
                    if (cursor.moveToFirst()) cursor.getInt(0) else 0
                } finally {
                    // The cursor and query are released even if reading the column throws.
                    cursor.close()
                    query.release()
                }
                if (decoder == 1) {
                    decode = false
                }
            }
            getContext()
            app.media.util.MediaUtils.configurePlayerOptions(player, true, decode)
        }
        return player
    }

    /**
     * The list only ever holds 2, so renderType is always 2 and the view always gets a
     * SurfaceRenderView.
     */
    fun initRenderTypes() {
        renderTypes.clear()
        renderTypes.add(2)
        renderType = renderTypes[0]
        setRender(renderType)
    }

    fun setOnCompletionListener(listener: MediaPlayer2.CompletionListener?) {
        completionListener = listener
    }

    fun setOnErrorListener(listener: MediaPlayer2.OnErrorListener?) {
        errorListener = listener
    }

    fun setOnInfoListener(listener: MediaPlayer2.OnInfoListener?) {
        infoListener = listener
    }

    fun setOnPlayPauseListener(listener: MediaPlayer2.PlayPauseListener?) {
        playPauseListener = listener
    }

    fun setOnPreparedListener(listener: MediaPlayer2.MediaPreparedCallback?) {
        preparedListener = listener
    }

    /**
     * 0 removes the render view, 1 installs a TextureRenderView and 2 installs a
     * SurfaceRenderView. Any other value only formats a message and leaves the current view in
     * place.
     */
    fun setRender(render: Int): Unit {
        if (render != 0) {
            if (render != 1) {
                if (render != 2) {
                    val locale = Locale.getDefault()
                    String.format(locale, "invalid_render%d\n", render)
                } else {
                    // When a player already exists, the new surface is bound to it and given the
                    // player's size and sample ratio before being installed.
                    val surfaceView = SurfaceRenderView(context)
                    if (mediaPlayer != null) {
                        surfaceView.getSurfaceHolder().bindToMediaPlayer(mediaPlayer)
                        surfaceView.setVideoSize(mediaPlayer!!.getVideoWidth(), mediaPlayer!!.getVideoHeight())
                        surfaceView.setVideoSampleAspectRatio(mediaPlayer!!.getVideoSarNum(), mediaPlayer!!.getVideoSarDen())
                        surfaceView.setAspectRatio(aspectRatio)
                    }
                    setRenderView(surfaceView)
                }
            } else {
                setRenderView(TextureRenderView(context))
            }
        } else {
            setRenderView(null)
        }
    }

    /**
     * The old view is taken down before the new one is added: the player's display is cleared, the
     * callback is removed and the child view is removed. A null argument therefore just leaves the
     * layout empty.
     */
    fun setRenderView(renderView: RenderView?) {
        if (activeRenderView != null) {
            var view: View
            if (mediaPlayer != null) {
                mediaPlayer!!.setDisplay(null)
            }
            view = activeRenderView!!.getView()
            activeRenderView!!.removeRenderCallback(renderCallback)
            activeRenderView = null
            removeView(view)
        }
        if (renderView == null) {
            return
        }
        activeRenderView = renderView
        renderView.setAspectRatio(aspectRatio)
        if (frameWidth > 0 && frameHeight > 0) {
            renderView.setVideoSize(frameWidth, frameHeight)
        }
        if (displayWidth > 0 && displayHeight > 0) {
            renderView.setVideoSampleAspectRatio(displayWidth, displayHeight)
        }
        val view2 = activeRenderView!!.getView()
        // -2 is WRAP_CONTENT for both dimensions and 17 is Gravity.CENTER, so the surface is
        // centred at its own size.
        view2.setLayoutParams(LayoutParams(-2, -2, 17))
        addView(view2)
        activeRenderView!!.addRenderCallback(renderCallback)
        activeRenderView!!.setVideoRotation(0)
    }

    fun setStopTime(time:Long){
        stopTimeMs=time
    }

    fun setVideoPath(path: String?) {
        videoPathValue=path
        setVideoURI(Uri.parse(path))
    }

    /**
     * The headers are cleared and retryCount is reset, so the error listeners react again for the
     * new source.
     */
    fun setVideoURI(uri: Uri) : Unit{
        videoUri = uri
        headers = null
        retryCount = 0
        openVideo()
        requestLayout()
        invalidate()
    }

    /**
     * Nothing happens unless both a URI and a created surface are present. The call is repeated
     * from onRenderCreated once the surface arrives.
     */
    fun openVideo():Unit {
        if (videoUri != null && pendingRender != null) {
            // false keeps targetState, so a play request made before the reopen survives it.
            release(false)
            try {
                mediaPlayer = createPlayer(2)
                attachPlayer(mediaPlayer)
                mediaPlayer?.setDataSource(context, videoUri, headers)
                mediaPlayer?.prepareAsync()
                // currentState is 1 only after prepareAsync returns without throwing.
                currentState = 1
            } catch (e: IOException) {
                val message = "Unable to open content: " + videoUri
                currentState = -1
                targetState = -1
                // An IOException, like any other throwable besides an IllegalArgumentException,
                // sets the error states and notifies the completion listener. An
                // IllegalArgumentException only sets the error states.
                completionListener?.onCompletion(mediaPlayer)
            } catch (e2: IllegalArgumentException) {
                val message = "Unable to open content: " + videoUri
                currentState = -1
                targetState = -1
            } catch (th: Throwable) {
                val message = "Unable to open content: " + videoUri + th.message
                currentState = -1
                targetState = -1
                completionListener?.onCompletion(mediaPlayer)
            }
        }
    }

    /**
     * targetState becomes 4 in every branch. The player is paused and currentState set to 4 only
     * when it is in a playback state and actually playing.
     */
    fun pause() :Unit{
        try {
            if (!isInPlaybackState) {
                targetState = 4
            } else {
                if (mediaPlayer!!.isPlaying()) {
                    mediaPlayer!!.pause()
                    currentState = 4
                }
                targetState = 4
            }
            notifyPlayPauseListener();
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * States change only when a player exists; clearTargetState decides whether the pending
     * request is also dropped.
     */
    fun release(clearTargetState: Boolean):Unit  {
        try {
            if (mediaPlayer != null) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
                currentState = 0
                if (clearTargetState) {
                    targetState = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0 outside a playback state. toInt keeps the low 32 bits of the engine's position.
     */
    fun getCurrentPosition(): Int {
        return if (isInPlaybackState) {
            mediaPlayer!!.getCurrentPosition().toInt()
        } else 0
    }

    /**
     * Returns -1 outside a playback state, so callers can tell "no duration" from a zero-length
     * clip.
     */
    fun getDuration(): Int {
        return if (isInPlaybackState) {
            mediaPlayer!!.getDuration().toInt()
        } else -1
    }

    /**
     * Seeks requested outside a playback state are dropped, not queued.
     */
    fun seekTo(position: Long) {
        if (isInPlaybackState) {
            mediaPlayer!!.seekTo(position)
        }
    }

    /**
     * targetState becomes 3 even when the player is not ready, which is what handlePrepared later
     * checks.
     */
    fun start() {
        try {
            if (isInPlaybackState) {
                mediaPlayer?.start()
                currentState = 3
            }
            if(isPlaying){
                // Any earlier stop-time message is removed, so repeated starts leave at most one
                // pending.
                messageHandler?.removeMessages(35);
                // check the stop time again shortly after playback starts
                if (stopTimeMs > 0 && isPlaying) {
                    val handler = messageHandler
                    if (handler != null) {
                        handler.sendMessageDelayed(handler.obtainMessage(35), 500)
                    }
                }
            }
            targetState = 3
            notifyPlayPauseListener();
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun notifyPlayPauseListener() {
        if (playPauseListener != null) {
            playPauseListener!!.onPlayPause(mediaPlayer)
        }
    }

    /**
     * The numbers are Android KeyEvent codes. 79 and 85 are headset hook and play/pause and toggle
     * playback, 126 is play, and 86 and 127 are stop and pause.
     */
    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent): Boolean {
        val isKeyHandled: Boolean
        // Back, volume up/down, mute, menu, call and end call are never handled here and always
        // fall through to the superclass.
        isKeyHandled = if (keyCode != 4 && keyCode != 24 && keyCode != 25 && keyCode != 164 && keyCode != 82 && keyCode != 5 && keyCode != 6) {
            true
        } else {
            false
        }
        if (isInPlaybackState && isKeyHandled) {
            if (keyCode == 79 || keyCode == 85) {
                if (mediaPlayer!!.isPlaying()) {
                    pause()
                } else {
                    start()
                }
                return true
            } else if (keyCode == 126) {
                if (!mediaPlayer!!.isPlaying()) {
                    start()
                }
                return true
            } else if (keyCode == 86 || keyCode == 127) {
                if (mediaPlayer!!.isPlaying()) {
                    pause()
                }
                return true
            }
        }
        // This is reached outside a playback state, for excluded keys and for any other key.
        return super.onKeyDown(keyCode, keyEvent)
    }


    /** Sample aspect ratio of the video, from the engine's size report. */
    var aspectNum: Int = 0
    var aspectDen: Int = 0

    /**
     * These properties share backing fields with the functions above. Assigning mMediaPlayer
     * bypasses attachPlayer, so no listeners are wired.
     */
    var mMediaPlayer: MediaPlayer2?
        get() = mediaPlayer
        set(value) {
            mediaPlayer = value
        }
    var currentStateCode: Int
        get() = currentState
        set(value) {
            currentState = value
        }
    var targetStateCode: Int
        get() = targetState
        set(value) {
            targetState = value
        }
    var videoPath: String?
        get() = videoPathValue
        /**
         * The setter goes through setVideoPath, so assigning a path also opens the video; JvmName
         * keeps its JVM name apart from setVideoPath.
         */
        @JvmName("assignVideoPath") set(value) {
            setVideoPath(value)
        }
    /** Where playback stops (the clip's end), in ms; 0 or below for none. */
    var stopTime: Long
        get() = stopTimeMs
        /**
         * JvmName keeps this setter's JVM name apart from setStopTime.
         */
        @JvmName("assignStopTime") set(value) {
            setStopTime(value)
        }

    /** True when a video is set but its player was released (the screen was left). */
    val needsReopen: Boolean
        get() = videoUri != null && mediaPlayer == null

    /**
     * Pair this with needsReopen: it builds a new player only when a surface is still pending.
     */
    fun reopen() = openVideo()

    /**
     * Runs once the player is prepared and sized: playback starts when it was asked for before
     * the player was ready.
     */
    fun handlePrepared() {
        val render = activeRenderView
        val sizeKnown = frameWidth != 0 && frameHeight != 0
        // For example, with targetState 3, a 1920×1080 frame, a render view that waits for resize
        // and no pending surface, playback does not start here.
        if (targetState == 3 && (!sizeKnown || render == null || !render.shouldWaitForResize() || pendingRender != null)) {
            start()
        }
    }

    companion object {
        @JvmField
        val aspectRatios = intArrayOf(0, 1, 2, 4, 5)
    }
}

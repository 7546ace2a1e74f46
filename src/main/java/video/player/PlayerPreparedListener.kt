/*
 * Runs once media is prepared. It records startup time and moves the owner to state 2. It then
 * sizes the surface and starts playback when the target state or surface size allows. When
 * deletePath is set, it also offers to resume from that path's stored position. updateControls
 * runs last, so the controls see the final state.
 */
package video.player

import app.data.model.TableVideoDb
import app.playlist.data.deleteVideoTask
import app.config.PreferenceUtils
import com.android.newmusic.MyApplication
import com.android.newmusic.db.AppDatabase
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media.player.api.MediaPlayer2
import media.player.api.MediaPlayer2.MediaPreparedCallback
import video.player.vqplayer.R

internal class PlayerPreparedListener(private val owner: PlayerController) : MediaPreparedCallback {
	override fun onPrepared(mp: MediaPlayer2) {
		val context = owner.context
		val delete = owner.deletePath
		if (delete != null) {
			// This row is built from the path with fixed values and handed to deleteVideoTask on a
			// coroutine that this method does not wait for.
			val entity: TableVideoDb = TableVideoDb(delete, 0L, 0L, -1, -1, 0, -1, -1, "", 0L, 0L, 100)
			GlobalScope.launch {
				deleteVideoTask(entity, delete, context)
			}
		}

		if (owner.stats != null) {
			owner.preparedAt = System.currentTimeMillis()
			owner.stats!!.durationMs = (owner.preparedAt - owner.startTime)
		}

		owner.setCurrentState(2)
		if (owner.preparedListener != null) owner.preparedListener!!.onPrepared(owner.mediaPlayer)
		owner.mVideoWidth = mp.videoWidth
		owner.mVideoHeight = mp.videoHeight
		if (owner.pendingSeek != 0) owner.seekTo(owner.pendingSeek)
		// A zero width or height leaves nothing to size the surface to, so only targetState 3
		// starts play() here.
		if (owner.mVideoWidth == 0 || owner.mVideoHeight == 0) {
			if (owner.targetState == 3) owner.play()
		} else if (owner.videoSurface != null) {
			owner.videoSurface!!.setVideoSize(owner.mVideoWidth, owner.mVideoHeight)
			owner.videoSurface!!.setAspectRatio(owner.displayWidth, owner.displayHeight)
			if (!owner.videoSurface!!.keepAspectRatio() || owner.surfaceWidth == owner.mVideoWidth && owner.surfaceHeight == owner.mVideoHeight) {
				// Surface already has the video's size, so start from here
				if (owner.targetState == 3) owner.play()
				else if (!owner.isPlaying()) {
					owner.startPlayback()
				}
			}
		}

		if (delete != null) {
			val application = MyApplication.getInstance()
			val isMute = application.muted
			if (isMute) MyApplication.getInstance().muted = false
			val preferenceUtils = PreferenceUtils.getInstance(owner.context)
			val resume_time = preferenceUtils.preferences.getBoolean("save_resume_time", true)
			// The stored position is read when saving resume time is on (default true) or the app
			// was muted. The muted flag is cleared first, so it affects only this start.
			if (resume_time || isMute) {
				val lastPos = AppDatabase.getInstance(context).videoDao().getLastPos(delete)
				// The seek is posted 300 ms later through ResumeSeekRunnable. The start-over
				// snackbar appears only when not muted and an anchor view exists.
				if (lastPos > 0 && owner.canResume) {
					owner.handler.postDelayed(ResumeSeekRunnable(owner, lastPos), 300L)
					if (!isMute) {
						val anchor = owner.anchorView
						if (anchor != null) {
							val bm = owner.resources.getString(R.string.resume_ask)
							val snackbarDuration = 3500
							val message: String = bm
							val d = Snackbar.make(anchor, message, snackbarDuration)
							val actionText: CharSequence? = owner.resources.getString(R.string.start_over)
							val clickListener = StartOverClickListener(owner, lastPos)
							d.setAction(actionText, clickListener)
							owner.resumeSnackbar = d
							d.show()
						}
					}
				}
			}
		}

		owner.updateControls()
	}

}

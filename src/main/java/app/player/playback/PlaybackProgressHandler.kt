/*
 * Handles two messages for VideoEditorActivity. progress_MSG reads isPlaying from mediaPlayer,
 * sets the play or pause icon, then starts or stops the playBackMsg loop. playBackMsg calls
 * updateProgress and posts itself again through activity.progressHandler while playback runs and
 * no touch is being tracked. All state is kept on the activity's fields.
 */
package app.player.playback

import android.os.Handler
import android.os.Message
import androidx.appcompat.widget.AppCompatImageButton
import com.android.newmusic.video.editor.activity.VideoEditorActivity
import video.player.vqplayer.R

/** Keeps the play/pause button in sync with the player and reschedules progress updates. */
class PlaybackProgressHandler(private val activity: VideoEditorActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        // Once the activity is finishing, every message is consumed without work, which ends the
        // loop.
        if (activity.isFinishing)
            return true
        if (message.what == activity.progress_MSG)
        {
            if (!activity.isFinishing) {
                if (activity.mediaPlayer != null) {
                    // This read sits outside the try, so an exception from isPlaying escapes the
                    // handler; the read inside the try repeats it.
                    activity.isPlaying = activity.mediaPlayer?.isPlaying!!
                    try {

                        activity.isPlaying = activity.mediaPlayer!!.isPlaying
                        if (activity.isPlaying) {
                            activity.findViewById<AppCompatImageButton>(app.ui.ids.ViewIds.player_overlay_play)!!.setImageResource(R.drawable.ic_pause_white)

                        } else {
                            activity.findViewById<AppCompatImageButton>(app.ui.ids.ViewIds.player_overlay_play)!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                        }
                    }
                    catch (ex:Exception)
                    {
                        ex.printStackTrace()
                    }
                    // Removing before sending leaves at most one pending playBackMsg, so repeated
                    // progress_MSG messages never start parallel loops.
                    if (activity.isPlaying) {
                        activity.progressHandler?.removeMessages(activity.playBackMsg)
                        activity.progressHandler?.sendEmptyMessage(activity.playBackMsg)
                    } else {
                        activity.progressHandler?.removeMessages(activity.playBackMsg)
                    }
                }
            }
        } else if (message.what == activity.playBackMsg) {
            val progress = activity.updateProgress()
            // The loop stops when paused or while dragging, and restarts on the next progress_MSG.
            if (!activity.isTrackingTouch && activity.isPlaying) {
                val msg: Message? =  activity.progressHandler?.obtainMessage(activity.playBackMsg)
                // If updateProgress returns 3250, then 3250 % 1000 is 250 and the next tick comes
                // 750 ms later, lining ticks up on multiples of 1000.
                activity.progressHandler?.sendMessageDelayed(msg, 1000L - progress % 1000)
            }
        }
        return true
    }

}

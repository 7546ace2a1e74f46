/*
 * This player event listener ignores every event it receives.
 */
package video.player

import com.android.newmusic.video.widget.ABVideoView_flot
import media.player.api.MediaPlayer2

class PlayerEventHandler(val videoView: ABVideoView_flot) : MediaPlayer2.OnPlayerEventListener {
    override fun onPlayerEvent(mp: MediaPlayer2?, event: Int){}
}

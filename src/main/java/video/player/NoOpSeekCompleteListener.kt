package video.player

import media.player.api.MediaPlayer2

// TODO: 执行 seekTo 完毕后的事件处理
object NoOpSeekCompleteListener : MediaPlayer2.OnSeekCompleteListener {
    /**
     * Seek completion triggers nothing; this object only satisfies the listener interface.
     */
    override fun onSeekComplete(mp: MediaPlayer2?) {
    }
}

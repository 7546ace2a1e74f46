// Stand-in for the video engine's player interface (IjkPlayer's IMediaPlayer, obfuscated; native
// library not served). The same interface as media.player.api.MediaPlayer2, which extends it; the
// nested names are its listeners as the player screen implements them.
package e.a.b.a.a.b;

import media.player.api.MediaPlayer2;

public interface b {

    /** Prepared listener. */
    interface f extends MediaPlayer2.MediaPreparedCallback {
    }

    /** Completion listener. */
    interface b_2 extends MediaPlayer2.CompletionListener {
    }

    /** Play/pause listener. */
    interface e_2 extends MediaPlayer2.PlayPauseListener {
    }
}

package app.player.playback2;

import android.support.v4.media.session.MediaSessionCompat;

import com.android.newmusic.audio.service.PlaybackService;

/**
 * Forwards media session transport actions to PlaybackService.
 */
public class MediaSessionCallback extends MediaSessionCompat.a {
    public final PlaybackService service;

    public MediaSessionCallback(PlaybackService playbackService) {
        this.service = playbackService;
    }

    @Override
    public void c() {
        service.pause();
    }

    @Override
    public void d() {
        service.play();
    }

    @Override
    public void e(long j) {
        // The position is narrowed to int, which holds up to 2,147,483,647 ms (about 24.8 days).
        service.seekTo((int) j);
    }

    @Override
    public void f() {
        service.playNext(true);
    }

    @Override
    public void g() {
        PlaybackService playbackService = service;
        // Restart the current track if it has played for more than five seconds
        if (playbackService.getCurrentPosition() > 5000) {
            // At 5,001 ms the track restarts; at exactly 5,000 ms playback goes to the previous
            // track.
            playbackService.seekTo(0);
        } else {
            playbackService.playPrevious(true);
        }
    }

    @Override
    public void h() {
        PlaybackService playbackService = service;
        String tag = PlaybackService.TAG;
        playbackService.releaseAndStop();
    }
}

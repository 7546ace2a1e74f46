/*
 * Passes media-session transport controls to PlaybackService: play, pause, seek and next go
 * straight through, previous restarts or goes back, and stop shuts the service down.
 */
package app.player.playback2;

import android.support.v4.media.session.MediaSessionCompat;

import com.android.newmusic.audio.service.PlaybackService;

public class MediaSessionCallback extends MediaSessionCompat.Callback {
    public final PlaybackService service;

    public MediaSessionCallback(PlaybackService playbackService) {
        this.service = playbackService;
    }

    @Override
    public void onPause() {
        service.pause();
    }

    @Override
    public void onPlay() {
        service.play();
    }

    @Override
    public void onSeekTo(long j) {
        service.seek((int) j);
    }

    @Override
    public void onSkipToNext() {
        service.next(true);
    }

    @Override
    public void onSkipToPrevious() {
        PlaybackService playbackService = service;
        // Restart the current track if it has played for more than five seconds
        if (playbackService.getPosition() > 5000) {
            playbackService.seek(0);
        } else {
            playbackService.previous(true);
        }
    }

    @Override
    public void onStop() {
        PlaybackService playbackService = service;
        String tag = PlaybackService.TAG;
        playbackService.shutdown();
    }
}

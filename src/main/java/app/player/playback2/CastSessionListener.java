/*
 * Reacts to cast session events on behalf of a CastPlaybackService. c attaches the session, and j
 * marks it as resumed before attaching it. h, i and l tear down through resetPlayback, and f only
 * clears the resuming flag. g, m and n do nothing.
 */
package app.player.playback2;

import app.cast.session.d;
import app.cast.session.s;

public class CastSessionListener implements s<d> {
    public final CastPlaybackService service;

    public CastSessionListener(CastPlaybackService service) {
        this.service = service;
    }

    /**
     * Disconnects first, which drops the client and restores local volume, then pauses local
     * playback if it is still running.
     */
    public final void resetPlayback() {
        String str = CastPlaybackService.TAG;
        service.setConnected(false);
        if (service.isPlaying()) {
            service.pause();
        }
    }

    @Override
    public void c(d castSession, String str) {
        String str2 = CastPlaybackService.TAG;
        service.attachSession(castSession);
    }

    @Override
    public void f(d castSession, int i) {
        // Clears resuming without attaching, so a later attach loads media normally.
        service.resuming = false;
        String str = CastPlaybackService.TAG;
    }

    @Override
    public void g(d castSession, String str) {
        String str2 = CastPlaybackService.TAG;
    }

    @Override
    public void h(d castSession, int i) {
        String str = CastPlaybackService.TAG;
        resetPlayback();
    }

    @Override
    public void i(d castSession, int i) {
        String str = CastPlaybackService.TAG;
        resetPlayback();
    }

    @Override
    public void j(d castSession, boolean z) {
        String str = CastPlaybackService.TAG;
        CastPlaybackService service = this.service;
        // Must be set before attachSession, which reads it to skip pausing; LoadMediaTask reads it
        // afterwards to choose syncing over loading.
        service.resuming = true;
        service.attachSession(castSession);
    }

    @Override
    public void l(d castSession, int i) {
        String str = CastPlaybackService.TAG;
        resetPlayback();
    }

    @Override
    public void m(d castSession) {
        String str = CastPlaybackService.TAG;
    }

    @Override
    public void n(d castSession) {
        String str = CastPlaybackService.TAG;
    }
}

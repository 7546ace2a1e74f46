package app.player.playback2;

/**
 * Posted by updateCastState to reopen remote state callbacks after 500 ms.
 */
public final class UnlockRunnable implements Runnable {
    public final CastPlaybackService owner;

    @Override
    public final void run() {
        this.owner.canUpdate = true;
    }

    public UnlockRunnable(CastPlaybackService castPlaybackService) {
        this.owner = castPlaybackService;
    }
}

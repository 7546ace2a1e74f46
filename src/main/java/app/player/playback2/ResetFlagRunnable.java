/*
 * Posted by suppressUpdate to lower the owner's suppressUpdates flag 500 ms later.
 */
package app.player.playback2;

public final class ResetFlagRunnable implements Runnable {
    public final CastPlaybackService owner;

    @Override
    public final void run() {
        this.owner.suppressUpdates = false;
    }

    public ResetFlagRunnable(CastPlaybackService castPlaybackService) {
        this.owner = castPlaybackService;
    }
}

package app.player.playback2;

/**
 * Callbacks for player state, track, metadata and queue changes.
 */
public interface PlaybackListener {
    void onMetadataChanged();

    void onPause();

    void onPlay();

    void onPlaybackError();

    void onPlaybackStateChanged();

    void onQueueChanged();

    void onSongChanged();

    void onStop();
}

package app.player.playback2;

/**
 * Callbacks for the music service's connection and its play state, track, metadata, queue, media
 * store, repeat and shuffle changes (BaseActivity passes each on to its listeners).
 */
public interface PlaybackListener {
    void onPlayStateChanged();

    void onQueueChanged();

    void onMediaStoreChanged();

    void onPlaybackServiceConnected();

    void onPlaybackServiceDisconnected();

    void onRepeatModeChanged();

    void onMetaChanged();

    void onShuffleModeChanged();
}

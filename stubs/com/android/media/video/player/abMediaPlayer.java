// Stand-in for the native video engine (an IjkPlayer fork, JNI libraries not served): hands the
// playing on to android.media.MediaPlayer and keeps the engine options it is given. The track list
// is read from the file's container (an MP4's header, Mp4Header), else asked of android.media.MediaPlayer.
package com.android.media.video.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import media.player.api.TrackInfo;
import media.player.base.MediaPlayerBase;
import media.text.SubtitleData;

public class abMediaPlayer extends MediaPlayerBase {

    /** What loadLibrariesOnce was given (the library loader), and whether it ran. */
    public static Object libLoader;
    public static boolean librariesLoaded;
    /** The library named to native_profileBegin; null again after native_profileEnd. */
    public static String profileLibrary;
    public static int logLevel;

    /** Options by category (1 format, 2 codec, 4 player) and name. */
    public final Map<String, Long> options = new HashMap<>();
    /** Text properties by id, e.g. 20213 = the audio filter graph ("af") applied while playing. */
    public final Map<Integer, String> properties = new HashMap<>();
    /** Selected track index by track type, as chosen through selectTrack. */
    public final Map<Integer, Integer> selectedTracks = new HashMap<>();

    public int videoWidth;
    public int videoHeight;
    public int sarNum = 1;
    public int sarDen = 1;
    public boolean keepNetworkAlive;

    private final MediaPlayer player = new MediaPlayer();
    private String dataSource;
    private Context context;
    private Uri uri;
    /** Whether the track list came from the file rather than from the host player. */
    private boolean fileTracks;
    private float speed = 1.0f;
    private TrackInfo[] tracks;

    public abMediaPlayer() {
        player.setOnPreparedListener(mp -> notifyOnPrepared());
        player.setOnCompletionListener(mp -> notifyOnCompletion());
        player.setOnErrorListener((mp, what, extra) -> notifyOnError(what, extra));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
        });
        player.setOnTimedTextListener((MediaPlayer mp, TimedText text) ->
                notifyOnSubtitleData(new SubtitleData(text == null ? "" : text.getText())));
    }

    public static void loadLibrariesOnce(Object loader) {
        libLoader = loader;
        librariesLoaded = true;
    }

    public static void native_profileBegin(String library) {
        profileLibrary = library;
    }

    public static void native_profileEnd() {
        profileLibrary = null;
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int property, long flags, String value) {
        setPlayerProperty(property, flags, value);
    }

    public void setPlayerProperty(int property, long flags, String value) {
        properties.put(property, value);
    }

    public String getPlayerProperty(int property) {
        return properties.get(property);
    }

    public void prevent3gLoss(boolean keep) {
        keepNetworkAlive = keep;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        try {
            PlaybackParams params = player.getPlaybackParams().setSpeed(speed);
            player.setPlaybackParams(params);
        } catch (Throwable e) {
            // The host player may not support speeds; the value is kept for getSpeed.
        }
    }

    public int getSelectedTrack(int trackType) {
        Integer chosen = selectedTracks.get(trackType);
        if (chosen != null) return chosen;
        TrackInfo[] all = getInfo();
        if (fileTracks) {
            // Like the native engine, the file's first video and first audio track play unless another is chosen.
            for (int i = 0; i < all.length; i++) {
                if (all[i].getTrackType() == trackType && (trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                        || trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)) return i;
            }
            return -1;
        }
        try {
            return player.getSelectedTrack(trackType);
        } catch (Throwable e) {
            return -1;
        }
    }

    public void selectTrack(int index) {
        TrackInfo[] all = getInfo();
        if (all != null && index >= 0 && index < all.length) {
            selectedTracks.put(all[index].getTrackType(), index);
        }
        try {
            player.selectTrack(index);
        } catch (Throwable e) {
            // Kept in selectedTracks even when the host player cannot switch.
        }
    }

    @Override
    public TrackInfo[] getInfo() {
        if (tracks == null) {
            tracks = readTracks();
            fileTracks = tracks != null;
        }
        if (tracks == null) {
            try {
                MediaPlayer.TrackInfo[] info = player.getTrackInfo();
                TrackInfo[] out = new TrackInfo[info == null ? 0 : info.length];
                for (int i = 0; i < out.length; i++) {
                    out[i] = new e.a.b.a.a.a.b(info[i].getTrackType(), info[i].getLanguage());
                }
                tracks = out;
            } catch (Throwable e) {
                return new TrackInfo[0];
            }
        }
        return tracks;
    }

    /**
     * The tracks of an MP4 source (handler type and language of each trak box); null for other sources.
     * The video track's header also gives the frame size when none is known yet.
     */
    private TrackInfo[] readTracks() {
        Mp4Header header;
        try {
            header = Mp4Header.read(context == null || uri.getScheme() == null
                    ? new FileInputStream(dataSource) : context.getContentResolver().openInputStream(uri));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (header == null) return null;
        TrackInfo[] out = new TrackInfo[header.handlers.length];
        for (int i = 0; i < out.length; i++) {
            String handler = header.handlers[i];
            int type = "vide".equals(handler) ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                    : "soun".equals(handler) ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                    : "sbtl".equals(handler) || "text".equals(handler) || "subt".equals(handler)
                    ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN;
            out[i] = new e.a.b.a.a.a.b(type, header.languages[i]);
        }
        if (header.width > 0 && videoWidth == 0) {
            videoWidth = header.width;
            videoHeight = header.height;
        }
        return out;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        String scheme = uri.getScheme();
        // Like a native engine, a string without a scheme is opened as it stands (a hidden name keeps its %0A).
        dataSource = "file".equals(scheme) ? uri.getPath() : uri.toString();
        this.context = context;
        this.uri = uri;
        player.setDataSource(context, uri, headers);
        readFrameSize(context, uri);
    }

    /** Like the native engine, the frame size is known from the container once the source is set. */
    private void readFrameSize(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                videoWidth = Integer.parseInt(width);
                videoHeight = Integer.parseInt(height);
            } else {
                // a file the retriever never indexed (e.g. a locked one): the track header gives it
                tracks = readTracks();
                fileTracks = tracks != null;
            }
        } catch (RuntimeException e) {
            // no container information: the size comes with the first decoded frame
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // nothing held
            }
        }
    }

    @Override
    public String currentSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void prepare() throws IOException {
        player.prepare();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        // Like the native engine, stopping a player that never started is not an error.
        try {
            player.stop();
        } catch (IllegalStateException e) {
            player.reset();
        }
    }

    @Override
    public void reset() {
        player.reset();
        dataSource = null;
        tracks = null;
        fileTracks = false;
        selectedTracks.clear();
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void release() {
        player.release();
        resetListeners();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        // The native engine answers 0 while nothing is loaded; the host player would throw.
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth > 0 ? videoWidth : player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return videoHeight > 0 ? videoHeight : player.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return sarNum;
    }

    @Override
    public int getVideoSarDen() {
        return sarDen;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }
}

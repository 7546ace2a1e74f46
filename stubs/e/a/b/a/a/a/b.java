// Stand-in for the video engine's track info (IjkPlayer's IjkTrackInfo, obfuscated; native library
// not served): field a is the track type (1 video, 2 audio, 3 timed text, 4 subtitle), b() the
// text shown for the track. Built by abMediaPlayer from the file's track list (or android.media.MediaPlayer's).
package e.a.b.a.a.a;

import java.util.Locale;

import media.player.api.TrackInfo;

public class b implements TrackInfo {
    public int a;
    public final String language;

    public b(int type, String language) {
        this.a = type;
        this.language = language;
    }

    @Override
    public int getTrackType() {
        return a;
    }

    @Override
    public String getLanguage() {
        return language == null || language.isEmpty() ? "und" : language;
    }

    /** Type name and language, e.g. "AUDIO, eng". */
    public String b() {
        String type;
        switch (a) {
            case MEDIA_TRACK_TYPE_VIDEO: type = "VIDEO"; break;
            case MEDIA_TRACK_TYPE_AUDIO: type = "AUDIO"; break;
            case MEDIA_TRACK_TYPE_TIMEDTEXT: type = "TIMEDTEXT"; break;
            case MEDIA_TRACK_TYPE_SUBTITLE: type = "SUBTITLE"; break;
            case MEDIA_TRACK_TYPE_METADATA: type = "METADATA"; break;
            default: type = "UNKNOWN"; break;
        }
        // Gives only type and language in this stub, unlike IjkPlayer, which adds codec and stream
        // details for video and audio tracks.
        return type + ", " + getLanguage().toLowerCase(Locale.US);
    }
}

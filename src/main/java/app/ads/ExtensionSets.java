/*
 * Groups media file extensions by kind, so a caller can test a lower-case extension that starts
 * with a dot against a set. Each set is built once, when the class is first used, from a literal
 * list. The lock and all-media sets are unions of the others, so they follow any change to the
 * video, audio or image lists. Lookups are case sensitive: ".MP4" matches nothing.
 */
package app.ads;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * File extensions, each with its leading dot and in lower case, by the kind of file they name.
 */
public final class ExtensionSets {

    /**
     * No instances; only the static sets are used.
     */
    private ExtensionSets() {
    }

    /** Every audio format the players open. */
    public static final Set<String> audioExtensions = set(".mp3", ".wav", ".ogg", ".oga", ".opus", ".flac",
            ".m4a", ".aac", ".amr", ".wma", ".mid", ".midi", ".aif", ".aiff", ".mka", ".3ga");
    /** Audio listed as music (the music library and the "musicall" filter). */
    public static final Set<String> musicExtensions = set(".mp3", ".wav", ".ogg", ".opus", ".flac", ".m4a",
            ".aac", ".amr", ".wma", ".aif", ".aiff", ".mka");
    /**
     * Also holds .ts, .mts, .m2ts and .vob, which excludedExtensions lists again.
     */
    public static final Set<String> videoExtensions = set(".mp4", ".m4v", ".3gp", ".3gpp", ".mkv", ".webm",
            ".avi", ".mov", ".flv", ".wmv", ".ts", ".mts", ".m2ts", ".mpg", ".mpeg", ".asf", ".vob", ".ogv");
    public static final Set<String> imageExtensions = set(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp",
            ".heic", ".heif");
    /** Other files that belong with media: subtitles and playlists. */
    public static final Set<String> otherExtensions = set(".srt", ".ass", ".ssa", ".vtt", ".sub", ".smi",
            ".m3u", ".m3u8", ".pls");
    /** Files the lock (hidden folder) can take: videos and their subtitles. */
    public static final Set<String> lockExtensions = union(videoExtensions, set(".srt", ".ass", ".ssa", ".vtt",
            ".sub", ".smi"));
    /** Containers left out of the video lists: streams and disc pieces that do not play on their own. */
    public static final Set<String> excludedExtensions = set(".ts", ".mts", ".m2ts", ".vob");
    /**
     * Static fields initialise in textual order, so this set and lockExtensions must stay below
     * the sets they join, or union would receive null. Subtitles and playlists are not included.
     */
    public static final Set<String> allMediaExtensions = union(union(audioExtensions, videoExtensions), imageExtensions);

    /**
     * Copies the arguments into a new HashSet; an extension given twice is kept once.
     */
    private static Set<String> set(String... extensions) {
        return new HashSet<>(Arrays.asList(extensions));
    }

    /**
     * Returns a new set holding both; neither argument is changed.
     */
    private static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> all = new HashSet<>(a);
        all.addAll(b);
        return all;
    }
}

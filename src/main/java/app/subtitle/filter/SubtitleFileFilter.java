/*
 * Decides which files a browser lists: hidden entries only when allowed, every directory, and
 * otherwise only files whose lowercased extension is in the set chosen by mode.
 */
package app.subtitle.filter;

import app.ads.ExtensionSets;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class SubtitleFileFilter implements FileFilter {
    public final String mode;
    public final boolean showHidden;

    public SubtitleFileFilter(String mode, boolean showHidden) {
        this.mode = mode;
        this.showHidden = showHidden;
    }


    @Override
    public boolean accept(File file) {
        if (!showHidden && file.isHidden()) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        // Locale.ENGLISH keeps lowercasing the same on every device locale; the extension keeps
        // its dot, so "Movie.MKV" yields ".mkv" and the sets must hold dotted entries.
        String lowercase = file.getName().toLowerCase(Locale.ENGLISH);
        int lastIndexOf = lowercase.lastIndexOf(".");
        // A name with no dot has no extension and is rejected.
        if (lastIndexOf == -1) {
            return false;
        }
        String substring = lowercase.substring(lastIndexOf);

        if (substring == null) {
            return false;
        }

        // Unknown modes reject every file; "excludecomon" and "allmedia" subtract the excluded set
        // from the video and all-media sets.
        switch (mode) {
            case "excludecomon":
                return !ExtensionSets.excludedExtensions.contains(substring) && ExtensionSets.videoExtensions.contains(substring);
            case "all_media":
                return ExtensionSets.musicExtensions.contains(substring) || ExtensionSets.videoExtensions.contains(substring) || ExtensionSets.otherExtensions.contains(substring);
            case "lock":
                return ExtensionSets.lockExtensions.contains(substring);
            case "video":
                return ExtensionSets.videoExtensions.contains(substring);
            case "musicall":
                return ExtensionSets.musicExtensions.contains(substring);
            case "allmedia":
                return !ExtensionSets.excludedExtensions.contains(substring) && ExtensionSets.allMediaExtensions.contains(substring);
            default:
                return false;
        }
    }
}

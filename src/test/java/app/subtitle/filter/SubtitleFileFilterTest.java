package app.subtitle.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

/**
 * Plain JUnit with no Robolectric runner, since SubtitleFileFilter is only tried on java.io.File
 * entries. The accepted helper creates each name in a temporary folder, treating a trailing slash
 * as a directory, then runs a fresh filter on it. It returns the accepted names joined by spaces
 * in input order, so each assertion compares a single string.
 */
public class SubtitleFileFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String accepted(String mode, boolean showHidden, String... names) throws IOException {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            File file = new File(tmp.getRoot(), name);
            if (name.endsWith("/")) file.mkdirs(); else file.createNewFile();
            // A new filter is built for each name, so no state carries over between entries.
            if (new SubtitleFileFilter(mode, showHidden).accept(file)) out.append(name).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void eachModeKeepsItsKindOfFilesAndEveryFolder() throws IOException {
        // "Movie.MKV" passes, so the extension match ignores case; "noext" has no extension and is
        // rejected, while the folder is kept.
        assertEquals("Movie.MKV dir/", accepted("video", false, "Movie.MKV", "song.mp3", "sub.srt", "dir/", "noext"));
        assertEquals("song.mp3", accepted("musicall", false, "Movie.MKV", "song.mp3", "sub.srt"));
        assertEquals("Movie.MKV song.mp3 sub.srt", accepted("all_media", false, "Movie.MKV", "song.mp3", "sub.srt"));
        // "excludecomon" is the videos less the excluded containers.
        assertEquals("a.mp4", accepted("excludecomon", false, "a.mp4", "b.ts"));
        // An unknown mode accepts nothing, not even a video.
        assertEquals("", accepted("unknown", false, "a.mp4"));
    }

    @Test
    public void hiddenEntriesOnlyWhenAsked() throws IOException {
        // A leading dot hides files and folders alike unless showHidden is true.
        assertEquals("", accepted("video", false, ".secret.mp4", ".dir/"));
        assertEquals(".secret.mp4 .dir/", accepted("video", true, ".secret.mp4", ".dir/"));
    }
}

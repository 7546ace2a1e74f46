/*
 * Checks FileLoader's folder scan against a small tree built in a temporary folder. The tree mixes
 * media files and other files, hidden entries and a .nomedia marker. The tests compare scans with
 * 110 and 111, apply saved browser sort settings, and scan a folder that does not exist. The
 * SettingsStore singleton is cleared first, so sort settings saved by one test do not carry into
 * the next.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.lock.ui.SettingsStore;
import app.media.model.FolderContents;
import app.media.model.FolderItem;

@RunWith(RobolectricTestRunner.class)
public class FileLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        SettingsStore.instance = null;
        File root = tmp.getRoot();
        // b_dir: two songs, a text file, a sub-folder, a hidden folder and a .nomedia file.
        write(new File(root, "b_dir/one.mp3"), 10);
        // The extension is upper case, yet the file still counts among b_dir's two songs.
        write(new File(root, "b_dir/Two.FLAC"), 30);
        write(new File(root, "b_dir/readme.txt"), 1);
        new File(root, "b_dir/sub").mkdirs();
        new File(root, "b_dir/.thumbs").mkdirs();
        // b_dir is still listed, and its songs still counted, despite this empty .nomedia file.
        write(new File(root, "b_dir/.nomedia"), 0);
        new File(root, "a_dir").mkdirs();
        // Never listed: neither this dot-folder nor b_dir/.thumbs appears, and .thumbs does not
        // count as a sub-folder.
        new File(root, ".hidden").mkdirs();
        write(new File(root, "zz.mp3"), 50);
        write(new File(root, "aa.wav"), 5);
        write(new File(root, "clip.mp4"), 7);
    }

    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        // Zero-filled bytes of the given length, so the sizes drive the size sort: zz.mp3 has 50
        // bytes and aa.wav has 5.
        java.nio.file.Files.write(file.toPath(), new byte[size]);
    }

    private static List<String> names(List<FolderItem> items) {
        List<String> names = new ArrayList<>();
        for (FolderItem item : items) names.add(item.name);
        return names;
    }

    @Test
    public void listsFoldersWithCountsAndTheFilesOfTheMediaType() {
        // With 110 the scan lists aa.wav and zz.mp3 at the root and leaves out clip.mp4.
        FolderContents audio = new FileLoader(tmp.getRoot(), context, 110).scan();

        // Folders come back by name with .hidden left out; b_dir's single sub-folder is sub.
        assertEquals(List.of("a_dir", "b_dir"), names(audio.folders));
        FolderItem a = audio.folders.get(0), b = audio.folders.get(1);
        assertTrue(a.isEmpty);
        assertFalse(b.isEmpty);
        assertEquals(1, b.subfolderCount);
        assertEquals(2, b.numberOfSongs);
        assertEquals(List.of("aa.wav", "zz.mp3"), names(audio.files));
        assertTrue(audio.disks.isEmpty());

        FolderContents video = new FileLoader(tmp.getRoot(), context, 111).scan();
        assertEquals(List.of("clip.mp4"), names(video.files));
        // With 111, b_dir holds no matching files, so its count falls to 0.
        assertEquals(0, video.folders.get(1).numberOfSongs);
    }

    @Test
    public void followsTheSavedBrowserSort() {
        SettingsStore store = SettingsStore.Companion.getInstance(context);
        // Size, descending: 1006 with the ascending switch of list kind 6 turned off.
        store.saveSortMenu(1006, 6, 0);
        store.toggleAudio(context, 6);

        FolderContents audio = new FileLoader(tmp.getRoot(), context, 110).scan();

        // zz.mp3 (50 bytes) now comes before aa.wav (5 bytes).
        assertEquals(List.of("zz.mp3", "aa.wav"), names(audio.files));
        store.saveSortMenu(100, 6, 0);
        // After saving 100 for the same list kind, folders come b_dir before a_dir.
        assertEquals(List.of("b_dir", "a_dir"), names(new FileLoader(tmp.getRoot(), context, 110).scan().folders));
    }

    @Test
    public void unreadableFolderGivesTheStorageRoot() {
        FolderContents contents = new FileLoader(new File(tmp.getRoot(), "missing"), context, 110).scan();

        // A folder that cannot be read gives one disk entry, named after the external storage
        // directory, and no folders.
        assertEquals(1, contents.disks.size());
        assertEquals(android.os.Environment.getExternalStorageDirectory().getName(), contents.disks.get(0).name);
        assertTrue(contents.folders.isEmpty());
    }
}

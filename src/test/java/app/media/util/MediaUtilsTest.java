package app.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.android.media.video.player.abMediaPlayer;
import com.android.newmusic.db.AppDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.db.contract.PlayingQueueDaoImpl;
import app.db.contract.PlayingQueueOrgDaoImpl;
import app.media.loader.SongCursorQueue;
import app.media.loader.SongLoader;
import app.media.model.Playlist;
import app.media.model.Song;
import app.media.model.Song2;
import mediastore.MediaStoreProvider;
import mediastore.SampleMedia;

/**
 * Exercises MediaUtils against three one-second WAV songs that are indexed in setUp. It covers
 * playlist creation, filling, reading and removal together with the toasts they show, the
 * favourites lookup, and turning a cursor of song ids into a queue. It also covers saving the
 * playing queue into AppDatabase, album art deletion, duration formatting and player option setup.
 * Tests run under a plain Application instead of the manifest's application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private List<Song2> songs;

    /** A real one-second WAV file, indexed by the MediaStore stand-in. */
    private void addWav(File dir, String name) throws Exception {
        // The file is written first and only then added, so the index entry points at real audio.
        MediaStoreProvider.addFile(context, SampleMedia.wav(new File(dir, name), 1000));
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Robolectric serves its own fake for "media"; the MediaStore stand-in takes its place.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File dir = tmp.newFolder("Music");
        addWav(dir, "a.wav");
        addWav(dir, "b.wav");
        addWav(dir, "c.wav");
        // The songs are read back once; the size check stops every test early if setUp did not
        // index all three.
        songs = SongLoader.readSongs(SongLoader.makeSongCursor(context, null, null));
        assertEquals(3, songs.size());
    }

    @Test
    public void playlistIsCreatedFilledReadAndEmptied() {
        // A new playlist gets a positive id; -1 is the failure value, as emptyNameFails shows.
        int id = MediaUtils.getOrCreatePlaylist(context, "Road");
        assertTrue(id > 0);
        assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
        // A name that exists already gives the same playlist, not a second one.
        assertEquals(id, MediaUtils.getOrCreatePlaylist(context, "Road"));

        // This is the call, with the last argument true, whose toast is checked.
        MediaUtils.addSongsToPlaylist(context, songs.subList(0, 2), id, true);
        assertEquals("2 songs added to the playlist", ShadowToast.getTextOfLatestToast());
        // Appended after the current highest play order.
        MediaUtils.addSongsToPlaylist(context, songs.subList(0, 1), id, false);

        // The playlists are passed as a list; members come back in play order, and a song added
        // twice appears twice.
        ArrayList<Song> members = MediaUtils.getPlaylistSongs(context,
                new ArrayList<>(Collections.singletonList(new Playlist(id, "Road"))));
        assertEquals(3, members.size());
        assertEquals(songs.get(0).id, members.get(0).id);
        assertEquals(songs.get(1).id, members.get(1).id);
        assertEquals(songs.get(0).id, members.get(2).id);

        // Only the chosen entry of the twice-added track goes.
        MediaUtils.removeSongsFromPlaylist(context, Collections.singletonList(members.get(2)));
        ArrayList<Song> left = MediaUtils.getPlaylistSongs(context,
                new ArrayList<>(Collections.singletonList(new Playlist(id, "Road"))));
        assertEquals(2, left.size());
        assertEquals(songs.get(0).id, left.get(0).id);
    }

    @Test
    public void emptyNameFails() {
        // An empty name creates nothing and gives -1 with a "Failed" toast.
        assertEquals(-1, MediaUtils.getOrCreatePlaylist(context, ""));
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesHoldOnlyWhatWasAdded() {
        // Before any playlist with this name exists, the favourites lookup gives an entry with id
        // -1 and membership checks are false.
        assertEquals(-1, MediaUtils.getFavoritesPlaylist(context).id);
        assertFalse(MediaUtils.isSongInPlaylist(context, songs.get(0)));

        int id = MediaUtils.getOrCreatePlaylist(context, "Favourites");
        MediaUtils.addSongsToPlaylist(context, songs.subList(1, 2), id, false);
        assertEquals(id, MediaUtils.getFavoritesPlaylist(context).id);
        // Membership is checked against the favourites playlist, so only songs.get(1) is found.
        assertTrue(MediaUtils.isSongInPlaylist(context, songs.get(1)));
        assertFalse(MediaUtils.isSongInPlaylist(context, songs.get(0)));
    }

    @Test
    public void songsForCursorKeepTheCursorOrder() {
        // The ids are listed in the order 2, 0 so that the test can tell whether the queue keeps
        // the cursor order rather than the store order.
        MatrixCursor ids = new MatrixCursor(new String[]{"song_id"});
        ids.addRow(new Object[]{songs.get(2).id});
        ids.addRow(new Object[]{songs.get(0).id});
        SongCursorQueue queue = MediaUtils.getSongsForCursor(context, ids, 0);
        List<Song2> read = SongLoader.readSongs(queue);
        // The id cursor is closed only after the queue has been read.
        ids.close();
        assertEquals(2, read.size());
        assertEquals(songs.get(2).id, read.get(0).id);
        assertEquals(songs.get(0).id, read.get(1).id);
    }

    @Test
    public void saveQueueReplacesTheStoredQueue() {
        AppDatabase db = AppDatabase.getInstance(context);
        // Each call with false replaces the stored queue, so only the second list (two songs)
        // remains. The final call with true leaves that table alone and writes its one song into
        // the org table.
        MediaUtils.saveQueue(context, songs, false);
        MediaUtils.saveQueue(context, Arrays.asList(songs.get(2), songs.get(0)), false);
        MediaUtils.saveQueue(context, songs.subList(0, 1), true);

        PlayingQueueDaoImpl queue = (PlayingQueueDaoImpl) db.playingQueueDao();
        // The raw query goes through the DAO's database and orders by _order, which is the saved
        // position.
        List<Song2> stored = SongLoader.readSongs(
                queue.__db.query("SELECT * FROM TablePlayingQueue ORDER BY _order", null));
        assertEquals(2, stored.size());
        assertEquals(songs.get(2).id, stored.get(0).id);
        // The file path is stored along with the id.
        assertEquals(songs.get(2).data, stored.get(0).data);
        assertEquals(songs.get(0).id, stored.get(1).id);

        PlayingQueueOrgDaoImpl original = (PlayingQueueOrgDaoImpl) db.playingQueueOrgDao();
        Cursor cursor = original.__db.query("SELECT _id FROM TablePlayingQueueOrg", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void deleteAlbumArtNeedsAnArtFile() {
        // The album of a tag-less WAV has no art file, so nothing is deleted.
        assertFalse(MediaUtils.deleteAlbumArt(context, songs.get(0).albumId));
    }

    @Test
    public void durationsAndPlayerOptions() {
        // 3723000 ms is 1 h 2 min 3 s, giving "1:02:03"; a negative time keeps its sign in front,
        // as in -65000 giving "-1:05".
        assertEquals("1:02:03", MediaUtils.formatDuration(3723000));
        assertEquals("-1:05", MediaUtils.formatDuration(-65000));

        // The player collects options in a map keyed as category, colon, name, so the checks below
        // read that map directly.
        abMediaPlayer player = new abMediaPlayer();
        MediaUtils.configurePlayerOptions(player, true, false);
        // Without the extended group, the one codec option is switched off; the skipped option is absent.
        assertEquals(Long.valueOf(0), player.options.get("4:bWVkaWFjb2RlYw%3D%3D%0A"));
        assertFalse(player.options.containsKey("4:bWVkaWFjb2RlYy1oZXZj%0A"));
        assertFalse(player.options.containsKey("4:dm4%3D%0A"));
        // The player is released at the end of the test.
        player.release();
    }
}

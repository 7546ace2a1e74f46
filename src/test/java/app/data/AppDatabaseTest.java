/*
 * Exercises the app's Room database end to end on Robolectric's file system. Each test gets a
 * fresh AppDatabase singleton and a synchronous Room executor, and checks results either through
 * the DAOs or with raw SQL through the column helper. The tests cover the table layout, video
 * playlists, remembered per-video settings, excluded folders, music history and play counts, and
 * the saved play queue. Some of them reach into members of the generated DAO implementations to
 * insert or delete directly.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.android.newmusic.db.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.data.dao.ExcludeDaoImpl;
import app.data.dao.ExcludeFetcher;
import app.data.dao.FolderDao;
import app.data.dao.PlaylistDao;
import app.data.dao.VideoDao;
import app.data.model.TableFolder;
import app.data.model.TablePlaylist;
import app.data.model.TablePlaylistDetails;
import app.data.model.TableVideoDb;
import app.db.contract.HistoryDaoImpl;
import app.db.contract.Index;
import app.db.contract.PlayingQueueDaoImpl;
import app.db.contract.PlayingQueueOrgDaoImpl;
import app.db.contract.Table;
import app.db.table.FolderEntry;
import app.db.table.HistoryRow;
import app.db.table.MusicCountRow;
import app.db.table.QueueOrgRow;
import app.db.table.QueueRow;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void open() {
        // Room's background work (live queries, invalidation) runs at once on the calling thread.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            // Reporting the main thread keeps LiveData's main-thread check from failing when
            // values are set synchronously.
            @Override public boolean isMainThread() { return true; }
        });
        // A database left open by an earlier test in this class loader is not reused.
        AppDatabase.instance = null;
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        // The database is closed before the singleton is cleared, so the next test's getInstance
        // builds a new database object.
        db.close();
        AppDatabase.instance = null;
        // A null delegate restores the default executor for code that runs later.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /**
     * Returns the first column of every row as strings, in query order; try-with-resources closes
     * the cursor even if reading fails.
     */
    private List<String> column(String sql, Object... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db.query(sql, args)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    @Test
    public void opensUserDbWithTheElevenTables() {
        // While the singleton is set, getInstance returns the same open database.
        assertSame(db, AppDatabase.getInstance(RuntimeEnvironment.getApplication()));
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertTrue(sql.getPath().endsWith("/user-db"));
        String queue = "_id title track year duration _data date_modified album_id album artist_id artist composer _order";
        String[][] tables = {
                {"TablePlaylistDetails", "playlist_id videoPath sortOrder id"},
                {"TablePlaylist", "playlistName sortOrder id videoCount"},
                {"TableMusicExclude", "id folderpath"},
                {"TableVideoExclude", "folderpath id"},
                {"TableVideoDb", "videoPath id lastPos audTrack subTrack decoder aspRatioP aspRatioL subPath subDelay audDelay zoom"},
                {"TablePlayingQueue", queue},
                {"TablePlayingQueueOrg", queue},
                {"TableMusicHistory", "id song_id time_play"},
                {"TableMusicCount", "id song_id play_count time_play"},
                {"TableVideoLock", "orgpath encrpath id"},
                {"TableAudioBook", "id sortOrder songId albumId title progress timePlayed duration"}};
        for (String[] table : tables) {
            List<String> columns = new ArrayList<>();
            try (Cursor cursor = sql.query("PRAGMA table_info(`" + table[0] + "`)")) {
                while (cursor.moveToNext()) columns.add(cursor.getString(1));
            }
            // The table name is the assertion message, so a failure names the table that differs.
            assertEquals(table[0], Arrays.asList(table[1].split(" ")), columns);
        }
    }

    @Test
    public void videoPlaylists() {
        PlaylistDao dao = db.playlistDao();
        // On an empty table the maximum sort order is 0, so Favourites gets 1 and Trips gets 2, as
        // the later Holidays assertion shows.
        long favourites = dao.insertPlaylist(new TablePlaylist("Favourites", dao.getMaxPlaylistSortOrder() + 1, 0, 0));
        long trips = dao.insertPlaylist(new TablePlaylist("Trips", dao.getMaxPlaylistSortOrder() + 1, 0, 0));
        assertEquals(1, dao.countByName("Trips"));
        // the second a.mp4 is ignored: a video is in a playlist once
        dao.insertDetails(Arrays.asList(new TablePlaylistDetails(favourites, "/v/a.mp4", 1, 0),
                new TablePlaylistDetails(favourites, "/v/b.mp4", 2, 0), new TablePlaylistDetails(favourites, "/v/a.mp4", 3, 0)));
        // The maximum is 2, not 3, because the duplicate row with sort order 3 was never stored.
        assertEquals(2, dao.getMaxDetailSortOrder(favourites));
        List<TablePlaylistDetails> details = dao.getDetailsByPlaylistIds(new long[]{favourites});
        assertEquals("/v/a.mp4", details.get(0).videoPath);
        // Moving a.mp4 from 1 to 3 puts b.mp4 (2) first, since details come back ordered by sort
        // order.
        dao.updateDetailSortOrder(details.get(0).id, 3);
        assertEquals("/v/b.mp4", dao.getDetailsByPlaylistIds(new long[]{favourites}).get(0).videoPath);

        dao.updatePlaylistSortOrder(favourites, 5);
        dao.updatePlaylistName("Holidays", trips);
        List<TablePlaylist> all = dao.getAllPlaylists();
        // Playlists are listed by sort order: Trips, renamed Holidays, at 2 before Favourites at
        // 5. The last field is the video count, 2 for Favourites.
        assertEquals(new TablePlaylist("Holidays", 2, trips, 0), all.get(0));
        assertEquals(new TablePlaylist("Favourites", 5, favourites, 2), all.get(1));
        // Two playlists that share a sort order are both listed, each with its own video count.
        dao.updatePlaylistSortOrder(trips, 5);
        assertEquals(new HashSet<>(Arrays.asList(new TablePlaylist("Holidays", 5, trips, 0), new TablePlaylist("Favourites", 5, favourites, 2))),
                new HashSet<>(dao.getAllPlaylists()));

        // Removes one video by playlist and path, and deleteDetails then removes the rest row by
        // row.
        dao.delete(favourites, "/v/b.mp4");
        dao.deleteDetails(dao.getDetailsByPlaylistIds(new long[]{favourites}));
        assertTrue(dao.getDetailsByPlaylistIds(new long[]{favourites}).isEmpty());
        dao.deletePlaylist(trips);
        // Only Favourites remains, now with no videos.
        assertEquals(1, dao.getAllPlaylists().size());
    }

    @Test
    public void perVideoMemory() {
        VideoDao dao = db.videoDao();
        // The video is keyed by its path, and every update below matches on that path.
        dao.insert(new TableVideoDb("/v/a.mp4", 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0));
        dao.updateLastPos(42000, "/v/a.mp4");
        dao.updateAudTrack(2, "/v/a.mp4");
        dao.updateSubTrack(3, "/v/a.mp4");
        dao.updateSubDelay(-500, "/v/a.mp4");
        dao.updateDecoder(1, "/v/a.mp4");
        dao.updateGestures(4, "/v/a.mp4");
        dao.updateGesturesL(5, "/v/a.mp4");
        // inserting a stored video again keeps what was remembered
        dao.insert(new TableVideoDb("/v/a.mp4", 0, 7, 0, 0, 0, 0, 0, "", 0, 0, 0));
        // The seven columns joined with commas; updateGestures wrote aspRatioP and updateGesturesL
        // wrote aspRatioL.
        assertEquals(Arrays.asList("42000,2,3,-500,1,4,5"), column("SELECT lastPos||','||audTrack||','||subTrack||','||subDelay"
                + "||','||decoder||','||aspRatioP||','||aspRatioL FROM TableVideoDb WHERE videoPath = ?", "/v/a.mp4"));
    }

    @Test
    public void excludedVideoAndMusicFolders() {
        FolderDao video = db.folderDao();
        video.insert(new TableFolder("/sdcard/Private", 0), new TableFolder("/sdcard/Tmp", 0));
        assertEquals(new HashSet<>(Arrays.asList("/sdcard/Private", "/sdcard/Tmp")), new HashSet<>(video.getAllFolderPaths()));
        // A Room query with one argument, bound at index 1 because bindings are 1-based, is run
        // through ExcludeFetcher to get the full rows with their ids.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TableVideoExclude WHERE folderpath = ?", 1);
        query.bindString(1, "/sdcard/Tmp");
        List<TableFolder> rows = new ExcludeFetcher((ExcludeDaoImpl) video, query).call();
        // Deleting by id leaves only /sdcard/Private.
        video.deleteById(rows.get(0).id);
        assertEquals(Arrays.asList("/sdcard/Private"), video.getAllFolderPaths());

        Index music = db.excludeFolderDao();
        music.insertFolder(new FolderEntry("/sdcard/Ringtones"));
        music.insertFolder(new FolderEntry("/sdcard/Notes"));
        LiveData<List<FolderEntry>> live = music.observeExcludedFolders();
        // An observer keeps the LiveData active; an inactive Room LiveData does not run its query,
        // so getValue would stay null.
        live.observeForever(list -> { });
        // With the synchronous executor the value is already current after each insert or delete.
        assertEquals(2, live.getValue().size());
        music.deleteByFolder("/sdcard/Notes");
        assertEquals("/sdcard/Ringtones", live.getValue().get(0).path);
        // Deleting the last folder by its generated id empties both the DAO's path list and the
        // LiveData.
        music.deleteById(live.getValue().get(0).folderId);
        assertTrue(music.getFolderPaths().isEmpty());
        assertTrue(live.getValue().isEmpty());
    }

    @Test
    public void playHistoryAndPlayCounts() {
        HistoryDaoImpl history = (HistoryDaoImpl) db.historyDao();
        history.__insertionAdapterOfTableMusicHistory.insert(new HistoryRow(7, 1000));
        history.__insertionAdapterOfTableMusicHistory.insert(new HistoryRow(8, 2000));
        history.__insertionAdapterOfTableMusicHistory.insert(new HistoryRow(7, 3000));
        // Only the row played at 1000 is older than 2000; the row at exactly 2000 stays.
        history.deleteOlderThan(2000);
        assertEquals(Arrays.asList("8", "7"), column("SELECT song_id FROM TableMusicHistory ORDER BY time_play"));

        Table counts = db.musicCountDao();
        counts.insert(new MusicCountRow(7, 1, 1000));
        counts.insert(new MusicCountRow(8, 1, 2000));
        counts.insert(new MusicCountRow(7, 2, 3000));
        // Song 7 ends with one row holding play count 2 and time 3000, so the later insert took
        // the earlier row's place, and that is why it sorts after song 8.
        assertEquals(Arrays.asList("8:1", "7:2"), column("SELECT song_id||':'||play_count FROM TableMusicCount ORDER BY time_play"));
    }

    @Test
    public void savedPlayQueue() {
        PlayingQueueDaoImpl queue = (PlayingQueueDaoImpl) db.playingQueueDao();
        PlayingQueueOrgDaoImpl original = (PlayingQueueOrgDaoImpl) db.playingQueueOrgDao();
        // b.mp3 gets _order 0 and a.mp3 gets _order 1, and the columns left null are accepted.
        queue.__insertionAdapterOfTableCursorWrapperPlaylistsQueue.insert(Arrays.asList(
                new QueueRow(12, "B", 1, 2020, 1000L, "/m/b.mp3", 5L, 3, "Album", 4, "Artist", null, 0),
                new QueueRow(11, "A", null, null, null, "/m/a.mp3", null, null, null, null, null, null, 1)));
        original.__insertionAdapterOfTableCursorWrapperPlaylistsQueueOrg.insert(
                new QueueOrgRow(11, "A", null, null, null, "/m/a.mp3", null, null, null, null, null, null, 0));
        assertEquals(Arrays.asList("/m/b.mp3", "/m/a.mp3"), column("SELECT _data FROM TablePlayingQueue ORDER BY _order"));

        // The shared delete statement is acquired, run, then released so Room can reuse it.
        SupportSQLiteStatement statement = queue.__preparedStmtOfDeleteAll.acquire();
        statement.executeUpdateDelete();
        queue.__preparedStmtOfDeleteAll.release(statement);
        assertTrue(column("SELECT _id FROM TablePlayingQueue").isEmpty());
        // Clearing the queue leaves the original-order table untouched.
        assertEquals(Arrays.asList("11"), column("SELECT _id FROM TablePlayingQueueOrg"));
    }
}

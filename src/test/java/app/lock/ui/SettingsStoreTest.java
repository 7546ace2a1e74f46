/*
 * Checks that SettingsStore turns sort choices into query clauses and folder sort codes, and that
 * it keeps the last played video, per-file progress and the locked folder list. Each test clears
 * the static instance and gets a new one, so results do not depend on earlier tests.
 */
package app.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.newmusic.video.model.Folder;
import com.android.newmusic.video.model.Foldertype;
import com.android.newmusic.video.model.ObjLastPlayed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import video.player.vqplayer.R;

/**
 * The plain Application class is used, so the app's own application class does not run at startup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {
    private Context context;
    private SettingsStore store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SettingsStore.instance = null;
        // A new instance is taken after the reset so each test starts from a fresh object.
        store = SettingsStore.Companion.getInstance(context);
    }

    @Test
    public void songSortChoiceAndDirectionMakeTheQueryOrder() {
        // The song screen's key is the char 'c' widened to an int.
        int songs = 'c';
        store.saveSortItem(songs, R.id.action_artist);
        store.toggleAscending(songs);

        // After one toggle the clause is "artist COLLATE NOCASE DESC", so the starting direction
        // was ascending and a second toggle would flip it back.
        assertEquals("artist COLLATE NOCASE DESC", store.getSortClause(songs));
        assertEquals(R.id.action_artist, store.getItemId(songs));
    }

    @Test
    public void folderTabSortAndDirectionReachTheFolderScreens() {
        // The code 102 is saved for screen type 4, and reading it back gives 102.
        store.saveSortMenu(102, 4, R.id.action_date);
        assertEquals(102, store.getSortCode(context, 4));

        store.toggleAudio(context, 4);

        // Toggling type 4 changes its code from 102 to 103.
        assertEquals(103, store.getSortCode(context, 4));
        // the folder screens (types 5 and 6) take the new descending order too
        assertEquals(107, store.getSortCode(context, 5));
        assertEquals(101, store.getSortCode(context, 6));
    }

    @Test
    public void lastPlayedVideoComesBack() {
        // Nothing has been saved yet, so null is returned.
        assertNull(store.getLastPlayed());
        ObjLastPlayed played = new ObjLastPlayed("/sdcard/Movies/a.mp4", 120000L, 3);

        store.saveLastPlayed(played);

        // The saved value comes back through getInstance, compared with equals.
        assertEquals(played, SettingsStore.Companion.getInstance(context).getLastPlayed());
    }

    @Test
    public void progressIsKeptOnlyPastTheStartAndBeforeTheEnd() {
        store.saveProgress("/v/a.mp4", 30000L, 100000L);
        store.saveProgress("/v/b.mp4", 4000L, 100000L);
        store.saveProgress("/v/c.mp4", 95000L, 100000L);

        // Progress is returned as a whole percent: 30000 of 100000 gives 30.
        assertEquals(30, store.getProgress("/v/a.mp4"));
        // Positions near the start (4% here) and near the end (95% here) are stored as 0.
        assertEquals(0, store.getProgress("/v/b.mp4"));
        assertEquals(0, store.getProgress("/v/c.mp4"));
    }

    @Test
    public void lockedFolderListIsKeptApartFromTheVideoFolders() {
        ArrayList<Foldertype> locked = new ArrayList<>();
        locked.add(new Foldertype(1, new Folder("/sdcard/secret", 2, false, 5L, 10L)));

        store.saveFolders(locked, true);

        assertEquals("/sdcard/secret", store.getFolders(true).get(0).getFolder().getPath());
        // Only the locked list was saved, so the video list reads as null, not empty.
        assertNull(store.getFolders(false));
    }
}

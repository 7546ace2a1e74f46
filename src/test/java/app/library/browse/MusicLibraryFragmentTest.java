/*
 * Checks the music library screen, a ViewPager of eight tabs from Songs to Folders, against songs
 * written to the MediaStore. The tests reach each page through the pager adapter's instantiateItem
 * and read its RecyclerView. They then drive the host's options menu to change sorting and read
 * SettingsStore to confirm what was saved: a sort item and clause per tab key, and the last tab in
 * mtabpos. Pages load off the main thread, so every check on list contents comes after a wait.
 */
package app.library.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.lock.ui.SettingsStore;
import app.music.adapter.SongListAdapter;
import app.ui.ids.ViewIds;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryFragmentTest extends MusicScreens {

    @Test
    public void tabsListTheMediaStoreKeepTheTabSortAndSelect() throws Exception {
        // Lengths 1200, 300 and 800 ms make the duration order differ from the title order.
        song(context, new java.io.File(tmp.getRoot(), "Rock/b song.wav"), 1200);
        song(context, new java.io.File(tmp.getRoot(), "Rock/a song.wav"), 300);
        song(context, new java.io.File(tmp.getRoot(), "Jazz/c song.wav"), 800);

        MusicLibraryFragment library = new MusicLibraryFragment();
        MusicScreens.Host host = MusicScreens.host(library);
        TabLayout tabs = library.requireView().findViewById(R.id.tabLayout);
        ViewPager pager = library.requireView().findViewById(R.id.viewPager);
        assertEquals(8, tabs.getTabCount());
        assertEquals(context.getString(R.string.songs), tabs.getTabAt(0).getText().toString());
        assertEquals(context.getString(R.string.folders), tabs.getTabAt(7).getText().toString());

        // Songs tab: every song, by title.
        SongListFragment songs = (SongListFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = songs.requireView().findViewById(ViewIds.list);
        await(() -> ((SongListAdapter) list.getAdapter()).getSongs().size() == 3);
        // The songs were added b, a, c yet are listed a, b, c, because the default order is by
        // title.
        assertEquals(List.of("a song", "b song", "c song"), texts(list, ViewIds.txt_title));

        // The sort menu is saved for the songs tab and reorders the list.
        shadowOf(host).clickMenuItem(R.id.action_duration);
        shadowOf(host).clickMenuItem(R.id.action_asc);
        await(() -> "b song".equals(((SongListAdapter) list.getAdapter()).getSongs().get(0).title));
        // 99 is the key the Songs tab's sort is stored under, for both the menu item and the
        // clause.
        assertEquals(R.id.action_duration, SettingsStore.Companion.getInstance(context).getItemId(99));
        assertEquals("duration DESC", SettingsStore.Companion.getInstance(context).getSortClause(99));

        // A long press starts the selection mode with that row selected.
        MusicScreens.rows(list).get(0).performLongClick();
        SongListAdapter adapter = (SongListAdapter) list.getAdapter();
        assertNotNull(adapter.getActionMode());
        assertEquals(List.of(1), adapter.getSelectedIds());
        MusicScreens.rows(list).get(1).performClick();
        assertEquals(List.of(1, 2), adapter.getSelectedIds());
        // Ends selection mode before the test switches pages.
        adapter.getActionMode().finish();

        // Albums tab: one card per folder album with its song count; the tab is kept in mtabpos.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, SettingsStore.Companion.getInstance(context).getPreferences().getInt("mtabpos", -1));
        AlbumFragment albums = (AlbumFragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView grid = albums.requireView().findViewById(ViewIds.list);
        await(() -> texts(grid, ViewIds.txt_title).contains("Rock"));
        List<String> titles = texts(grid, ViewIds.txt_title);
        List<String> counts = texts(grid, ViewIds.txt_reso);
        // txt_reso carries each album's song count; cards are looked up by title because the grid
        // order is not asserted.
        assertEquals("2", counts.get(titles.indexOf("Rock")));
        assertEquals("1", counts.get(titles.indexOf("Jazz")));

        // A new library screen opens on the saved tab.
        MusicLibraryFragment again = new MusicLibraryFragment();
        MusicScreens.host(again);
        // The new screen starts on page 1 because mtabpos still holds 1.
        assertEquals(1, ((ViewPager) again.requireView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void artistGenreComposerAndYearTabsListTheirCountsAndKeepEachTabsSort() throws Exception {
        MusicScreens.tagged(context, new java.io.File(tmp.getRoot(), "One/a.mp3"), 100,
                FieldKey.ARTIST, "Ann", FieldKey.GENRE, "Rock", FieldKey.COMPOSER, "Bach", FieldKey.YEAR, "2001");
        MusicScreens.tagged(context, new java.io.File(tmp.getRoot(), "Two/b.mp3"), 100,
                FieldKey.ARTIST, "Ann", FieldKey.GENRE, "Jazz", FieldKey.COMPOSER, "Bach", FieldKey.YEAR, "2001");
        MusicScreens.tagged(context, new java.io.File(tmp.getRoot(), "Two/c.mp3"), 100,
                FieldKey.ARTIST, "Bob", FieldKey.GENRE, "Rock", FieldKey.COMPOSER, "Chopin", FieldKey.YEAR, "1999");
        // A song with no genre, composer or year tag is in none of those tabs.
        MusicScreens.tagged(context, new java.io.File(tmp.getRoot(), "One/d.mp3"), 100, FieldKey.ARTIST, "Ann");
        // The leading space makes the expected strings read as count, space, word.
        String songs = " " + context.getString(R.string.song);
        String albums = " " + context.getString(R.string.album);

        MusicLibraryFragment library = new MusicLibraryFragment();
        MusicScreens.Host host = MusicScreens.host(library);
        ViewPager pager = library.requireView().findViewById(R.id.viewPager);
        SettingsStore settings = SettingsStore.Companion.getInstance(context);

        // Artists: songs and albums (folders) of each; sorted by number of tracks, then descending.
        RecyclerView artists = tab(pager, 2);
        await(() -> texts(artists, ViewIds.txt_title).equals(List.of("Ann", "Bob")));
        // Ann has a, b and d in folders One and Two, giving 3 songs and 2 albums; Bob has only c,
        // giving 1 and 1.
        assertEquals(List.of("3" + songs + " . 2" + albums, "1" + songs + " . 1" + albums), texts(artists, ViewIds.txt_reso));
        // Track count ascending puts Bob (1) before Ann (3); the direction item then reverses
        // that.
        shadowOf(host).clickMenuItem(R.id.action_number_of_track);
        await(() -> texts(artists, ViewIds.txt_title).equals(List.of("Bob", "Ann")));
        shadowOf(host).clickMenuItem(R.id.action_asc);
        await(() -> texts(artists, ViewIds.txt_title).equals(List.of("Ann", "Bob")));
        // 100 is the Artists tab's key.
        assertEquals(R.id.action_number_of_track, settings.getItemId(100));

        // Genres and composers: one row per name with its song count.
        RecyclerView genres = tab(pager, 3);
        await(() -> texts(genres, ViewIds.txt_title).equals(List.of("Jazz", "Rock")));
        // d has no genre, so Jazz counts only b and Rock counts a and c.
        assertEquals(List.of("1" + songs, "2" + songs), texts(genres, ViewIds.txt_reso));
        RecyclerView composers = tab(pager, 4);
        await(() -> texts(composers, ViewIds.txt_title).equals(List.of("Bach", "Chopin")));
        // Bach composed a and b; Chopin composed c.
        assertEquals(List.of("2" + songs, "1" + songs), texts(composers, ViewIds.txt_reso));

        // Years: newest first by default; ascending (kept for this tab alone) puts the untagged song's
        // year 0 first, which is skipped.
        RecyclerView years = tab(pager, 5);
        await(() -> texts(years, ViewIds.txt_title).equals(List.of("2001", "1999")));
        assertEquals(List.of("2" + songs, "1" + songs), texts(years, ViewIds.txt_reso));
        shadowOf(host).clickMenuItem(R.id.action_asc);
        await(() -> texts(years, ViewIds.txt_title).equals(List.of("1999", "2001")));
        // Each tab keeps its own clause: the Years tab (110) now sorts ascending, while the
        // Artists tab (100) still holds its descending track-count sort.
        assertEquals("year", settings.getSortClause(110));
        assertEquals("number_of_tracks DESC", settings.getSortClause(100));
        // mtabpos follows the last page selected, here 5.
        assertEquals(5, settings.getPreferences().getInt("mtabpos", -1));
    }

    @Test
    public void minimumSongLengthSetOnTheSettingsScreenHidesShortSongs() throws Exception {
        song(context, new java.io.File(tmp.getRoot(), "short.wav"), 2000);
        song(context, new java.io.File(tmp.getRoot(), "long.wav"), 20000);
        app.settings.SettingsFragment settings = new app.settings.SettingsFragment();
        MusicScreens.host(settings);
        // The seek bar holds the minimum song length in milliseconds.
        androidx.preference.SeekBarPreference min = settings.findPreference("key_minduration");

        // 5000 ms falls between the 2-second and 20-second songs, so only long stays.
        min.setValue(5000);
        assertEquals(List.of("long"), songsTab());
        min.setValue(0);
        // With no minimum both songs show, ordered by title.
        assertEquals(List.of("long", "short"), songsTab());
    }

    /** The Songs tab of a new library screen, as the main screen makes one on leaving the settings tab. */
    private static List<String> songsTab() throws InterruptedException {
        // A fresh screen is built on each call, so the current minimum is read again.
        MusicLibraryFragment library = new MusicLibraryFragment();
        MusicScreens.host(library);
        ViewPager pager = library.requireView().findViewById(R.id.viewPager);
        SongListFragment songs = (SongListFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = songs.requireView().findViewById(ViewIds.list);
        // The wait is only for a non-empty list, so this helper suits only cases where at least
        // one song passes the minimum.
        await(() -> !((SongListAdapter) list.getAdapter()).getSongs().isEmpty());
        return texts(list, ViewIds.txt_title);
    }

    /** Selects the tab and returns the list of its fragment. */
    private static RecyclerView tab(ViewPager pager, int position) {
        // idle lets the pager attach the new page before instantiateItem returns it and its view
        // is read.
        pager.setCurrentItem(position);
        idle();
        androidx.fragment.app.Fragment page = (androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, position);
        return page.requireView().findViewById(ViewIds.list);
    }
}

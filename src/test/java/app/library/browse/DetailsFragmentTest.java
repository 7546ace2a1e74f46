/*
 * Drives the details screen end to end under Robolectric: each test writes audio files into the
 * MediaStore, opens a library tab inside a host activity, taps a row and checks the
 * DetailsFragment that replaces it. The details and open helpers wait on the DetailsAdapter song
 * count before any assertion, because the lists fill asynchronously. Taps are checked through the
 * queue in AppSettings and the PlaybackService position. Room tables for play history and play
 * counts are read or seeded directly to check the smart lists.
 */
package app.library.browse;

import static org.junit.Assert.assertEquals;


import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.audio.service.PlaybackService;

import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.music.adapter.DetailsAdapter;
import app.player.playback2.AppSettings;
import app.ui.ids.ViewIds;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentTest extends MusicScreens {

    /**
     * Finds the DetailsFragment now on the host and blocks until its adapter holds exactly size
     * songs, so callers never read a half-loaded list. The adapter is fetched again after the wait
     * because the lambda only checked it.
     */
    private static DetailsAdapter details(MusicScreens.Host host, int size) throws InterruptedException {
        DetailsFragment details = MusicScreens.shown(host, DetailsFragment.class);
        RecyclerView list = details.requireView().findViewById(R.id.list);
        await(() -> ((DetailsAdapter) list.getAdapter()).getSongs().size() == size);
        return (DetailsAdapter) list.getAdapter();
    }

    @Test
    public void albumDetailsShowCountAndTimeAndPlayTheTappedSong() throws Exception {
        // The last argument is the length in milliseconds, as the subtitle below bears out: Rock
        // holds 1000 + 2000 = 3000 ms, shown as 0:03.
        song(context, new File(tmp.getRoot(), "Rock/a song.wav"), 1000);
        song(context, new File(tmp.getRoot(), "Rock/b song.wav"), 2000);
        song(context, new File(tmp.getRoot(), "Jazz/c song.wav"), 1000);
        PlaybackService service = MusicScreens.service();

        AlbumFragment albums = new AlbumFragment();
        MusicScreens.Host host = MusicScreens.host(albums);
        RecyclerView grid = albums.requireView().findViewById(ViewIds.list);
        // The album grid loads in the background, so the tap waits until a Rock card is bound.
        await(() -> texts(grid, ViewIds.txt_title).contains("Rock"));
        rowWithText(grid, ViewIds.txt_title, "Rock").findViewById(ViewIds.img_card).performClick();

        // Only the two Rock songs may count; the Jazz song must not reach the album's details.
        DetailsAdapter adapter = details(host, 2);
        RecyclerView list = MusicScreens.shown(host, DetailsFragment.class).requireView().findViewById(R.id.list);
        // The first title row is the header carrying the album name and the songs follow it, so
        // only the first entry is compared.
        assertEquals(List.of("Rock"), texts(list, R.id.txt_title).subList(0, 1));
        // The header subtitle is the track count and the summed length: 2 tracks and 3 seconds
        // here.
        assertEquals("2 Track  .  0:03", texts(list, R.id.txt_subtitle).get(0));

        rowWithText(list, R.id.txt_title, "b song").performClick();
        // b song is the second of the album's two songs, so playing from it leaves the service at
        // index 1 of a two-song queue.
        await(() -> service.currentPosition == 1);
        assertEquals(2, AppSettings.getQueue().size());
        assertEquals("b song", AppSettings.getCurrentItem().title);
        assertEquals(1, service.currentPosition);

        // The smart list "Recently played" (Room history the service keeps) lists what was played.
        await(() -> {
            // Waits for the service to record the play in history before the playlists tab opens;
            // otherwise Recently played could open empty. The cursor is closed by
            // try-with-resources on every poll.
            try (android.database.Cursor c = app.db.contract.HistoryRepository.INSTANCE.getSongMusicHistoryDateadded(context)) {
                return c.getCount() == 1;
            }
        });
        PlaylistFragment playlists = new PlaylistFragment();
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, playlists).commitNow();
        RecyclerView rows = playlists.requireView().findViewById(R.id.list);
        await(() -> texts(rows, ViewIds.txt_title).contains(context.getString(R.string.recently_played)));
        rowWithText(rows, ViewIds.txt_title, context.getString(R.string.recently_played)).performClick();
        // Only b song was played, so the history details hold one song.
        DetailsAdapter history = details(host, 1);
        assertEquals("b song", history.getSongs().get(0).title);
    }

    /** Replaces the screen with the tab fragment, taps the row with that title and waits for the details. */
    private static RecyclerView open(MusicScreens.Host host, androidx.fragment.app.Fragment tab, String row, int size) throws Exception {
        // Each call swaps a fresh tab into the same container, discarding the details list the
        // caller had before; size is the expected song count passed on to details.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, tab).commitNow();
        RecyclerView rows = tab.requireView().findViewById(ViewIds.list);
        await(() -> texts(rows, ViewIds.txt_title).contains(row));
        rowWithText(rows, ViewIds.txt_title, row).performClick();
        details(host, size);
        // The list is looked up on the fragment now shown, since details returns only the adapter.
        return MusicScreens.shown(host, DetailsFragment.class).requireView().findViewById(R.id.list);
    }

    @Test
    public void artistGenreComposerAndYearDetailsOpenFromTheirTabs() throws Exception {
        // Added out of album order: the artist's songs still come by album (folder), then track.
        MusicScreens.tagged(context, new File(tmp.getRoot(), "Two/b.mp3"), 100,
                FieldKey.ARTIST, "Ann", FieldKey.GENRE, "Jazz", FieldKey.COMPOSER, "Bach", FieldKey.YEAR, "2001");
        MusicScreens.tagged(context, new File(tmp.getRoot(), "One/a.mp3"), 100,
                FieldKey.ARTIST, "Ann", FieldKey.GENRE, "Rock", FieldKey.COMPOSER, "Bach", FieldKey.YEAR, "2001");
        MusicScreens.tagged(context, new File(tmp.getRoot(), "Two/c.mp3"), 200,
                FieldKey.ARTIST, "Bob", FieldKey.GENRE, "Rock", FieldKey.COMPOSER, "Chopin", FieldKey.YEAR, "1999");
        PlaybackService service = MusicScreens.service();
        // A blank fragment fills the host first; open replaces it with each tab in turn.
        MusicScreens.Host host = MusicScreens.host(new androidx.fragment.app.Fragment());

        // Ann has a.mp3 and b.mp3; Bob's c.mp3 must stay out, hence the size 2.
        RecyclerView artist = open(host, new ArtistFragment(), "Ann", 2);
        assertEquals(List.of("Ann", "a", "b"), texts(artist, R.id.txt_title));
        assertEquals("2 Track  .  0:05", texts(artist, R.id.txt_subtitle).get(0));
        // The artist details' own sort (by title, then descending) is kept under the artist keys.
        org.robolectric.Shadows.shadowOf(host).clickMenuItem(R.id.action_title);
        org.robolectric.Shadows.shadowOf(host).clickMenuItem(R.id.action_asc);
        await(() -> texts(artist, R.id.txt_title).equals(List.of("Ann", "b", "a")));
        // Reading the preference directly checks that the choice is persisted, not only applied to
        // the list on screen.
        assertEquals("title COLLATE NOCASE", app.lock.ui.SettingsStore.Companion.getInstance(context)
                .getPreferences().getString("key_artistsort_det", null));

        // The genre's members; a tap plays the genre's list from that song.
        RecyclerView genre = open(host, new SongFragment(), "Rock", 2);
        assertEquals("2 Track  .  0:07", texts(genre, R.id.txt_subtitle).get(0));
        // Rock holds a and c; tapping c must queue both Rock songs with c current, not the whole
        // library.
        rowWithText(genre, R.id.txt_title, "c").performClick();
        await(() -> AppSettings.getQueue().size() == 2 && "c".equals(AppSettings.getCurrentItem().title));
        // Checked on the service as well, so the queue and the song being played agree.
        assertEquals("c", service.getCurrentSong().title);

        // Bach composed a and b, so two songs; Chopin's c is left out.
        RecyclerView composer = open(host, new AlbumFragment2(), "Bach", 2);
        assertEquals("2 Track  .  0:05", texts(composer, R.id.txt_subtitle).get(0));
        // Only c carries the year 1999, so the details hold a header and one song.
        RecyclerView year = open(host, new YearListFragment(), "1999", 1);
        assertEquals(List.of("1999", "c"), texts(year, R.id.txt_title));
        assertEquals("1 Track  .  0:05", texts(year, R.id.txt_subtitle).get(0));
    }

    @Test
    public void mostPlayedRecentlyAddedAndPlaylistDetails() throws Exception {
        // Lengths 1000, 2000 and 3000 ms drive the subtitles below: c + a = 4000 ms shows as 0:04
        // and c + b = 5000 ms as 0:05.
        File a = song(context, new File(tmp.getRoot(), "Rock/a.wav"), 1000);
        File b = song(context, new File(tmp.getRoot(), "Rock/b.wav"), 2000);
        File c = song(context, new File(tmp.getRoot(), "Rock/c.wav"), 3000);
        // The MediaStore ids of the three files are needed to key the Room play-count rows.
        List<app.media.model.Song2> songs = app.config.SongActions.INSTANCE.getSongsByPaths(context,
                new String[]{a.getPath(), b.getPath(), c.getPath()});
        PlaybackService service = MusicScreens.service();

        // Most played ("Suggested"): the songs with play counts in Room, most counted first; the
        // count of a song no longer in the MediaStore is dropped.
        app.db.contract.MusicCountDaoImpl counts = (app.db.contract.MusicCountDaoImpl)
                com.android.newmusic.db.AppDatabase.getInstance(context).musicCountDao();
        // a gets 2 plays and c gets 5, so c ranks first; the id 999 matches none of the files.
        counts.insert(new app.db.table.MusicCountRow(songs.get(0).id, 2, 1000));
        counts.insert(new app.db.table.MusicCountRow(songs.get(2).id, 5, 2000));
        counts.insert(new app.db.table.MusicCountRow(999, 9, 3000));
        PlaylistFragment playlists = new PlaylistFragment();
        MusicScreens.Host host = MusicScreens.host(playlists);
        RecyclerView rows = playlists.requireView().findViewById(R.id.list);
        await(() -> texts(rows, ViewIds.txt_title).contains(context.getString(R.string.suggested)));
        rowWithText(rows, ViewIds.txt_title, context.getString(R.string.suggested)).performClick();
        // Two songs, not three: the 999 row has no MediaStore song and b has no count at all.
        DetailsAdapter most = details(host, 2);
        assertEquals(List.of("c", "a"), List.of(most.getSongs().get(0).title, most.getSongs().get(1).title));
        RecyclerView list = MusicScreens.shown(host, DetailsFragment.class).requireView().findViewById(R.id.list);
        assertEquals("2 Track  .  0:04", texts(list, R.id.txt_subtitle).get(0));
        // After the details load, the repository cursor holds only the two matched rows, so the
        // stale 999 count no longer appears.
        try (android.database.Cursor left = app.db.contract.MusicCountRepository.INSTANCE.getMostPlayedTracksSong(context)) {
            assertEquals(2, left.getCount());
        }

        // Recently added: songs added within the last 28 days (key_recentdays), newest first.
        long now = System.currentTimeMillis() / 1000;
        // a is set 40 days back, outside the 28-day window; b and c are 2 days and 1 day back, so
        // c is newest and leads.
        long[] added = {now - 40L * 24 * 3600, now - 2L * 24 * 3600, now - 24 * 3600};
        File[] files = {a, b, c};
        for (int i = 0; i < 3; i++) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("date_added", added[i]);
            // Rewrites date_added on each file's MediaStore row, matched by its path in _data.
            context.getContentResolver().update(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    "_data=?", new String[]{files[i].getPath()});
        }
        // Opens the recently added list directly through newInstance rather than through a tab
        // row.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                DetailsFragment.newInstance("-9", 103, "Recently added")).commitNow();
        DetailsAdapter recent = details(host, 2);
        assertEquals(List.of("c", "b"), List.of(recent.getSongs().get(0).title, recent.getSongs().get(1).title));
        RecyclerView recentList = MusicScreens.shown(host, DetailsFragment.class).requireView().findViewById(R.id.list);
        assertEquals("2 Track  .  0:05", texts(recentList, R.id.txt_subtitle).get(0));

        // A playlist opens from its row in the Playlists tab; a tap plays the playlist from that song.
        int id = app.media.util.MediaUtils.getOrCreatePlaylist(context, "Trip");
        app.media.util.MediaUtils.addSongsToPlaylist(context, songs.subList(0, 2), id, false);
        PlaylistFragment again = new PlaylistFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, again).commitNow();
        RecyclerView rows2 = again.requireView().findViewById(R.id.list);
        await(() -> texts(rows2, ViewIds.txt_title).contains("Trip"));
        rowWithText(rows2, ViewIds.txt_title, "Trip").performClick();
        // A playlist row opens PlaylistDetailsFragment, not DetailsFragment, so its list is looked
        // up there and waited on by titles.
        RecyclerView members = MusicScreens.shown(host, PlaylistDetailsFragment.class).requireView().findViewById(R.id.list);
        await(() -> texts(members, ViewIds.txt_title).equals(List.of("a", "b")));
        rowWithText(members, ViewIds.txt_title, "b").performClick();
        await(() -> AppSettings.getQueue().size() == 2 && "b".equals(AppSettings.getCurrentItem().title));
        // b is the second playlist member, so playback starts at index 1.
        assertEquals(1, service.currentPosition);
    }
}

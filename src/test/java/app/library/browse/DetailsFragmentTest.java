package app.library.browse;

import static app.library.browse.MusicScreens.await;
import static app.library.browse.MusicScreens.rowWithText;
import static app.library.browse.MusicScreens.song;
import static app.library.browse.MusicScreens.texts;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.audio.service.PlaybackService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.music.adapter.DetailsAdapter;
import app.player.playback2.AppSettings;
import app.ui.ids.ViewIds;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void fresh() {
        MusicScreens.fresh();
    }

    @After
    public void unbind() {
        AppSettings.service = null;
    }

    private static DetailsAdapter details(MusicScreens.Host host, int size) throws InterruptedException {
        DetailsFragment details = MusicScreens.shown(host, DetailsFragment.class);
        RecyclerView list = details.requireView().findViewById(R.id.list);
        await(() -> ((DetailsAdapter) list.getAdapter()).getSongs().size() == size);
        return (DetailsAdapter) list.getAdapter();
    }

    @Test
    public void albumDetailsShowCountAndTimeAndPlayTheTappedSong() throws Exception {
        song(context, new File(tmp.getRoot(), "Rock/a song.wav"), 1000);
        song(context, new File(tmp.getRoot(), "Rock/b song.wav"), 2000);
        song(context, new File(tmp.getRoot(), "Jazz/c song.wav"), 1000);
        PlaybackService service = MusicScreens.service();

        AlbumFragment albums = new AlbumFragment();
        MusicScreens.Host host = MusicScreens.host(albums);
        RecyclerView grid = albums.requireView().findViewById(ViewIds.list);
        await(() -> texts(grid, ViewIds.txt_title).contains("Rock"));
        rowWithText(grid, ViewIds.txt_title, "Rock").findViewById(ViewIds.img_card).performClick();

        DetailsAdapter adapter = details(host, 2);
        RecyclerView list = MusicScreens.shown(host, DetailsFragment.class).requireView().findViewById(R.id.list);
        assertEquals(List.of("Rock"), texts(list, R.id.txt_title).subList(0, 1));
        assertEquals("2 Track  .  0:03", texts(list, R.id.txt_subtitle).get(0));

        rowWithText(list, R.id.txt_title, "b song").performClick();
        await(() -> service.currentPosition == 1);
        assertEquals(2, AppSettings.getQueue().size());
        assertEquals("b song", AppSettings.getCurrentItem().title);
        assertEquals(1, service.currentPosition);

        // The smart list "Recently played" (Room history the service keeps) lists what was played.
        await(() -> {
            try (android.database.Cursor c = app.db.contract.HistoryRepository.INSTANCE.getSongMusicHistoryDateadded(context)) {
                return c.getCount() == 1;
            }
        });
        PlaylistFragment playlists = new PlaylistFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, playlists).commitNow();
        RecyclerView rows = playlists.requireView().findViewById(R.id.list);
        await(() -> texts(rows, ViewIds.txt_title).contains(context.getString(R.string.recently_played)));
        rowWithText(rows, ViewIds.txt_title, context.getString(R.string.recently_played)).performClick();
        DetailsAdapter history = details(host, 1);
        assertEquals("b song", history.getSongs().get(0).title);
    }
}

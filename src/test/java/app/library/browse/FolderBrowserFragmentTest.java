package app.library.browse;

import static app.library.browse.MusicScreens.await;
import static app.library.browse.MusicScreens.idle;
import static app.library.browse.MusicScreens.pick;
import static app.library.browse.MusicScreens.rowWithText;
import static app.library.browse.MusicScreens.song;
import static app.library.browse.MusicScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.db.AppDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.lock.ui.SettingsStore;
import app.media.model.Song2;
import app.music.adapter.SongListAdapter;
import app.player.playback2.AppSettings;
import app.sleeptimer.MusicHideDialog;
import app.ui.ids.ViewIds;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowserFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void fresh() {
        MusicScreens.fresh();
    }

    @After
    public void unbind() {
        AppSettings.service = null;
    }

    @Test
    public void browsePlayExcludeAndIncludeFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        song(context, new File(music, "Rock/a song.wav"), 1000);
        song(context, new File(music, "Rock/b song.wav"), 1000);
        song(context, new File(music, "Jazz/c song.wav"), 1000);
        MusicScreens.service();

        FolderBrowserFragment folders = new FolderBrowserFragment();
        MusicScreens.Host host = MusicScreens.host(folders);
        RecyclerView list = folders.requireView().findViewById(R.id.list);
        await(() -> texts(list, ViewIds.txt_title).contains("Music"));
        rowWithText(list, ViewIds.txt_title, "Music").performClick();
        await(() -> texts(list, ViewIds.txt_title).equals(List.of("Jazz", "Rock")));
        assertEquals(List.of("1 songs", "2 songs"), texts(list, ViewIds.txt_subtitle));
        assertEquals(music.getPath(), SettingsStore.Companion.getInstance(context).preferences.getString("auddpathdir", null));

        // Play a folder from its menu.
        rowWithText(list, ViewIds.txt_title, "Rock").findViewById(ViewIds.img_menu_dir).performClick();
        pick(host, R.id.action_play);
        List<String> queue = new ArrayList<>();
        for (Song2 s : AppSettings.getQueue()) queue.add(s.title);
        assertEquals(List.of("a song", "b song"), queue);

        // Exclude it: the row greys and its songs leave the Songs tab.
        rowWithText(list, ViewIds.txt_title, "Rock").findViewById(ViewIds.img_menu_dir).performClick();
        pick(host, R.id.action_exclude);
        await(() -> AppDatabase.getInstance(context).excludeFolderDao().getFolderPaths().contains(new File(music, "Rock").getPath()));
        await(() -> ((TextView) rowWithText(list, ViewIds.txt_title, "Rock").findViewById(ViewIds.txt_title)).getCurrentTextColor() == Color.GRAY);
        SongListFragment songs = new SongListFragment();
        MusicScreens.host(songs);
        RecyclerView songRows = songs.requireView().findViewById(ViewIds.list);
        await(() -> ((SongListAdapter) songRows.getAdapter()).getSongs().size() == 1);
        assertEquals(List.of("c song"), texts(songRows, ViewIds.txt_title));

        // The hidden-folders sheet lists it; its delete button includes it again.
        MusicHideDialog hidden = new MusicHideDialog();
        hidden.show(host.getSupportFragmentManager(), "hide");
        idle();
        RecyclerView rows = hidden.requireView().findViewById(R.id.rv);
        await(() -> texts(rows, ViewIds.txt_title).equals(List.of(new File(music, "Rock").getPath().substring(1))));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.img_delete).performClick();
        await(() -> AppDatabase.getInstance(context).excludeFolderDao().getFolderPaths().isEmpty());
        await(() -> context.getString(R.string.no_files).equals(((TextView) hidden.requireView().findViewById(R.id.txt_title)).getText().toString()));
    }
}

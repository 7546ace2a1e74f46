package com.android.newmusic.audio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.activity.MainActivity;
import com.android.newmusic.audio.service.PlaybackService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.SongActions;
import app.ui.sheet.MenuOption;
import app.lock.ui.SettingsStore;
import com.android.newmusic.db.AppDatabase;
import app.media.model.Song2;
import app.player.playback2.AppSettings;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void fresh() {
        SettingsStore.instance = null;
        AppDatabase.instance = null;
    }

    @After
    public void unbind() {
        AppSettings.service = null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> titles(List<Song2> songs) {
        List<String> out = new ArrayList<>();
        for (Song2 s : songs) out.add(s.title);
        return out;
    }

    @Test
    public void nowPlayingFollowsTheServiceAndDrivesIt() throws Exception {
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File f = SampleMedia.wav(new File(tmp.getRoot(), (char) ('a' + i) + " song.wav"), 1000);
            MediaFiles.add(app, f);
            paths[i] = f.getPath();
        }
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(new Intent(app, PlaybackService.class)));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playerFragment);
        View view = player.requireView();

        // A song list is played: mini and full player show it.
        AppSettings.playQueue(SongActions.INSTANCE.getSongsByPaths(app, paths), 0, true);
        await(() -> "a song".equals(text(view, R.id.txt_title)) && "a song".equals(text(view, R.id.txt_title_bottom)));
        assertEquals(" 1/3 ", text(view, R.id.txt_count));
        await(service::isPlaying);

        view.findViewById(R.id.next).performClick();
        await(() -> "b song".equals(text(view, R.id.txt_title)));
        view.findViewById(R.id.previous).performClick();
        await(() -> "a song".equals(text(view, R.id.txt_title)));
        view.findViewById(R.id.playPause).performClick();
        await(() -> !service.isPlaying());
        view.findViewById(R.id.btn_shuffle).performClick();
        assertEquals(1, service.shuffleMode);
        view.findViewById(R.id.btn_shuffle).performClick();
        assertEquals(0, service.shuffleMode);
        view.findViewById(R.id.btn_repeat).performClick();
        assertEquals(1, service.repeatMode);

        // The queue list shows the service's queue.
        RecyclerView queue = view.findViewById(R.id.recycler_view_queue);
        await(() -> queue.getAdapter().getItemCount() == 3);

        // Favourite: the song goes into the favourites playlist, and out again.
        String current = AppSettings.getCurrentItem().title;
        view.findViewById(R.id.img_fav).performClick();
        assertEquals(List.of(current), favourites());
        view.findViewById(R.id.img_fav).performClick();
        assertTrue(favourites().isEmpty());

        // The player's menu clears the queue.
        view.findViewById(R.id.img_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof com.android.newmusic.options.sheet.OptionsBottomSheet)) continue;
            com.android.newmusic.options.sheet.OptionsBottomSheet sheet = (com.android.newmusic.options.sheet.OptionsBottomSheet) f;
            for (MenuOption option : sheet.readOptions()) {
                if (option.getId() == R.id.action_clear_queue) sheet.deliver(option);
            }
        }
        assertTrue(AppSettings.getQueue().isEmpty());
        assertEquals(-1, service.currentPosition);
    }

    private List<String> favourites() {
        List<String> out = new ArrayList<>();
        try (Cursor p = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{app.getString(R.string.favorites)}, null)) {
            if (!p.moveToFirst()) return out;
            try (Cursor m = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", p.getLong(0)),
                    new String[]{"title"}, null, null, "play_order")) {
                while (m.moveToNext()) out.add(m.getString(0));
            }
        }
        return out;
    }
}

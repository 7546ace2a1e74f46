/*
 * Exercises the music player fragment inside MainActivity against a real PlaybackService. start
 * writes three WAV songs and binds the created service, so the activity's bindService receives its
 * binder. It then builds the activity and plays the list through AppSettings. The tests press the
 * fragment's controls and check both the text the mini and full player show and the service's
 * fields. They also check the favourites playlist in MediaStore, the queue list's selection mode,
 * and touch gestures on the queue and cover pager. tmp and await come from MusicScreens.
 */
package com.android.newmusic.audio.fragment;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.SongActions;
import app.library.browse.MusicScreens;
import app.ui.sheet.MenuOption;
import app.media.model.Song2;
import app.player.playback2.AppSettings;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest extends MusicScreens {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Titles in list order, for comparing queues against expected lists.
     */
    private static List<String> titles(List<Song2> songs) {
        List<String> out = new ArrayList<>();
        for (Song2 s : songs) out.add(s.title);
        return out;
    }

    /**
     * All four fields are set by start, which each test calls first.
     */
    private PlaybackService service;
    private MainActivity activity;
    private PlayerFragment player;
    private View view;

    /** Three songs on disk, the service bound as MainActivity binds it, the list played. */
    private void start(int millis) throws Exception {
        // The files are named "a song.wav", "b song.wav" and "c song.wav", matching the titles the
        // assertions expect in queue order.
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File f = SampleMedia.wav(new File(tmp.getRoot(), (char) ('a' + i) + " song.wav"), millis);
            MediaFiles.add(app, f);
            paths[i] = f.getPath();
        }
        // The service is created directly and its onBind result is registered for its component
        // name. MainActivity's bind then returns this very instance, and the test can read its
        // fields.
        service = Robolectric.buildService(PlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(new Intent(app, PlaybackService.class)));
        // Permissions are granted before the activity is built, so it starts with storage and
        // media access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playerFragment);
        view = player.requireView();

        // A song list is played: mini and full player show it.
        AppSettings.playQueue(SongActions.INSTANCE.getSongsByPaths(app, paths), 0, true);
        // Both the full title and the bottom mini-player title must show the first song. The count
        // is shown as " 1/3 " with surrounding spaces.
        await(() -> "a song".equals(text(view, R.id.txt_title)) && "a song".equals(text(view, R.id.txt_title_bottom)));
        assertEquals(" 1/3 ", text(view, R.id.txt_count));
        // Playback starting is awaited separately from the title update.
        await(service::isPlaying);
    }

    @Test
    public void nowPlayingFollowsTheServiceAndDrivesIt() throws Exception {
        start(60000);

        view.findViewById(R.id.next).performClick();
        await(() -> "b song".equals(text(view, R.id.txt_title)));
        view.findViewById(R.id.previous).performClick();
        await(() -> "a song".equals(text(view, R.id.txt_title)));
        // playPause is a toggle: the song was playing, so one click pauses it.
        view.findViewById(R.id.playPause).performClick();
        await(() -> !service.isPlaying());
        // Two clicks turn shuffle on and off again, so the queue order the later checks rely on is
        // kept. Repeat then goes from 0 to 1.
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
        // The favourite button toggles membership: after one click the playlist holds just the
        // current title, after the second it holds nothing.
        view.findViewById(R.id.img_fav).performClick();
        assertEquals(List.of(current), favourites());
        view.findViewById(R.id.img_fav).performClick();
        assertTrue(favourites().isEmpty());

        // The player's menu clears the queue.
        view.findViewById(R.id.img_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is a bottom sheet fragment. The test finds it among the activity's fragments
        // and delivers the clear-queue option as a tap would.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof com.android.newmusic.options.sheet.OptionsBottomSheet)) continue;
            com.android.newmusic.options.sheet.OptionsBottomSheet sheet = (com.android.newmusic.options.sheet.OptionsBottomSheet) f;
            for (MenuOption option : sheet.readOptions()) {
                if (option.getId() == R.id.action_clear_queue) sheet.deliver(option);
            }
        }
        assertTrue(AppSettings.getQueue().isEmpty());
        // -1 marks that there is no current song once the queue is empty.
        assertEquals(-1, service.currentPosition);
    }

    /** A finger on the list: down at the first point, through the others, up at the last, a frame apart. */
    private static void gesture(RecyclerView list, float[][] points) {
        // All events share one down time, with fresh event times. Each event is recycled after
        // dispatch because obtain hands out pooled events. 16 ms of looper time per step lets
        // scrolling and drag animations advance like frames.
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is the down, the last the up, and every point between is a move.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, points[i][0], points[i][1], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    private List<String> queueTitles() {
        return titles(AppSettings.getQueue());
    }

    @Test
    public void queueListAndCoverPager() throws Exception {
        start(60000);
        RecyclerView queue = view.findViewById(R.id.recycler_view_queue);
        // Rows must be bound before their view holders can be found.
        await(() -> queue.getAdapter().getItemCount() == 3);
        // The queue button opens the queue panel.
        view.findViewById(R.id.img_queue).performClick();
        // The panel slides open frame by frame (the framework calls computeScroll on each frame).
        await(() -> {
            // Nothing drives the panel's scroller here, so each poll advances it by hand until it
            // reports EXPANDED.
            player.slidingPanel().computeScroll();
            return player.slidingPanel().getPanelState() == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED;
        });

        // A tap on a row plays that song.
        queue.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> "c song".equals(text(view, R.id.txt_title)));
        assertEquals(2, AppSettings.getQueuePosition());
        assertTrue(service.isPlaying());

        // Dragging the first row by its handle below the second moves it in the service's queue.
        View first = queue.findViewHolderForAdapterPosition(0).itemView;
        // x is the middle of the drag handle's width, y the middle of the first row, and h one row
        // height.
        float x = first.findViewById(R.id.img_drag).getWidth() / 2f, y = first.getHeight() / 2f, h = first.getHeight();
        // The finger moves down 1.3 rows in steps of 0.3 row, then lifts at the same point. The
        // row crosses the middle of the second row and swaps with it.
        gesture(queue, new float[][]{{x, y}, {x, y + h * 0.3f}, {x, y + h * 0.6f}, {x, y + h}, {x, y + h * 1.3f}, {x, y + h * 1.3f}});
        // Moving "a song" below "b song" gives b, a, c. The playing "c song" keeps playing at
        // index 2.
        await(() -> queueTitles().equals(List.of("b song", "a song", "c song")));
        assertEquals("c song", AppSettings.getCurrentItem().title);
        assertEquals(2, AppSettings.getQueuePosition());

        // A swipe of the cover pager to the previous cover plays that song.
        RecyclerView pager = view.findViewById(R.id.recycler_view);
        // settle lets the pager snap after the queue change, so the first fully visible cover is
        // the playing one, at 2.
        settle();
        assertEquals(2, ((androidx.recyclerview.widget.LinearLayoutManager) pager.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        float w = pager.getWidth(), mid = pager.getHeight() / 2f;
        // A swipe from 10% to 90% of the width moves back one cover, to index 1, which after the
        // reorder is "a song".
        gesture(pager, new float[][]{{w * 0.1f, mid}, {w * 0.3f, mid}, {w * 0.5f, mid}, {w * 0.7f, mid}, {w * 0.9f, mid}});
        await(() -> "a song".equals(text(view, R.id.txt_title)));
        assertEquals(1, AppSettings.getQueuePosition());

        // A long press starts the selection, a tap adds a row to it, and the action mode's
        // "remove from queue" takes the picked songs out.
        settle();
        // A long press starts the action mode. From then on a tap selects a row instead of playing
        // it, which is why the current song stays "a song" below.
        queue.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(player.getActionMode() != null);
        // Select all takes every row of the queue, unchecking it none.
        android.widget.CheckBox all = (android.widget.CheckBox) player.getActionMode().getMenu().findItem(R.id.action_selectall).getActionView();
        // Checking select-all selects positions 0, 1 and 2. Unchecking clears them all, so the
        // later taps build a fresh selection.
        all.setChecked(true);
        assertEquals(List.of(0, 1, 2), ((app.music.adapter.PlayingQueueAdapter) queue.getAdapter()).getSelectedPositions());
        all.setChecked(false);
        settle();
        queue.findViewHolderForAdapterPosition(0).itemView.performClick();
        queue.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(List.of(0, 2), ((app.music.adapter.PlayingQueueAdapter) queue.getAdapter()).getSelectedPositions());
        assertEquals("a song", AppSettings.getCurrentItem().title);
        // Removing rows 0 and 2 ("b song" and "c song") leaves only the playing "a song", and the
        // action mode ends.
        player.getActionMode().getMenu().performIdentifierAction(R.id.action_remove_from_queue, 0);
        assertEquals(List.of("a song"), queueTitles());
        assertTrue(player.getActionMode() == null);
        // The adapter catches up with the queue afterwards, hence the wait.
        await(() -> queue.getAdapter().getItemCount() == 1);
    }

    /**
     * 60 steps of 10 ms looper time make 600 ms of frames for animations and snaps. The 5 ms real
     * sleeps give background threads time to post their results.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /**
     * Looks up the playlist named by R.string.favorites and returns an empty list when there is
     * none. Members are read in play_order, so the result keeps the order songs were added.
     */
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

/*
 * Tests the Videos tab of the library and the screen listing a folder's videos, using three sample
 * videos scanned from a temporary folder before each test. Two of the videos sit in Movies and one
 * in Camera, and a.mp4 is the larger file. videosTab, folderTitles, videoTitles and open let each
 * test reach a list and wait until it shows an expected state. Because loading is asynchronous,
 * assertions are wrapped in polling waits rather than made straight after a tap. pull and player
 * stand in for work that Robolectric never triggers by itself: the refresh spinner's end and the
 * player surface's callbacks.
 */
package app.details.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.newmusic.MyApplication;
import com.android.newmusic.db.AppDatabase;
import com.android.newmusic.video.activity.VideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.PreferenceUtils;
import app.library.browse.MusicScreens;
import app.lock.ui.SettingsStore;
import app.ui.ids.ViewIds;
import app.video.adapter.FolderAdapter;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** The Videos tab of the video library (folders, new videos, last played, sort, selection) and a folder's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideosTabTest {

    /**
     * Holds the sample videos for one test. The folder is deleted afterwards, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    /**
     * a and b sit in Movies and c sits in Camera. The sort test relies on a being larger than b.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both singletons are cleared so settings and the played-video database start empty for
        // each test instead of carrying over through static fields.
        SettingsStore.instance = null;
        AppDatabase.instance = null;
        a = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/a.mp4"), 250, 32, 16);
        b = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/b.mp4"), 3, 32, 16);
        c = SampleMedia.mp4(new File(tmp.getRoot(), "Camera/c.mp4"), 2, 16, 16);
        // Scanning the root registers all three files in MediaStore, which the tab reads its
        // folders from.
        MediaFiles.scan(context, tmp.getRoot());
    }

    /** The library as MainActivity shows it, on its Videos tab; returns that tab's list once it shows the folders. */
    public static RecyclerView videosTab(MusicLibraryFragment library, String... folders) throws InterruptedException {
        // Takes the first VideoFolderFragment among the library's children. If there is none,
        // get() throws NoSuchElementException.
        VideoFolderFragment videos = (VideoFolderFragment) library.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoFolderFragment).findFirst().get();
        RecyclerView list = videos.requireView().findViewById(ViewIds.list);
        // The titles must match exactly and in order, and refreshing must have stopped. A list
        // taken mid-refresh could change under the caller.
        VideoLibraryTest.await(() -> folderTitles(list).equals(List.of(folders)) && !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        return list;
    }

    static List<String> folderTitles(RecyclerView list) {
        // Only children currently attached to the RecyclerView are read, so folders outside the
        // laid-out area would be missing from the result.
        VideoLibraryTest.laid(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The list also holds rows that are not folders, such as the new-videos strip and the
            // last-played card. Checking the holder type skips them.
            if (list.getChildViewHolder(row) instanceof FolderAdapter.FolderViewHolder) {
                out.add(((android.widget.TextView) row.findViewById(R.id.txt_title)).getText().toString());
            }
        }
        return out;
    }

    /**
     * Pull to refresh. A drag would start the spinner, whose end (an animation run while drawing,
     * which Robolectric does not do) calls the layout's refresh listener: that listener is called here.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private listener by reflection. If the library names the field differently,
        // getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Runs the work the refresh posts to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone makes the player's surface; in Robolectric its holder's callbacks are driven here. */
    static ActivityController<VideoActivity> player(Intent intent) {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        com.android.newmusic.video.activity.VideoActivityTest.surfaceReady(controller.get().getPlayerController());
        // Moves the clock 400 ms ahead so the player can prepare and start after the surface is
        // ready.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return controller;
    }

    @Test
    public void foldersShowTheirSizeTheNewStripPlaysAndAPullFindsAnAddedVideo() throws Exception {
        // The strip of new videos is only shown when this preference is true. commit() writes it
        // synchronously, so the value is in place before the fragment is built.
        PreferenceUtils.getInstance(context).preferences.edit().putBoolean("key_shownewvid", true).commit();
        MusicLibraryFragment library = new MusicLibraryFragment();
        AppCompatActivity activity = MusicScreens.host(library);
        RecyclerView list = videosTab(library, "Camera", "Movies");

        // Movies holds a and b, so its size is their sum. Checking that the sum is between 1 KB
        // and 1 MB keeps the expected text in KB.
        long bytes = a.length() + b.length();
        assertTrue(bytes > 1024 && bytes < 1024 * 1024);
        // (The first load shows MediaStore's folders at once, then the full list with the sizes.)
        String size = new DecimalFormat("#,##0.#").format(bytes / 1024.0) + " KB";
        // The size text is built like this: for example, 1536 bytes is 1536 / 1024.0 = 1.5, which
        // formats as "1.5 KB", and 2048 bytes formats as "2 KB". The test waits because the sizes
        // only arrive with the second, full load.
        VideoLibraryTest.await(() -> VideoLibraryTest.texts(FolderBrowserTest.row(list, "Movies"), R.id.txt_reso).contains(size));

        // The strip of new videos: a card plays the strip's videos from the tapped one.
        RecyclerView strip = list.getChildAt(1).findViewById(ViewIds.inner_recyclerView);
        VideoLibraryTest.laid(strip);
        // The strip's three cards are a, b and c, one for each scanned video.
        assertEquals(3, strip.getAdapter().getItemCount());
        View card = strip.getChildAt(2);
        String tapped = VideoLibraryTest.texts(card, R.id.txt_title).get(0);
        card.findViewById(R.id.img_card).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        List<String> queue = MyApplication.getInstance().pathList;
        assertEquals(3, queue.size());
        // currentpos indexes into the play queue, and the file at that index must be the card that
        // was tapped.
        assertEquals(tapped, new File(queue.get(started.getIntExtra("currentpos", -1))).getName());

        // A video added after the first load shows up (folder and strip) once the list is pulled.
        MediaFiles.add(context, SampleMedia.mp4(new File(tmp.getRoot(), "Clips/d.mp4"), 2, 16, 16));
        // The video added with MediaFiles.add is not in the tab until the list is pulled.
        pull((SwipeRefreshLayout) list.getParent());
        // Clips now sits between Camera and Movies in the default alphabetical order.
        VideoLibraryTest.await(() -> folderTitles(list).equals(List.of("Camera", "Clips", "Movies")));
        RecyclerView refreshed = list.getChildAt(1).findViewById(ViewIds.inner_recyclerView);
        // The strip now counts four cards: a, b, c and the added d.
        assertEquals(4, refreshed.getAdapter().getItemCount());
    }

    /** The video rows of a folder's screen, in order. */
    static List<String> videoTitles(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        // Only titles ending in .mp4 are kept, which skips any rows on the screen that are not
        // videos.
        for (String t : VideoLibraryTest.texts(VideoLibraryTest.laid(rows), R.id.txt_title)) if (t.endsWith(".mp4")) out.add(t);
        return out;
    }

    public static DetailsFragment open(AppCompatActivity activity, RecyclerView folders, String folder) {
        // Tapping a folder row commits the folder's screen, which is found by its tag. A fragment
        // of another type there would make the cast throw ClassCastException.
        FolderBrowserTest.row(folders, folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("frSub");
    }

    @Test
    public void sortChoicesAreKeptForTheFoldersAndForAFoldersVideos() throws Exception {
        // With a larger than b, sorting by size has one expected order, a before b.
        assertTrue(a.length() > b.length());
        MusicLibraryFragment library = new MusicLibraryFragment();
        AppCompatActivity activity = MusicScreens.host(library);
        RecyclerView list = videosTab(library, "Camera", "Movies");
        // Folders by count, most first (the order toggle turns the folders' videos around too).
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_count));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_asc));
        VideoLibraryTest.await(() -> folderTitles(list).equals(List.of("Movies", "Camera")));

        // Opened after the order toggle, the folder lists b before a.
        RecyclerView rows = open(activity, list, "Movies").requireView().findViewById(ViewIds.list);
        VideoLibraryTest.await(() -> videoTitles(rows).equals(List.of("b.mp4", "a.mp4")));
        // Sorting by size, with the order still toggled, puts the larger a first.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_size));
        VideoLibraryTest.await(() -> videoTitles(rows).equals(List.of("a.mp4", "b.mp4")));

        // Both choices are kept: the library opened again shows the same orders.
        MusicLibraryFragment again = new MusicLibraryFragment();
        AppCompatActivity second = MusicScreens.host(again);
        RecyclerView list2 = videosTab(again, "Movies", "Camera");
        RecyclerView rows2 = open(second, list2, "Movies").requireView().findViewById(ViewIds.list);
        // The folder's size order, with a first, is still applied in the new fragment.
        VideoLibraryTest.await(() -> videoTitles(rows2).equals(List.of("a.mp4", "b.mp4")));
    }

    @Test
    public void aSelectionOfFoldersPlaysTheirVideos() throws Exception {
        MusicLibraryFragment library = new MusicLibraryFragment();
        AppCompatActivity activity = MusicScreens.host(library);
        RecyclerView list = videosTab(library, "Camera", "Movies");
        // Action mode is held by the adapter, so the test reads it and drives its callback from
        // there.
        FolderAdapter adapter = (FolderAdapter) list.getAdapter();

        // Select all picks every folder (not the fixed rows above them).
        FolderBrowserTest.row(list, "Camera").performLongClick();
        // A long click starts action mode.
        androidx.appcompat.view.ActionMode mode = adapter.getActionMode();
        assertNotNull(mode);
        ((CheckBox) mode.getMenu().findItem(R.id.action_selectall).getActionView()).performClick();
        // The callback is called directly, the way a tap on the Play menu item would call it.
        adapter.getActionCallback().onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_play));
        // The paths are gathered asynchronously, so the test polls for the started activity. peek
        // leaves it in place for the assertion that follows.
        VideoLibraryTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Playing a selection queues every video in the selected folders: all three across Camera
        // and Movies.
        assertEquals(3, MyApplication.getInstance().pathList.size());
        assertTrue(MyApplication.getInstance().pathList.containsAll(List.of(a.getPath(), b.getPath(), c.getPath())));
        // Action mode ends once playback starts.
        assertNull(adapter.getActionMode());

        // A tap in selection mode adds a folder, a second tap takes it out again.
        FolderBrowserTest.row(list, "Movies").performLongClick();
        // This long click starts a new mode with Movies selected.
        mode = adapter.getActionMode();
        FolderBrowserTest.row(list, "Camera").performClick();
        FolderBrowserTest.row(list, "Movies").performClick();
        adapter.getActionCallback().onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_play));
        VideoLibraryTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Camera was added and Movies was taken out, so only Camera's one video is queued.
        assertEquals(List.of(c.getPath()), MyApplication.getInstance().pathList);
    }

    @Test
    public void theLastPlayedCardResumesTheVideoWhereItStopped() throws Exception {
        // Adding 0.mp4 to Movies puts a.mp4 second in that folder's list, which is why the resumed
        // player's currentIndex is 1.
        File first = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/0.mp4"), 2, 16, 16);
        MediaFiles.add(context, first);
        MusicLibraryFragment library = new MusicLibraryFragment();
        MusicScreens.Host activity = MusicScreens.host(library);
        RecyclerView list = videosTab(library, "Camera", "Movies");
        // The last-played card is the third child, with height 0 while nothing has been played.
        assertEquals(0, list.getChildAt(2).getHeight());

        // a.mp4 is played from its folder and left at 8 s.
        RecyclerView rows = open(activity, list, "Movies").requireView().findViewById(ViewIds.list);
        VideoLibraryTest.await(() -> videoTitles(rows).equals(List.of("0.mp4", "a.mp4", "b.mp4")));
        FolderBrowserTest.row(rows, "a.mp4").performClick();
        ActivityController<VideoActivity> played = player(shadowOf(activity).getNextStartedActivity());
        assertEquals(a.getPath(), played.get().videoPath);
        // Seeks to 8000 ms. The position is saved when the player is left, which is why the
        // controller is taken through pause, stop and destroy before the database is checked.
        played.get().getPlayerController().seekTo(8000);
        ShadowLooper.idleMainLooper();
        played.pause().stop().destroy();
        // The position is written asynchronously, so the test polls until the saved value passes
        // 7000.
        VideoLibraryTest.await(() -> AppDatabase.getInstance(context).videoDao().getLastPos(a.getPath()) > 7000);

        // Back on the Videos tab the card shows it; a tap opens the player there again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Back on the tab, the test waits again for the folders before reading the card.
        RecyclerView back = videosTab(library, "Camera", "Movies");
        VideoLibraryTest.await(() -> VideoLibraryTest.texts(VideoLibraryTest.laid(back).getChildAt(2), R.id.txt_title).contains("a.mp4"));
        back.getChildAt(2).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        ActivityController<VideoActivity> resumedPlayer = player(again);
        VideoActivity resumed = resumedPlayer.get();
        assertEquals(a.getPath(), resumed.videoPath);
        assertEquals(1, resumed.currentIndex);
        // Where it stopped: the resume seeks to the position saved on leaving, and plays on from there.
        long saved = AppDatabase.getInstance(context).videoDao().getLastPos(a.getPath());
        // The resume position is taken from the value saved in the database, and playback goes on
        // from there, so the current position is at least that.
        assertEquals(saved, resumed.getPlayerController().resumePosition);
        assertTrue(resumed.getPlayerController().getmMediaPlayer().getCurrentPosition() >= saved);
        resumedPlayer.pause().stop().destroy();

        // Its menu button clears it.
        back.getChildAt(2).findViewById(R.id.img_menu).performClick();
        // Clearing the card collapses it back to height 0.
        VideoLibraryTest.await(() -> VideoLibraryTest.laid(back).getChildAt(2).getHeight() == 0);
    }
}

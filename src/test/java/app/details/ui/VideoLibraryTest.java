/*
 * Drives the video library screens in a host activity over sample MP4 and WAV files written to a
 * temporary folder and scanned into MediaStore. setUp clears static singletons and lays out two
 * Movies videos and one Camera video, which the folder counts and play queues below rely on. The
 * static helpers await, laid, texts and dragBelow are shared with other tests in the package:
 * await pumps the main looper until a condition holds, laid forces a phone-sized layout so
 * RecyclerView binds rows, and texts reads row text in view order. Tests cover tab memory, network
 * playback, search, and playlist creation, editing and playback, checked through started intents,
 * the shared path list, preferences and Room.
 */
package app.details.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.newmusic.MyApplication;
import com.android.newmusic.audio.activity.SearchActivity;
import com.android.newmusic.audio.service.PlaybackService;
import com.android.newmusic.video.activity.VideoActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.data.model.TablePlaylistDetails;
import app.player.playback2.AppSettings;
import app.lock.ui.SettingsStore;
import app.library.browse.MusicScreens;
import app.lock.ui.VideoUtils;
import com.android.newmusic.db.AppDatabase;
import org.robolectric.shadows.ShadowToast;
import app.ui.ids.ViewIds;
import fi.iki.elonen.NanoHTTPD;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** The video library (MainActivity's video tab) hosted in a plain activity, over MP4 files in MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // These static instances outlive a single test, so clearing them makes settings, database
        // and service link be built afresh against this test's application.
        SettingsStore.instance = null;
        AppDatabase.instance = null;
        AppSettings.service = null;
        // Two videos go in Movies and one in Camera, which gives the folder counts 2 and 1 checked
        // in the tabs test.
        SampleMedia.mp4(new File(tmp.getRoot(), "Movies/a.mp4"), 4, 32, 16);
        SampleMedia.mp4(new File(tmp.getRoot(), "Movies/b.mp4"), 3, 32, 16);
        SampleMedia.mp4(new File(tmp.getRoot(), "Camera/c.mp4"), 2, 16, 16);
        MediaFiles.scan(context, tmp.getRoot());
    }

    /** Runs the main looper until cond holds (loaders work on the IO dispatcher). */
    static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Gives up after 60 seconds; the condition is only checked after each idle, so even one
        // that already holds costs one pass of the looper.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            // The short sleep gives the background loaders time to post their results before the
            // next idle.
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Lays a list out on a phone-sized screen so its rows are bound. */
    static RecyclerView laid(RecyclerView list) {
        // RecyclerView only creates and binds its rows during layout, so without this exact 1080
        // by 1920 pass the lists stay empty; the list is returned to allow use inside an await
        // condition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Collects trimmed text from every TextView with the id, depth first in child order, so when
     * each row has one view per id, indexes line up across calls; in the tabs test titles Movies
     * and Camera pair with counts 2 and 1.
     */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    @Test
    public void tabsRestoreAndKeepTheChosenTabAndTheVideosTabListsFolders() throws Exception {
        // Starting at tab 1 shows that the pager restores the stored position instead of opening
        // on the first tab.
        SettingsStore.Companion.getInstance(context).preferences.edit().putInt("vtabpos", 1).commit();
        MusicLibraryFragment library = new MusicLibraryFragment();
        MusicScreens.host(library);
        ViewPager pager = library.requireView().findViewById(ViewIds.viewPager);
        TabLayout tabs = library.requireView().findViewById(ViewIds.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(context.getString(R.string.videos), tabs.getTabAt(0).getText().toString());
        assertEquals(context.getString(R.string.locked), tabs.getTabAt(3).getText().toString());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a tab stores its position at once.
        assertEquals(0, SettingsStore.Companion.getInstance(context).preferences.getInt("vtabpos", -1));
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The Locked tab is never kept as the start tab.
        assertEquals(0, SettingsStore.Companion.getInstance(context).preferences.getInt("vtabpos", -1));
        // Back on the Videos tab so its folder fragment is the one being looked up below.
        pager.setCurrentItem(0);

        VideoFolderFragment videos = (VideoFolderFragment) library.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoFolderFragment).findFirst().get();
        RecyclerView list = videos.requireView().findViewById(ViewIds.list);
        await(() -> texts(laid(list), R.id.txt_title).containsAll(List.of("Movies", "Camera")));
        List<String> titles = texts(list, R.id.txt_title);
        List<String> counts = texts(list, R.id.txt_dur);
        // Movies holds a.mp4 and b.mp4, Camera only c.mp4.
        assertEquals("2", counts.get(titles.indexOf("Movies")));
        assertEquals("1", counts.get(titles.indexOf("Camera")));

        // A folder opens its videos; a row plays the folder from that video.
        FolderBrowserTest.row(list, "Movies").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder's details replace the library in its parent's fragment manager under the
        // "frSub" tag.
        DetailsFragment details = (DetailsFragment) library.getParentFragmentManager().findFragmentByTag("frSub");
        RecyclerView videoRows = details.requireView().findViewById(ViewIds.list);
        await(() -> videoRow(videoRows, "b.mp4") != null);
        videoRow(videoRows, "b.mp4").performClick();
        Intent started = shadowOf(library.requireActivity()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        List<String> queue = MyApplication.getInstance().pathList;
        // The queue is the whole opened folder, and the currentpos extra points at the tapped
        // b.mp4 within it.
        assertEquals(2, queue.size());
        assertEquals(new File(tmp.getRoot(), "Movies/b.mp4").getPath(), queue.get(started.getIntExtra("currentpos", -1)));
    }

    @Test
    public void networkDialogPlaysTheServedUrlAndOffersItAgain() throws Exception {
        File clip = SampleMedia.mp4(new File(tmp.getRoot(), "served.mp4"), 3, 16, 16);
        // Port 0 lets the system pick a free port, read back from getListeningPort; every request,
        // whatever its path, is answered with the clip, and a failure to open it gives an empty
        // 404.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    return newFixedLengthResponse(Response.Status.OK, "video/mp4", new FileInputStream(clip), clip.length());
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
                }
            }
        };
        // The second argument runs the server threads as daemons so they cannot keep the test JVM
        // alive.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/served.mp4";
            MusicLibraryFragment library = new MusicLibraryFragment();
            MusicScreens.Host activity = MusicScreens.host(library);

            shadowOf(activity).clickMenuItem(R.id.action_network);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText field = MusicScreens.find(dialog.getWindow().getDecorView(), EditText.class);
            assertEquals("", field.getText().toString());
            // Surrounding spaces are entered on purpose; the assertions below expect the trimmed
            // address in both the queue and the saved preference.
            field.setText("  " + url + " ");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(List.of(url), MyApplication.getInstance().pathList);
            assertEquals(url, SettingsStore.Companion.getInstance(context).preferences.getString("ntwkrlnk", null));
            // The address the player is handed serves the file.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                assertEquals(clip.length(), in.readAllBytes().length);
            }

            shadowOf(activity).clickMenuItem(R.id.action_network);
            AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
            // Reopening the dialog shows the address saved under "ntwkrlnk".
            assertEquals(url, MusicScreens.find(again.getWindow().getDecorView(), EditText.class).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchListsMatchingVideosOrSongsAndATapPlays() throws Exception {
        // The frg_tpe extra selects the search type: 1 searches videos here and 0 searches music
        // below.
        SearchActivity videos = Robolectric.buildActivity(SearchActivity.class,
                new Intent(context, SearchActivity.class).putExtra("frg_tpe", 1)).setup().get();
        ((EditText) videos.findViewById(R.id.search_field)).setText("camera");
        SearchResultFragment results = (SearchResultFragment) videos.getSupportFragmentManager().findFragmentByTag("search_results");
        RecyclerView list = results.requireView().findViewById(ViewIds.list);
        // Only the Camera video matches, so exactly one row is laid out.
        await(() -> laid(list).getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent started = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // A tapped search result is queued alone, not with its folder.
        assertEquals(List.of(new File(tmp.getRoot(), "Camera/c.mp4").getPath()), MyApplication.getInstance().pathList);

        MediaFiles.add(context, SampleMedia.wav(new File(tmp.getRoot(), "Music/tune.wav"), 300));
        SearchActivity music = Robolectric.buildActivity(SearchActivity.class,
                new Intent(context, SearchActivity.class).putExtra("frg_tpe", 0)).setup().get();
        ((EditText) music.findViewById(R.id.search_field)).setText("tun");
        RecyclerView songs = music.findViewById(R.id.search_list);
        // The music tabs' song rows: the collapsed new-songs strip, then the match.
        await(() -> laid(songs).getChildCount() == 2);
        assertTrue(texts(songs, ViewIds.txt_title).get(0).startsWith("tune"));
        // A tap hands the results to the music service as its queue and plays the tapped song.
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // Connects AppSettings to the service as a bind would, so the tap finds a playback service
        // to hand its queue to.
        new AppSettings.ServiceConnectionWrapper(null).onServiceConnected(null, service.onBind(null));
        songs.getChildAt(1).performClick();
        // Playback of the queue's first item starts; the queue holds just the one matching song.
        await(() -> service.currentPosition == 0 && service.isPlaying());
        assertEquals(1, AppSettings.getQueue().size());
        assertEquals(new File(tmp.getRoot(), "Music/tune.wav").getPath(), AppSettings.getCurrentItem().data);
    }

    @Test
    public void playlistsAreCreatedRefusingEmptyOrTakenNamesAndFilledFromASelection() throws Exception {
        PlaylistFragment playlists = new PlaylistFragment();
        MusicScreens.Host activity = MusicScreens.host(playlists);
        RecyclerView list = playlists.requireView().findViewById(ViewIds.list);
        TextView warning = playlists.requireView().findViewById(ViewIds.txt_warning);
        // With no playlists yet, the list shows its warning text; waiting for it means the first
        // load has finished.
        await(() -> warning.getVisibility() == View.VISIBLE);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_new_playlist));
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.playlist_name);
        // The create button stays off while the name is empty and turns on once a name is typed.
        assertFalse(create.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("Trips");
        assertTrue(create.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> texts(laid(list), R.id.txt_title).contains("Trips"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_new_playlist));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.playlist_name)).setText("Trips");
        // A name that is already taken turns the button off again and shows the already_avail
        // toast.
        assertFalse(again.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(context.getString(R.string.already_avail), ShadowToast.getTextOfLatestToast());
        again.dismiss();

        // A selection of videos goes into the playlist through the add-to-playlist menu action.
        String a = new File(tmp.getRoot(), "Movies/a.mp4").getPath(), b = new File(tmp.getRoot(), "Movies/b.mp4").getPath();
        VideoUtils.handleItemAction(activity, R.id.action_addtoplaylist, 0, List.of(a, b));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 in the chooser opens a new playlist dialog, as the next test shows, so item 1 is
        // the existing Trips playlist.
        choose.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AppDatabase db = AppDatabase.getInstance(context);
        long id = db.playlistDao().getAllPlaylists().stream().filter(p -> p.playlistName.equals("Trips")).findFirst().get().id;
        // Both paths are stored in selection order.
        assertEquals(List.of(a, b), paths(db, id));

        // Opened, the playlist drops the entry whose file is gone and plays from a row.
        new File(b).delete();
        FolderBrowserTest.row(list, "Trips").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlaylistDetailsFragment details = (PlaylistDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("frSub");
        RecyclerView rows = details.requireView().findViewById(ViewIds.list);
        await(() -> videoRow(rows, "a.mp4") != null);
        assertEquals(1, db.playlistDao().getDetailsByPlaylistIds(new long[]{id}).size());
        videoRow(rows, "a.mp4").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // Playing from the row queues only the entries still present.
        assertEquals(List.of(a), MyApplication.getInstance().pathList);
    }

    @Test
    public void playlistsFromRowMenusReorderRenameRemoveDeleteAndFavourites() throws Exception {
        String a = new File(tmp.getRoot(), "Movies/a.mp4").getPath(), b = new File(tmp.getRoot(), "Movies/b.mp4").getPath();
        AppDatabase db = AppDatabase.getInstance(context);

        // A video's row menu in its folder: "New" makes a playlist holding it; the next video joins that playlist.
        DetailsFragment folder = DetailsFragment.newInstance(new File(tmp.getRoot(), "Movies").getPath(), "Movies");
        MusicScreens.Host activity = MusicScreens.host(folder);
        RecyclerView videos = folder.requireView().findViewById(ViewIds.list);
        await(() -> videoRow(videos, "a.mp4") != null && videoRow(videos, "b.mp4") != null);
        videoRow(videos, "a.mp4").findViewById(ViewIds.img_menu).performClick();
        MusicScreens.pick(activity, R.id.action_addtoplaylist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.playlist_name)).setText("Road");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        videoRow(videos, "b.mp4").findViewById(ViewIds.img_menu).performClick();
        MusicScreens.pick(activity, R.id.action_addtoplaylist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        long road = db.playlistDao().getAllPlaylists().stream().filter(p -> p.playlistName.equals("Road")).findFirst().get().id;
        assertEquals(List.of(a, b), paths(db, road));

        // The player's favourite action puts the playing video into the favourites playlist.
        videoRow(videos, "b.mp4").performClick();
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The favourite action adds the video that is playing, b.mp4, to the favourites playlist.
        shadowOf(player).clickMenuItem(R.id.action_fav);

        PlaylistFragment playlists = new PlaylistFragment();
        MusicScreens.Host host = MusicScreens.host(playlists);
        RecyclerView list = playlists.requireView().findViewById(ViewIds.list);
        await(() -> texts(laid(list), R.id.txt_title).containsAll(List.of("Road", context.getString(R.string.favorites))));
        List<String> names = texts(list, R.id.txt_title), counts = texts(list, R.id.txt_reso);
        // txt_reso rows show each playlist's entry count followed by the video string.
        assertEquals("2 " + context.getString(R.string.video), counts.get(names.indexOf("Road")));
        assertEquals("1 " + context.getString(R.string.video), counts.get(names.indexOf(context.getString(R.string.favorites))));

        // Rename from the row menu: a taken name keeps OK off, a new one is saved.
        FolderBrowserTest.row(list, "Road").findViewById(ViewIds.img_menu).performClick();
        MusicScreens.pick(host, R.id.action_rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = rename.findViewById(R.id.playlist_name);
        field.setText(context.getString(R.string.favorites));
        // The favourites playlist's name counts as taken, so renaming to it keeps OK off.
        assertFalse(rename.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        field.setText("Trip");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> texts(laid(list), R.id.txt_title).contains("Trip"));

        // Open it: drag the first video below the second (order kept in Room), then remove one from its row menu.
        FolderBrowserTest.row(list, "Trip").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlaylistDetailsFragment details = (PlaylistDetailsFragment) host.getSupportFragmentManager().findFragmentByTag("frSub");
        RecyclerView rows = details.requireView().findViewById(ViewIds.list);
        // The first title is the playlist's own name shown above its rows, then the videos in
        // stored order.
        await(() -> texts(laid(rows), R.id.txt_title).equals(List.of("Trip", "a.mp4", "b.mp4")));
        dragBelow(rows, FolderBrowserTest.row(rows, "a.mp4"));
        // The playlist keeps its id through the rename, so road still finds it; the drag has
        // reordered the stored entries.
        assertEquals(List.of(b, a), paths(db, road));
        assertEquals(List.of("Trip", "b.mp4", "a.mp4"), texts(laid(rows), R.id.txt_title));
        FolderBrowserTest.row(rows, "b.mp4").findViewById(ViewIds.img_menu).performClick();
        MusicScreens.pick(host, R.id.action_remove_from_playlist);
        await(() -> texts(laid(rows), R.id.txt_title).equals(List.of("Trip", "a.mp4")));
        assertEquals(List.of(a), paths(db, road));

        // Back on the list: delete the playlist after the confirmation.
        host.getSupportFragmentManager().popBackStackImmediate();
        // Popping the back stack recreates the list fragment's view, so the list is looked up
        // again rather than reusing list.
        RecyclerView list2 = ((PlaylistFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer))
                .requireView().findViewById(ViewIds.list);
        await(() -> FolderBrowserTest.row(list2, "Trip") != null);
        FolderBrowserTest.row(list2, "Trip").findViewById(ViewIds.img_menu).performClick();
        MusicScreens.pick(host, R.id.action_delete_playlist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is gone once the deletion reaches the list, and the playlist's id is no longer
        // in Room.
        await(() -> FolderBrowserTest.row(list2, "Trip") == null);
        assertTrue(db.playlistDao().getAllPlaylists().stream().noneMatch(p -> p.id == road));
    }

    private static List<String> paths(AppDatabase db, long playlist) {
        List<String> out = new ArrayList<>();
        // Paths come back in the order the DAO returns them, which the reorder assertions treat as
        // the playlist's order.
        for (TablePlaylistDetails d : db.playlistDao().getDetailsByPlaylistIds(new long[]{playlist})) out.add(d.videoPath);
        return out;
    }

    private static View videoRow(RecyclerView list, String file) {
        View row = FolderBrowserTest.row(list, file);
        // Rows may show a file's name without its extension, so b.mp4 is also looked up as b; the
        // name must contain a dot, as lastIndexOf would otherwise give -1.
        return row != null ? row : FolderBrowserTest.row(list, file.substring(0, file.lastIndexOf('.')));
    }

    /** Holds the row's drag handle and moves the finger one row further down, then lets go. */
    static void dragBelow(RecyclerView list, View row) {
        View handle = row.findViewById(ViewIds.img_drag);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The touch point is the handle's centre in the list's own coordinates, because the events
        // are dispatched to the list.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The finger goes down on the handle, moves half a row, then a row plus 10 px, and lifts
        // there; with a handle centre at 50 and rows 100 high that is 50, 100, 160, 160.
        float[] ys = {y, y + row.getHeight() / 2f, y + row.getHeight() + 10, y + row.getHeight() + 10};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first event is a down, the last an up, and those between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20L * i, action, x, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
            // Laying the list out after each event lets it apply the move before the next event
            // arrives.
            laid(list);
        }
        // Runs work posted when the finger lifts, such as saving the new order, before the caller
        // checks Room.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

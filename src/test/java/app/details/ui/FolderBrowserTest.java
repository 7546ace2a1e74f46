/*
 * Drives the Folders tab and the folder exclusion flow through real fragments under Robolectric.
 * Sample MP4s are written under external storage and scanned with MediaFiles before any screen
 * opens. Screens are hosted with MusicScreens, and the tests poll with VideoLibraryTest.await
 * until the lists catch up. The first test checks the saved folder and the play queue. The second
 * excludes folders from two menus, checks Room and the Videos tab, then takes one back from the
 * hidden-folders list in Settings.
 */
package app.details.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.newmusic.MyApplication;
import com.android.newmusic.video.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.data.dao.FolderDao;
import app.equalizer2.ExcludeDirFragment;
import app.library.browse.MusicScreens;
import app.lock.ui.SettingsStore;
import app.settings.SettingsFragment;
import com.android.newmusic.db.AppDatabase;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** The Folders tab: browse from the storage root and play a folder's videos from the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class FolderBrowserTest {

    /**
     * Lays the list out, then returns the first child whose title text contains the given string.
     * It returns null when no laid-out child matches, which is why callers poll it.
     */
    public static View row(RecyclerView list, String title) {
        VideoLibraryTest.laid(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (VideoLibraryTest.texts(child, R.id.txt_title).contains(title)) return child;
        }
        return null;
    }

    @Test
    public void browsesFromTheRootAndPlaysTheFolderFromTheTappedVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the settings singleton keeps a folder path saved by an earlier test from
        // leaking in.
        SettingsStore.instance = null;
        File root = Environment.getExternalStorageDirectory();
        File a = SampleMedia.mp4(new File(root, "Movies/a.mp4"), 3, 16, 16);
        File b = SampleMedia.mp4(new File(root, "Movies/b.mp4"), 2, 16, 16);
        new File(root, "Movies/notes.txt").createNewFile();
        // The new files are scanned before the fragment is created.
        MediaFiles.scan(context, root);

        FolderBrowserFragment browser = new FolderBrowserFragment();
        MusicScreens.Host activity = MusicScreens.host(browser);
        RecyclerView list = browser.requireView().findViewById(R.id.list);
        // The list fills in asynchronously, so the test waits for the folder row instead of
        // asserting at once.
        VideoLibraryTest.await(() -> row(list, "Movies") != null);
        row(list, "Movies").performClick();
        VideoLibraryTest.await(() -> row(list, "b.mp4") != null);
        // Opening a folder saves its absolute path under vidpathdir.
        assertEquals(new File(root, "Movies").getAbsolutePath(),
                SettingsStore.Companion.getInstance(context).preferences.getString("vidpathdir", null));
        // Two rows, a.mp4 and b.mp4, because notes.txt is not listed.
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, "b.mp4").performClick();
        VideoLibraryTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The play queue is held on the application object and contains both videos of the folder.
        List<String> queue = MyApplication.getInstance().pathList;
        assertEquals(2, queue.size());
        assertTrue(queue.contains(a.getPath()));
        // currentpos indexes the queue at the tapped video; the -1 default makes a missing extra
        // throw instead of passing.
        assertEquals(b.getPath(), queue.get(started.getIntExtra("currentpos", -1)));
    }

    @Test
    public void folderSheetsExcludeFoldersFromTheVideosTabAndTheHiddenListTakesThemBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingsStore.instance = null;
        // Both singletons are reset so exclusions start from an empty database.
        AppDatabase.instance = null;
        File root = Environment.getExternalStorageDirectory();
        SampleMedia.mp4(new File(root, "Movies/a.mp4"), 3, 16, 16);
        SampleMedia.mp4(new File(root, "Movies/Trailers/t.mp4"), 2, 16, 16);
        SampleMedia.mp4(new File(root, "Camera/c.mp4"), 2, 16, 16);
        MediaFiles.scan(context, root);
        MusicLibraryFragment library = new MusicLibraryFragment();
        MusicScreens.Host activity = MusicScreens.host(library);
        // The Videos tab starts with all three folders, Trailers being nested inside Movies.
        RecyclerView videos = VideosTabTest.videosTab(library, "Camera", "Movies", "Trailers");

        // The Folders tab's folder sheet: exclude asks, then keeps the folder in Room.
        FolderBrowserFragment folders = (FolderBrowserFragment) library.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FolderBrowserFragment).findFirst().get();
        RecyclerView browser = folders.requireView().findViewById(R.id.list);
        VideoLibraryTest.await(() -> row(browser, "Movies") != null);
        // Taps the row's own menu icon, not the row itself.
        row(browser, "Movies").findViewById(R.id.img_menu_dir).performClick();
        // Choosing exclude brings up a confirmation dialog, which is accepted through its positive
        // button.
        MusicScreens.pick(activity, R.id.action_exclude);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FolderDao dao = AppDatabase.getInstance(context).folderDao();
        String movies = new File(root, "Movies").getPath(), camera = new File(root, "Camera").getPath();
        // Room holds only the Movies path; Trailers is not stored on its own, yet it leaves the
        // tab too.
        VideoLibraryTest.await(() -> dao.getAllFolderPaths().equals(List.of(movies)));
        // The folder and the one inside it leave the Videos tab.
        VideoLibraryTest.await(() -> VideosTabTest.folderTitles(videos).equals(List.of("Camera")));

        // The Videos tab's own folder sheet offers the same.
        row(videos, "Camera").findViewById(R.id.img_menu).performClick();
        MusicScreens.pick(activity, R.id.action_exclude);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both exclusions are stored, and the Videos tab has no folders left.
        VideoLibraryTest.await(() -> dao.getAllFolderPaths().size() == 2 && VideosTabTest.folderTitles(videos).isEmpty());

        // Settings, hidden video folders: the list shows both; deleting one takes it back.
        SettingsFragment settings = new SettingsFragment();
        MusicScreens.Host settingsHost = MusicScreens.host(settings);
        RecyclerView prefs = VideoLibraryTest.laid(settings.getListView());
        for (int i = 0; i < prefs.getChildCount(); i++) {
            // The preference is found by its title text, the vid_hide_list string.
            if (VideoLibraryTest.texts(prefs.getChildAt(i), android.R.id.title).contains(context.getString(R.string.vid_hide_list))) {
                prefs.getChildAt(i).performClick();
            }
        }
        // Runs pending main-looper work so the fragment opened by the preference is attached
        // before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ExcludeDirFragment hidden = (ExcludeDirFragment) settingsHost.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExcludeDirFragment).findFirst().get();
        RecyclerView rows = hidden.requireView().findViewById(R.id.rv);
        VideoLibraryTest.await(() -> VideoLibraryTest.laid(rows).getChildCount() == 2);
        // The screen's title is the hiden_folders string.
        assertEquals(context.getString(R.string.hiden_folders), VideoLibraryTest.texts(hidden.requireView(), R.id.txt_title).get(0));
        // Row titles show the path without its first character, so the Movies row is found with
        // movies.substring(1).
        row(rows, movies.substring(1)).findViewById(R.id.img_delete).performClick();
        VideoLibraryTest.await(() -> VideoLibraryTest.laid(rows).getChildCount() == 1);
        // Only Camera stays excluded.
        assertEquals(List.of(camera), dao.getAllFolderPaths());

        // A pull to refresh reloads the Videos tab, which shows Movies and Trailers again while
        // Camera stays hidden.
        VideosTabTest.pull((SwipeRefreshLayout) videos.getParent());
        VideoLibraryTest.await(() -> VideosTabTest.folderTitles(videos).equals(List.of("Movies", "Trailers")));
    }
}

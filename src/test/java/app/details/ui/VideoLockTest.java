/*
 * Runs the video lock feature end to end under Robolectric, through the same views a user touches.
 * draw feeds the pattern views synthetic touch strokes, and each later step either drains the main
 * looper or polls until background work has landed. The main test takes one video through every
 * stage in a fixed order: setting a pattern, locking, the Locked tab, changing the pattern,
 * playing from the hidden folder and unlocking. Each stage relies on the files, preferences and
 * stored pattern that the stage before it left behind, so the steps cannot be reordered. The other
 * two tests cover the shortest accepted pattern and a batch lock in which one move is blocked.
 */
package app.details.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.MyApplication;
import com.android.newmusic.video.activity.LockActivity;
import com.android.newmusic.video.activity.VideoActivity;
import com.android.newmusic.video.activity.VideoActivityTest;
import com.android.newmusic.widgets.patternLock.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.config.MediaUtils;
import app.equalizer2.PatternLockFragment;
import app.library.browse.MusicScreens;
import app.lock.ui.SettingsStore;
import app.lock.ui.VideoUtils;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** Pattern set through the lock dialog, videos locked into the hidden folder, listed behind the pattern, unlocked. */
@RunWith(RobolectricTestRunner.class)
public class VideoLockTest {

    /** Draws the dots (0..8, row by row) on the pattern view with one touch stroke. */
    static void draw(PatternLockView view, int... dots) {
        // A view that was never laid out is 0 by 0, so every dot would land on (0,0). Giving it
        // 300 by 300 makes each cell 100 pixels wide.
        if (view.getWidth() == 0) view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot is ACTION_DOWN, the last is ACTION_UP and those between are
            // ACTION_MOVE. Every stroke in these tests has at least three dots, so each one ends
            // with an UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The dot index is mapped to the centre of its cell on a 3 by 3 grid. For example, dot
            // 5 on 300 by 300 gives x = (5 % 3 + 0.5) * 100 = 250 and y = (5 / 3 + 0.5) * 100 =
            // 150, the middle of the right column.
            float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3, y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
            // All events share one down time, and each event time is one millisecond later than
            // the last, so the view sees them as a single gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Drains the main looper so the view's callbacks, and anything they post, have run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The steps must stay in this order. Each stage uses the pattern saved by the one before, the
     * hidden file made by the lock, and the activity that started the lock.
     */
    @Test
    public void setPatternLockListBehindPatternAndUnlock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO);
        // This static field outlives a single test. Clearing it makes getInstance build a store
        // for this test's application instead of reusing an earlier test's pattern.
        SettingsStore.instance = null;
        // Lockable videos live under the storage root the app works in.
        File movies = new File(MediaUtils.externalStoragePath, "Movies");
        File video = SampleMedia.mp4(new File(movies, "a.mp4"), 30, 32, 16); // 3 s
        // The scan puts the file into MediaStore, so the library knows about it before the lock
        // action runs.
        MediaFiles.scan(context, movies);
        MusicScreens.Host activity = Robolectric.buildActivity(MusicScreens.Host.class).setup().get();

        // No pattern yet: the lock action asks for one, drawn twice.
        VideoUtils.handleItemAction(activity, R.id.action_lock, 0, List.of(video.getPath()));
        // The setup dialog is shown by a fragment transaction that only commits once the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        PatternLockFragment setup = (PatternLockFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        PatternLockView setupView = setup.requireView().findViewById(R.id.patternlockView);
        draw(setupView, 0, 1, 2, 5);
        // One drawing alone saves nothing and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        draw(setupView, 0, 1, 2, 4);   // a different second drawing is refused
        // "nopass" is still stored, so the refused second drawing saved nothing.
        assertEquals("nopass", SettingsStore.Companion.getInstance(context).getPass());
        draw(setupView, 0, 1, 2, 5);
        draw(setupView, 0, 1, 2, 5);
        // The pattern is stored as the drawn dot indices joined together: 0, 1, 2, 5 becomes
        // "0125".
        assertEquals("0125", SettingsStore.Companion.getInstance(context).getPass());
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // LockActivity gets its operation from this int extra, and an absent extra reads as 0. The
        // intent is passed on to LockActivity unchanged.
        assertEquals(679, lock.getIntExtra("oprtn", 0));

        // The lock screen refuses a wrong pattern, then moves the video into the hidden folder.
        LockActivity lockScreen = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        PatternLockView lockView = lockScreen.findViewById(R.id.patternlockView);
        // A pattern that differs from the saved one is refused with a toast, and the file is not
        // touched.
        draw(lockView, 3, 4, 5);
        assertEquals(context.getString(R.string.wrong_pattern), ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());
        draw(lockView, 0, 1, 2, 5);
        // The activity only finishes after the move, so the test polls for that rather than
        // asserting at once.
        VideoLibraryTest.await(lockScreen::isFinishing);
        // The hidden copy sits under hiddenMarkerPath, in a folder named by the Base64-URL form of
        // the parent folder's name. The file name is the Base64-URL form of the original name plus
        // the ".@__@" suffix.
        File hidden = new File(MediaUtils.hiddenMarkerPath + File.separator + MediaUtils.encodeBase64Url("Movies"),
                MediaUtils.encodeBase64Url("a.mp4") + ".@__@");
        assertFalse(video.exists());
        assertTrue(hidden.exists());
        Map<String, ?> locks = context.getSharedPreferences("locks", 0).getAll();
        // The "locks" preferences map the hidden file's absolute path to the path the video had
        // before it was locked.
        assertEquals(video.getPath(), locks.get(hidden.getAbsolutePath()));

        // The Locked tab shows its folders only after the saved pattern.
        LockedFolderFragment locked = new LockedFolderFragment();
        // host attaches the new fragment to an activity, so requireView below returns its created
        // view.
        MusicScreens.host(locked);
        View holder = locked.requireView().findViewById(R.id.lockholder);
        PatternLockView tabView = locked.requireView().findViewById(R.id.patternlockView);
        // The wrong pattern leaves the lock cover (lockholder) showing and raises the notmatch
        // toast.
        draw(tabView, 6, 7, 8);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(context.getString(R.string.notmatch), ShadowToast.getTextOfLatestToast());
        draw(tabView, 0, 1, 2, 5);
        assertEquals(View.GONE, holder.getVisibility());
        // The folder list loads asynchronously through the view model. The list is empty of data
        // until the LiveData holds a value.
        VideoLibraryTest.await(() -> locked.viewModel.getVideoList().getValue() != null);
        RecyclerView list = locked.requireView().findViewById(R.id.list);
        // The Locked tab shows one row, and its txt_dur field reads "1".
        assertEquals(List.of("1"), VideoLibraryTest.texts(VideoLibraryTest.laid(list), R.id.txt_dur));

        // On the lock screen of a newly opened tab, "change" asks for the current pattern (a wrong one is
        // refused), then the new one twice, and opens the list.
        LockedFolderFragment changing = new LockedFolderFragment();
        MusicScreens.host(changing);
        PatternLockView changeView = changing.requireView().findViewById(R.id.patternlockView);
        changing.requireView().findViewById(R.id.txt_changelock).performClick();
        // Clears the notmatch toast left by the earlier fragment. Without this, the assertion
        // below could pass on that stale toast.
        ShadowToast.reset();
        draw(changeView, 6, 7, 8);
        assertEquals(context.getString(R.string.notmatch), ShadowToast.getTextOfLatestToast());
        // The current pattern 0125 is accepted, and then 3458 is drawn as the new pattern's first
        // drawing.
        draw(changeView, 0, 1, 2, 5);
        draw(changeView, 3, 4, 5, 8);
        // After one drawing of the new pattern, the old one is still stored. The second drawing is
        // what replaces it.
        assertEquals("0125", SettingsStore.Companion.getInstance(context).getPass());
        draw(changeView, 3, 4, 5, 8);
        assertEquals("3458", SettingsStore.Companion.getInstance(context).getPass());
        assertEquals(View.GONE, changing.requireView().findViewById(R.id.lockholder).getVisibility());

        // Next time the old pattern no longer opens the tab, the new one does; the folder lists the video
        // and a tap plays it from the hidden folder.
        LockedFolderFragment again = new LockedFolderFragment();
        MusicScreens.Host tabHost = MusicScreens.host(again);
        PatternLockView againView = again.requireView().findViewById(R.id.patternlockView);
        draw(againView, 0, 1, 2, 5);
        // The old pattern no longer opens a freshly created tab.
        assertEquals(View.VISIBLE, again.requireView().findViewById(R.id.lockholder).getVisibility());
        draw(againView, 3, 4, 5, 8);
        assertEquals(View.GONE, again.requireView().findViewById(R.id.lockholder).getVisibility());
        RecyclerView folders = again.requireView().findViewById(R.id.list);
        // On disk the folder carries its encoded name, but the browser's row is titled "Movies".
        VideoLibraryTest.await(() -> FolderBrowserTest.row(folders, "Movies") != null);
        FolderBrowserTest.row(folders, "Movies").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a folder row shows its videos in a fragment tagged "frSub" on the hosting
        // activity.
        VideoDetailsFragment lockedVideos = (VideoDetailsFragment) tabHost.getSupportFragmentManager().findFragmentByTag("frSub");
        RecyclerView videos = lockedVideos.requireView().findViewById(R.id.list);
        VideoLibraryTest.await(() -> FolderBrowserTest.row(videos, "a.mp4") != null);
        // Its row shows the file's own duration and frame size, read by FFmpeg from the hidden file.
        View row = FolderBrowserTest.row(videos, "a.mp4");
        // The duration and size fields are filled in after the row first appears, so the test
        // waits for text before checking it.
        VideoLibraryTest.await(() -> ((TextView) row.findViewById(R.id.txt_dur)).length() > 0);
        // The sample clip lasts 3 s, so it is shown as 0:03. The frame size 32 x 16 matches the
        // width and height passed to SampleMedia.mp4.
        assertEquals("0:03", ((TextView) row.findViewById(R.id.txt_dur)).getText().toString());
        assertEquals("32 x 16", ((TextView) row.findViewById(R.id.txt_reso)).getText().toString());
        FolderBrowserTest.row(videos, "a.mp4").performClick();
        Intent play = shadowOf(tabHost).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The play queue holds only the hidden path. The player never sees the original location.
        assertEquals(List.of(hidden.getAbsolutePath()), MyApplication.getInstance().pathList);
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        assertEquals(hidden.getAbsolutePath(), player.videoPath);
        // It plays from its hidden name (which holds %0A and %3D), with the tracks of its file.
        VideoActivityTest.surfaceReady(player.getPlayerController());
        // Moves the main looper one second ahead so playback can advance past position 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.getPlayerController().getCurrentPosition() > 0);
        assertEquals(1, player.getPlayerController().getMMediaPlayer().getInfo().length);

        // Unlock moves it back where it was.
        VideoUtils.handleItemAction(activity, R.id.action_unlock, 0, List.of(hidden.getAbsolutePath()));
        // The unlock is started from the first activity, which is still alive. The unlock pattern
        // is the new one, 3458.
        Intent unlock = shadowOf(activity).getNextStartedActivity();
        LockActivity unlockScreen = Robolectric.buildActivity(LockActivity.class, unlock).setup().get();
        draw(unlockScreen.findViewById(R.id.patternlockView), 3, 4, 5, 8);
        VideoLibraryTest.await(unlockScreen::isFinishing);
        // The video is back at its original path, and the hidden copy is gone.
        assertTrue(video.exists());
        assertFalse(hidden.exists());
    }

    @Test
    public void aThreeDotPatternDrawnTwiceBecomesTheLock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Storing "nopass" means no pattern is set, so the lock action opens the setup dialog
        // rather than LockActivity.
        SettingsStore.instance = null;
        SettingsStore.Companion.getInstance(context).setPass("nopass");
        MusicScreens.Host activity = Robolectric.buildActivity(MusicScreens.Host.class).setup().get();
        // t.mp4 is never created. This test only goes as far as the setup dialog and the start of
        // LockActivity, which it never builds.
        VideoUtils.handleItemAction(activity, R.id.action_lock, 0,
                List.of(new File(MediaUtils.externalStoragePath, "Movies/t.mp4").getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        PatternLockFragment setup = (PatternLockFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        PatternLockView setupView = setup.requireView().findViewById(R.id.patternlockView);
        // Three dots is the shortest pattern allowed: the first drawing asks for it again, the second saves it.
        draw(setupView, 0, 1, 2);
        assertEquals(context.getString(R.string.redraw),
                ((TextView) setup.requireView().findViewById(R.id.txt_lock)).getText().toString());
        draw(setupView, 0, 1, 2);
        assertEquals("012", SettingsStore.Companion.getInstance(context).getPass());
        // Once the pattern is saved, the lock action goes on to start LockActivity.
        assertEquals(LockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoThatCannotBeMovedKeepsItsLibraryRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO);
        SettingsStore.instance = null;
        // A pattern is already stored, so the lock action skips setup and starts LockActivity
        // directly.
        SettingsStore.Companion.getInstance(context).setPass("0125");
        File clips = new File(MediaUtils.externalStoragePath, "Clips"), shows = new File(MediaUtils.externalStoragePath, "Shows");
        File moved = SampleMedia.mp4(new File(clips, "b.mp4"), 3, 16, 16);
        File kept = SampleMedia.mp4(new File(shows, "c.mp4"), 3, 16, 16);
        MediaFiles.scan(context, clips);
        MediaFiles.scan(context, shows);
        // A plain file stands where the hidden folder of "Shows" must be made, so its video cannot be moved.
        File blocker = new File(MediaUtils.hiddenMarkerPath, MediaUtils.encodeBase64Url("Shows"));
        // The parent folder is made first so that createNewFile can succeed. createNewFile returns
        // false if the path already exists, so the assertion also proves the blocker is new.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        MusicScreens.Host activity = Robolectric.buildActivity(MusicScreens.Host.class).setup().get();

        // Both videos are locked in one action, and their moves succeed or fail independently.
        VideoUtils.handleItemAction(activity, R.id.action_lock, 0, List.of(moved.getPath(), kept.getPath()));
        LockActivity lockScreen = Robolectric.buildActivity(LockActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        draw(lockScreen.findViewById(R.id.patternlockView), 0, 1, 2, 5);
        VideoLibraryTest.await(lockScreen::isFinishing);
        // The moved video leaves the library; the one left in place keeps its file and its row.
        assertFalse(moved.exists());
        assertTrue(kept.exists());
        // Both paths are queried together. Exactly one row must come back, and it must be the kept
        // video's: the moved video's row was removed, and the blocked one's was not.
        try (Cursor rows = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "_data=? OR _data=?", new String[]{moved.getPath(), kept.getPath()}, null)) {
            assertEquals(1, rows.getCount());
            assertTrue(rows.moveToFirst());
            assertEquals(kept.getPath(), rows.getString(0));
        }
    }
}

/*
 * Exercises VideoActivity and the two video services under Robolectric over three generated MP4
 * files scanned into the media store. Of these, c is short enough to end within the one-second
 * idles the tests use. Static helpers supply what the app and the phone would: play starts
 * playback through VideoUtils.playVideos and builds the activity from the intent it started, and
 * surfaceReady fires the surface callbacks a device would. waitFor polls for Room writes made on
 * background threads, and gone makes the shadow MediaPlayer fail on a deleted file. Tests press
 * buttons, menu items and dialog controls, then check the playing path and index, positions,
 * database rows, alarms and service state.
 */
package com.android.newmusic.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.CompoundButton;
import android.view.WindowManager;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.SeekBar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.data.dao.VideoDao;
import app.lock.ui.VideoUtils;
import app.playlist.data.PlaylistManager;
import app.media.filepick.FileBrowserDialog;
import app.ui.ids.ViewIds;
import com.android.newmusic.MyApplication;
import com.android.newmusic.video.services.VideoPlaybackService;
import com.android.newmusic.video.services.videoflt;
import com.android.newmusic.video.widget.ABVideoView_flot;
import media.player.api.MediaPlayer2;
import com.android.media.video.player.abMediaPlayer;
import com.android.newmusic.db.AppDatabase;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * All three files sit in one Movies folder, which is the list used when a video is opened by
     * intent while the screen runs.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The two trailing arguments, 32 and 16, match the size surfaceReady reports and the
        // 32-pixel screenshot width checked later; a's seek bar gets a maximum of 30000.
        a = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/a.mp4"), 300, 32, 16);
        b = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/b.mp4"), 250, 32, 16);
        c = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/c.mp4"), 3, 32, 16);
        // Scanning after the files are written lets folder listings and VideoUtils.getVideoId find
        // them.
        MediaFiles.scan(app, tmp.getRoot());
    }

    /** Plays the paths from index as the app does (VideoUtils.playVideos) and opens the player screen it starts. */
    static ActivityController<VideoActivity> play(List<String> paths, int index) {
        Application app = RuntimeEnvironment.getApplication();
        // playVideos starts an activity instead of returning one; its intent is taken from the
        // shadow application and used to build and fully set up VideoActivity.
        VideoUtils.INSTANCE.playVideos(app, paths, index, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // Runs after setup(), once the player has registered its holder callbacks, so each of them
        // is fired.
        surfaceReady(controller.get().getPlayerController());
        return controller;
    }

    /** The popup player's window: the one that holds its video view. */
    static View popupWindow() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View root = null;
        // Checks every window the shadow window manager holds; the last whose video_view is an
        // ABVideoView_flot is returned, and null means no popup is shown.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (window.findViewById(R.id.video_view) instanceof ABVideoView_flot) root = window;
        }
        return root;
    }

    /** The phone makes the player's surface; in Robolectric its holder's callbacks are driven here. */
    public static void surfaceReady(ViewGroup player) {
        for (int i = 0; i < player.getChildCount(); i++) {
            // Only direct SurfaceView children of the player are driven; nested ones are not
            // searched.
            if (!(player.getChildAt(i) instanceof SurfaceView)) continue;
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.getChildAt(i)).getFakeSurfaceHolder();
            // Iterates over a copy so a callback that adds or removes callbacks during the calls
            // does not disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                // Format 0 with 32 by 16, the size the sample videos were generated at.
                callback.surfaceChanged(holder, 0, 32, 16);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsTheListNextPreviousPauseAndEnd() {
        // Index 1 of the three paths makes b the first video played.
        ActivityController<VideoActivity> controller = play(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), 1);
        VideoActivity activity = controller.get();
        assertEquals(b.getPath(), activity.videoPath);
        assertTrue(activity.getPlayerController().isPlaying());

        // The play overlay toggles without a looper idle, so pause and resume take effect within
        // the click.
        activity.findViewById(R.id.player_overlay_play).performClick();
        assertFalse(activity.getPlayerController().isPlaying());
        activity.findViewById(R.id.player_overlay_play).performClick();
        assertTrue(activity.getPlayerController().isPlaying());

        // Next and previous load a new source, which needs a main-looper idle before videoPath
        // changes.
        activity.findViewById(R.id.playlist_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(c.getPath(), activity.videoPath);
        assertTrue(activity.getPlayerController().isPlaying());
        activity.findViewById(R.id.playlist_previous).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(b.getPath(), activity.videoPath);

        // A video opened while the screen runs plays in it, with its folder as the list.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(c)));
        ShadowLooper.idleMainLooper();
        assertEquals(c.getPath(), activity.videoPath);
        // c lands at index 2 of its folder's list, with a and b before it.
        assertEquals(2, activity.currentIndex);
        assertTrue(activity.getPlayerController().getmMediaPlayer().currentSource().endsWith(c.getPath()));
        assertTrue(activity.getPlayerController().isPlaying());

        // The last video ends with repeat off: the screen closes.
        activity.findViewById(R.id.playlist_next).performClick();
        // c is short, so the one-second idle that follows lets it reach its end with repeat off.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    /** Room writes run on a background dispatcher, as on the phone: waits for them. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 60 s of wall time, sleeping 20 ms and idling the main looper between checks,
        // so main-thread posts that follow a background write also run; the final assert fails the
        // test on timeout.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private long position(VideoActivity activity) {
        return activity.getPlayerController().getmMediaPlayer().getCurrentPosition();
    }

    @Test
    public void seeksByBarAndDoubleTapThenResumesTheSavedPosition() throws Exception {
        VideoActivity activity = play(Arrays.asList(a.getPath(), b.getPath()), 0).get();
        SeekBar bar = activity.findViewById(R.id.previewSeekBar);
        activity.showOverlay(4000); // what a tap on the picture does
        // 100 ms lets the overlay's posted updates run; with a maximum of 30000, progress values
        // are compared directly with positions in ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(30000, bar.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // A drag is replayed as start, setProgress and stop on the captured listener; the seek
        // position checked below follows the stop.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(5000);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(5000, position(activity), 100);
        // Once played on from there, a drag to the same point goes back to it.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        drag.onStartTrackingTouch(bar);
        bar.setProgress(5000);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(5000, position(activity), 100);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Fast forward after 300 ms of play adds 10 s: 5000 + 300 + 10000 = 15300.
        activity.findViewById(R.id.img_ff_fwd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(15300, position(activity), 100);
        // A tap after the taps' sequence has ended jumps from where playback stands.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After 2 s more the position stands near 17300; backward takes 10 s off: 17300 - 10000 =
        // 7300.
        activity.findViewById(R.id.img_ff_bwd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7300, position(activity), 100);

        // Next saves where the first video stopped; opening it again seeks there.
        activity.findViewById(R.id.playlist_next).performClick();
        VideoDao videos = AppDatabase.getInstance(app).videoDao();
        // A saved value above 7000 shows that next stored the reached position, about 7300, rather
        // than zero.
        waitFor(() -> videos.getLastPos(a.getPath()) > 7000);
        activity = play(List.of(a.getPath()), 0).get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // The 600 ms tolerance covers the 400 ms played after reopening plus drift.
        assertEquals(7300, position(activity), 600);
    }

    @Test
    public void aspectCycleIsSavedLockAndScreenshot() throws Exception {
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        // A single press on the size button must leave aspect value 1; it is kept to compare after
        // reopening.
        activity.findViewById(R.id.player_overlay_size).performClick();
        int aspect = activity.getPlayerController().getAspectValue();
        assertEquals(1, aspect);

        // Each press on the lock button flips isScreenLocked.
        activity.findViewById(R.id.lock_overlay_button).performClick();
        assertTrue(activity.isScreenLocked);
        activity.findViewById(R.id.lock_overlay_button).performClick();
        assertFalse(activity.isScreenLocked);

        // The screenshot item sits in the expandable menu, so expand is pressed first.
        activity.findViewById(R.id.hmenu_expand).performClick();
        activity.findViewById(R.id.hmenu_screenshot).performClick();
        // Exactly one .jpg is expected in the public Pictures/ScreenShot directory.
        File shots = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "ScreenShot");
        // The task clears the flag once the picture is written (the file shows before it is whole).
        waitFor(() -> !VideoUtils.INSTANCE.getPlaybackStarted() && shots.list() != null && shots.list().length == 1 && shots.list()[0].endsWith(".jpg"));
        Bitmap shot = BitmapFactory.decodeFile(new File(shots, shots.list()[0]).getPath());
        // The picture is 32 pixels wide, the sample video's width.
        assertEquals(32, shot.getWidth());

        // Reopened, the video gets the saved aspect back.
        activity = play(List.of(a.getPath()), 0).get();
        // One second lets the saved aspect be read and applied to the reopened video.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(aspect, activity.getPlayerController().getAspectValue());
    }

    @Test
    public void subtitleFromTheFilePickerIsShownAtItsTime() throws Exception {
        File srt = new File(a.getParentFile(), "a.srt");
        // Two cues in SRT form, separated by a blank line: 1 to 4 s shows "Hello there", 5 to 8 s
        // shows "Second".
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:04,000\nHello there\n\n2\n00:00:05,000 --> 00:00:08,000\nSecond\n".getBytes());
        VideoActivity activity = play(List.of(a.getPath()), 0).get();

        // No subtitle track in the file: a toast instead of the track list.
        shadowOf(activity).clickMenuItem(R.id.sel_subtle);
        assertEquals(activity.getString(R.string.nosub), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.sel_sub_file);
        ShadowLooper.idleMainLooper();
        // The picker fills its adapter off the main thread, so the adapter and its file list are
        // polled for.
        FileBrowserDialog picker = (FileBrowserDialog) activity.getSupportFragmentManager().findFragmentByTag("subtitle");
        waitFor(() -> picker.adapter != null && picker.adapter.fileList != null && picker.adapter.fileList.size() > 0);
        // Adapter position row shows fileList.get(row - 1), so the loop ends with row at the srt's
        // adapter position; for example, srt at list index 3 gives row 4.
        int row = 1;
        while (!picker.adapter.fileList.get(row - 1).equals(srt)) row++;
        RecyclerView list = picker.getView().findViewById(android.R.id.list);
        // A holder is created and bound by hand, without layout, so exactly that row can be
        // clicked.
        FileBrowserDialog.ItemHolder holder = (FileBrowserDialog.ItemHolder) picker.adapter.onCreateViewHolder(list, picker.adapter.getItemViewType(row));
        picker.adapter.onBindViewHolder(holder, row);
        holder.onClick(holder.itemView);
        ShadowLooper.idleMainLooper();

        TextView line = activity.findViewById(R.id.subtitleDisplay);
        // Each poll advances the main-looper clock by 100 ms until playback reaches the first cue.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return line.getText().toString().equals("Hello there");
        });
        // Past its end the line clears; a seek back into it shows it again.
        waitFor(() -> {
            // The line must go blank between the 4 s end of the first cue and the 5 s start of the
            // second.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return line.getText().length() == 0;
        });
        activity.showOverlay(4000); // what a tap on the picture does
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        SeekBar bar = activity.findViewById(R.id.previewSeekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // 2000 ms falls inside the first cue's 1 to 4 s span.
        bar.setProgress(2000);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Hello there", line.getText().toString());

        // A file that is gone changes nothing; one that does not parse clears the line.
        activity.onFileChosen(Uri.fromFile(new File(a.getParentFile(), "gone.srt")));
        assertEquals("Hello there", line.getText().toString());
        File bad = new File(a.getParentFile(), "bad.srt");
        Files.write(bad.toPath(), "not a subtitle\n".getBytes());
        activity.onFileChosen(Uri.fromFile(bad));
        // The real 200 ms sleep and the 1 s idle give the parse of bad.srt time to fail and post
        // its result.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", line.getText().toString());
    }

    @Test
    public void queuePanelListsSwitchesAndTogglesModes() throws Exception {
        VideoActivity activity = play(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), 0).get();
        // action_queue opens the queue panel, found by the tag "playlistfrag".
        shadowOf(activity).clickMenuItem(R.id.action_queue);
        ShadowLooper.idleMainLooper();
        Fragment queue = activity.getSupportFragmentManager().findFragmentByTag("playlistfrag");
        RecyclerView list = queue.requireView().findViewById(ViewIds.recyclerview);
        // The RecyclerView is measured and laid out at 480 by 800 by hand so it creates holders,
        // letting findViewHolderForAdapterPosition(2) below return one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getItemCount());

        // From the starting mode, one repeat press gives playMode 2, which this test then relies
        // on as repeat all; each shuffle press flips shuffleEnabled.
        queue.requireView().findViewById(R.id.btn_repeat).performClick();
        assertEquals(2, activity.playMode);
        queue.requireView().findViewById(R.id.btn_shuffle).performClick();
        assertTrue(activity.shuffleEnabled);
        queue.requireView().findViewById(R.id.btn_shuffle).performClick();
        assertFalse(activity.shuffleEnabled);

        // Clicking row 2 plays c, which then ends within the following second.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(c.getPath(), activity.videoPath);
        assertEquals(2, activity.currentIndex);
        assertTrue(activity.getPlayerController().isPlaying());
        // Repeat all: the end of the last video starts the list again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With repeat all, the end of c must bring back a at index 0.
        assertEquals(a.getPath(), activity.videoPath);
    }

    @Test
    public void repeatOneReplaysTheLastVideoAndShufflePlaysEachOnce() throws Exception {
        // Starts at c, the last and shortest video.
        VideoActivity activity = play(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), 2).get();
        shadowOf(activity).clickMenuItem(R.id.action_queue);
        ShadowLooper.idleMainLooper();
        View queue = activity.getSupportFragmentManager().findFragmentByTag("playlistfrag").requireView();
        // Two presses from the starting mode give playMode 1, repeat one.
        queue.findViewById(R.id.btn_repeat).performClick();
        queue.findViewById(R.id.btn_repeat).performClick();
        assertEquals(1, activity.playMode);
        // Repeat one: the end of the last video plays it again and the screen stays open.
        MediaPlayer2 first = activity.getPlayerController().getmMediaPlayer();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the screen closed", activity.isFinishing());
        assertEquals(c.getPath(), activity.videoPath);
        // The replay must run on a new player object, not the one kept before the end.
        assertNotSame(first, activity.getPlayerController().getmMediaPlayer());
        assertTrue(activity.getPlayerController().isPlaying());

        // Repeat off and shuffle on: each of the three videos plays once, then the screen closes.
        queue.findViewById(R.id.btn_repeat).performClick();
        queue.findViewById(R.id.btn_shuffle).performClick();
        // Starts with c, the current video when shuffle is turned on; each poll advances 500 ms
        // and records videoPath when it differs from the last entry, so three entries holding all
        // three paths mean each played once before the screen finished.
        List<String> played = new ArrayList<>(List.of(c.getPath()));
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            if (!activity.videoPath.equals(played.get(played.size() - 1))) played.add(activity.videoPath);
            return activity.isFinishing();
        });
        assertEquals(3, played.size());
        assertTrue(played.containsAll(List.of(a.getPath(), b.getPath(), c.getPath())));
    }

    @Test
    public void backgroundPlayRepeatsTheLastVideoWithRepeatOne() throws Exception {
        VideoActivity activity = play(Arrays.asList(a.getPath(), c.getPath()), 1).get();
        // The service is created by hand and its binder registered with the shadow application, so
        // the activity's bind to VideoPlaybackService connects to this instance.
        VideoPlaybackService service = Robolectric.buildService(VideoPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlaybackService.class),
                service.onBind(new Intent(app, VideoPlaybackService.class)));
        shadowOf(activity).clickMenuItem(R.id.action_queue);
        ShadowLooper.idleMainLooper();
        View queue = activity.getSupportFragmentManager().findFragmentByTag("playlistfrag").requireView();
        queue.findViewById(R.id.btn_repeat).performClick();
        queue.findViewById(R.id.btn_repeat).performClick();
        // bg_play hands the current player object to the service; assertSame below checks that it
        // is the very same instance.
        shadowOf(activity).clickMenuItem(R.id.bg_play);
        ShadowLooper.idleMainLooper();
        MediaPlayer2 player = service.getMediaPlayer();
        assertSame(activity.getPlayerController().getmMediaPlayer(), player);

        // The last video ends in the service with repeat one: it plays again, the service goes on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the service stopped", shadowOf(service).isStoppedBySelf());
        // The service's playlist index must still point at c after the replay.
        assertEquals(c.getPath(), service.getPlaylist().get(service.getCurrentIndex()));
        assertNotSame(player, service.getMediaPlayer());
        assertTrue(service.getMediaPlayer().isPlaying());
    }

    @Test
    public void backgroundPlayHandsThePlayerToTheService() throws Exception {
        ActivityController<VideoActivity> controller = play(Arrays.asList(a.getPath(), b.getPath()), 0);
        VideoActivity activity = controller.get();
        MediaPlayer2 player = activity.getPlayerController().getmMediaPlayer();
        VideoPlaybackService service = Robolectric.buildService(VideoPlaybackService.class).create().get();
        // Same binding setup as the previous test: the activity's bind reaches this service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlaybackService.class),
                service.onBind(new Intent(app, VideoPlaybackService.class)));

        shadowOf(activity).clickMenuItem(R.id.bg_play);
        ShadowLooper.idleMainLooper();
        assertSame(player, service.getMediaPlayer());
        // Handing over also finishes the activity while the player keeps playing, and the service
        // must post a foreground notification.
        assertTrue(activity.isFinishing());
        assertTrue(player.isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // onStartCommand is called directly with each action and increasing startIds; toggle pause
        // acts at once, while next and previous need a looper idle before the index changes.
        service.onStartCommand(new Intent("action_toggle_pause_noti"), 0, 2);
        assertFalse(player.isPlaying());
        service.onStartCommand(new Intent("action_next"), 0, 3);
        ShadowLooper.idleMainLooper();
        assertEquals(b.getPath(), service.getPlaylist().get(service.getCurrentIndex()));
        service.onStartCommand(new Intent("action_previous"), 0, 4);
        ShadowLooper.idleMainLooper();
        assertEquals(a.getPath(), service.getPlaylist().get(service.getCurrentIndex()));
        // Close saves where the video stands (more than 10 s must remain), then stops.
        service.getMediaPlayer().seekTo(8000);
        ShadowLooper.idleMainLooper();
        // The comment's rule holds here: 30000 - 8000 = 22000 ms remain, so 8000 must be stored
        // exactly before the service stops itself.
        service.onStartCommand(new Intent("video.player.music.action_close"), 0, 5);
        assertTrue(shadowOf(service).isStoppedBySelf());
        VideoDao videos = AppDatabase.getInstance(app).videoDao();
        waitFor(() -> videos.getLastPos(a.getPath()) == 8000);
    }

    @Test
    public void popupPlaysFromTheSavedTimeAndExpandsBack() throws Exception {
        // The popup needs the overlay permission; the shadow grants it.
        ShadowSettings.setCanDrawOverlays(true);
        VideoActivity activity = play(Arrays.asList(a.getPath(), b.getPath()), 0).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After 1 s of play, fast forward adds 10 s: 1000 + 10000 = 11000, the time the popup's
        // start intent must carry in "key_vidtme".
        activity.findViewById(R.id.img_ff_fwd).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.hmenu_expand).performClick();
        activity.findViewById(R.id.hmenu_popup).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(11000, start.getLongExtra("key_vidtme", 0), 200);

        // The popup service is built from the captured intent and started; its window is then
        // found through popupWindow.
        videoflt popup = Robolectric.buildService(videoflt.class, start).create().startCommand(0, 1).get();
        View root = popupWindow();
        ViewGroup view = root.findViewById(R.id.video_view);
        // The popup's video view holds a SurfaceView like the full-screen player, so it needs the
        // same callbacks before playing.
        surfaceReady(view);
        MediaPlayer2 player = ((ABVideoView_flot) view).getmMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(11000, player.getCurrentPosition(), 300);

        root.findViewById(R.id.img_ff_fwd).performClick();
        ShadowLooper.idleMainLooper();
        // Forward adds 10 s in the popup too: 11000 becomes 21000.
        assertEquals(21000, player.getCurrentPosition(), 400);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // taps closer than 200 ms are one seek
        root.findViewById(R.id.img_ff_bwd).performClick();
        ShadowLooper.idleMainLooper();
        // 21000 + 300 ms played - 10000 = 11300.
        assertEquals(11300, player.getCurrentPosition(), 400);

        // Expand: the position is kept and the full screen player gets the list back.
        root.findViewById(R.id.player_overlay_expnd).performClick();
        VideoDao videos = AppDatabase.getInstance(app).videoDao();
        // At least 10500 allows for drift below the roughly 11300 reached.
        waitFor(() -> videos.getLastPos(a.getPath()) >= 10500);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), back.getComponent().getClassName());
        // The list is handed back through the application singleton's pathList.
        assertEquals(List.of(a.getPath(), b.getPath()), MyApplication.getInstance().pathList);
        assertTrue(shadowOf(popup).isStoppedBySelf());
    }

    @Test
    public void equalizerFilterReachesTheEngineAndTheSleepTimerCloses() throws Exception {
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        // The cast to abMediaPlayer gives access to getPlayerProperty and getSpeed.
        abMediaPlayer engine = (abMediaPlayer) activity.getPlayerController().getmMediaPlayer();
        activity.findViewById(R.id.hmenu_expand).performClick();
        activity.findViewById(R.id.hmenu_equalizer).performClick();
        ShadowLooper.idleMainLooper();
        Fragment equalizer = activity.getSupportFragmentManager().findFragmentByTag("equalizer");
        CompoundButton on = equalizer.requireView().findViewById(R.id.equalizer_switch);
        // Flips the switch from whatever state was stored and makes sure it ends checked, so its
        // listener runs at least once with the equalizer on.
        on.setChecked(!on.isChecked());
        if (!on.isChecked()) on.setChecked(true);
        String filter = engine.getPlayerProperty(20213);
        // Splitting with limit -1 yields one more piece than there are matches, so ten pieces mean
        // exactly nine "equalizer=f=" entries.
        assertEquals(9, filter.split("equalizer=f=", -1).length - 1);
        assertTrue(filter, filter.startsWith("equalizer=f="));
        on.setChecked(false);
        // Once unchecked, the property must hold no equalizer entry at all.
        assertFalse(engine.getPlayerProperty(20213).contains("equalizer"));

        activity.findViewById(R.id.hmenu_timer).performClick();
        ShadowLooper.idleMainLooper();
        View timer = activity.getSupportFragmentManager().findFragmentByTag("time").requireView();
        // Keys 3 then 0 enter 30, taken as minutes.
        timer.findViewById(R.id.tim_pic_3).performClick();
        timer.findViewById(R.id.tim_pic_0).performClick();
        long before = System.currentTimeMillis();
        timer.findViewById(R.id.tim_pic_ok).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The seconds are zeroed: the alarm falls in the minute before now + 30 min.
        assertTrue(alarm.getTriggerAtMs() > before + 29 * 60000 - 1000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30 * 60000);
        // A second press on the timer cancels it and a third opens the pad again. The pad takes four
        // digits (hours and minutes): after 1, 2, 3 the "00" key does not fit and is ignored, so
        // the timer is 1 h 23 min.
        activity.findViewById(R.id.hmenu_timer).performClick();
        activity.findViewById(R.id.hmenu_timer).performClick();
        ShadowLooper.idleMainLooper();
        timer = activity.getSupportFragmentManager().findFragmentByTag("time").requireView();
        for (int key : new int[] {R.id.tim_pic_1, R.id.tim_pic_2, R.id.tim_pic_3, R.id.tim_pic_00}) timer.findViewById(key).performClick();
        before = System.currentTimeMillis();
        timer.findViewById(R.id.tim_pic_ok).performClick();
        alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue("alarm in " + (alarm.getTriggerAtMs() - before) / 60000.0 + " min",
                alarm.getTriggerAtMs() > before + 82 * 60000 - 1000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 83 * 60000);
        // Sending the alarm's PendingIntent stands in for the timer firing; the activity must then
        // finish.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void speedMuteFavouriteAndShareOfTheCurrentVideo() throws Exception {
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        abMediaPlayer engine = (abMediaPlayer) activity.getPlayerController().getmMediaPlayer();
        activity.findViewById(R.id.hmenu_speed).performClick();
        ShadowLooper.idleMainLooper();
        View speed = activity.getSupportFragmentManager().findFragmentByTag("playback_speed").requireView();
        // At 1x the speed shows in the layout's white, other speeds in orange.
        TextView label = speed.findViewById(R.id.playback_speed_value);
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
        speed.findViewById(R.id.playback_speed_plus).performClick();
        // One plus press steps the speed from 1.0 to 1.05.
        assertEquals(1.05f, engine.getSpeed(), 0.001f);
        assertEquals(activity.getColor(android.R.color.holo_orange_light), label.getCurrentTextColor());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 on the music stream: mute drops it to 0, and unmute must restore 7 even after
        // the drag in between.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        activity.findViewById(R.id.hmenu_mute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A drag of the seek bar while muted keeps the volume that unmute gives back.
        SeekBar bar = activity.findViewById(R.id.previewSeekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        activity.findViewById(R.id.hmenu_mute).performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // action_fav toggles membership: the first press adds a, the second removes it.
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertTrue(PlaylistManager.INSTANCE.isVideoInPlaylist(app, a.getPath(), -1));
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertFalse(PlaylistManager.INSTANCE.isVideoInPlaylist(app, a.getPath(), -1));

        shadowOf(activity).clickMenuItem(R.id.action_send);
        // Sharing goes through a chooser; the inner ACTION_SEND travels in EXTRA_INTENT, and its
        // stream URI's id must be a's media-store id.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(VideoUtils.getVideoId(a.getPath(), app.getContentResolver()),
                ContentUris.parseId(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void decoderChoiceReopensTheVideoAndIsSaved() throws Exception {
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        MediaPlayer2 before = activity.getPlayerController().getmMediaPlayer();
        shadowOf(activity).clickMenuItem(R.id.action_decoder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list position 1 and confirms; the video reopens on a new player, and the choice is
        // stored for that path as decoder type 1.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, activity.getPlayerController().getmMediaPlayer());
        assertTrue(activity.getPlayerController().isPlaying());
        VideoDao videos = AppDatabase.getInstance(app).videoDao();
        waitFor(() -> videos.getDecoderType(a.getPath()) == 1);
    }

    /**
     * Deletes the file. A phone's MediaPlayer opens the path itself and throws FileNotFoundException
     * from setDataSource; Robolectric's does not look at files, so it is told, as MediaFiles tells
     * it what the files held.
     */
    private static void gone(File file) {
        // The delete must succeed, so the file is missing on disk as well as in the shadow player.
        assertTrue(file.delete());
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()),
                new FileNotFoundException(file.getPath() + ": open failed: ENOENT (No such file or directory)"));
    }

    @Test
    public void aGoneFileIsSkippedAndAtTheEndTheScreenCloses() {
        VideoActivity activity = play(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), 0).get();
        // b is removed after playback has started with a, so the failure shows only when next
        // tries to open b.
        gone(b);
        activity.findViewById(R.id.playlist_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(c.getPath(), activity.videoPath);
        assertEquals(2, activity.currentIndex);
        assertTrue(activity.getPlayerController().isPlaying());
        // The title shows c's file name.
        assertEquals("c.mp4", ((TextView) activity.findViewById(R.id.txt_vidtitle)).getText().toString());
        assertFalse(activity.isFinishing());
        // setDataSource failed, so no error dialog: the player went straight on.
        assertNull(ShadowDialog.getLatestDialog());

        // The gone file is the last one: the list ends and the screen closes.
        activity = play(Arrays.asList(a.getPath(), b.getPath()), 0).get();
        // With b missing, next from a finds nothing playable, so the list ends and the activity
        // finishes.
        activity.findViewById(R.id.playlist_next).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}

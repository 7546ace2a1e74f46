/*
 * Robolectric tests that drive the video player screen through its real views, menus and dialogs,
 * then check the player, the database, preferences and files for the result. Before each test a
 * fresh temporary folder gets three sample videos, which are then scanned into the media index.
 * The static SettingsStore instance is cleared and the media read permissions are granted. Each
 * test starts the player with the static play helper from VideoActivityTest and then moves the
 * main looper's clock by hand. Gestures are sent as touch events. Work saved off the main thread
 * is polled with waitFor until it lands.
 */
package com.android.newmusic.video.activity;

import static com.android.newmusic.video.activity.VideoActivityTest.play;
import static com.android.newmusic.video.activity.VideoActivityTest.popupWindow;
import static com.android.newmusic.video.activity.VideoActivityTest.surfaceReady;
import static com.android.newmusic.video.activity.VideoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.MediaUtils;
import app.data.dao.PlaylistDao;
import app.data.model.TablePlaylist;
import app.lock.ui.SettingsStore;
import app.playlist.data.PlaylistManager;
import app.playlist.data.VideoLookup;
import app.ui.ids.ViewIds;
import com.android.newmusic.db.AppDatabase;
import com.android.newmusic.video.services.videoflt;
import com.android.newmusic.video.widget.ABVideoView_flot;
import com.github.wtekiela.opensub4j.impl.OpenSubtitlesClientImpl;
import media.player.api.MediaPlayer2;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** Gestures, A-B repeat, the menu actions on the current video, the subtitle dialogs, queue drag and the popup's controls. */
@RunWith(RobolectricTestRunner.class)
public class VideoControlsTest {

    /**
     * A new root folder for each test, so videos, subtitle folders and deleted files do not carry
     * over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * The three sample videos. a is built with a first argument of 300, and b and c with 250.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static settings instance so that a value kept by an earlier test in the same
        // JVM is not reused.
        SettingsStore.instance = null;
        // Grants the read permissions before any file is scanned or played, so code that checks
        // them finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        a = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/a.mp4"), 300, 32, 16);
        b = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/b.mp4"), 250, 32, 16);
        c = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/c.mp4"), 250, 32, 16);
        // Scans the temporary root so the three files are known to the media index before any test
        // plays or looks them up by path.
        MediaFiles.scan(app, tmp.getRoot());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the subtitle folder set in one test is never searched by
        // another.
        System.clearProperty(OpenSubtitlesClientImpl.FOLDER_PROPERTY);
    }

    /**
     * Reads the position straight from the media player, not from any view, so the checks do not
     * depend on how often the UI is refreshed.
     */
    private static long position(VideoActivity activity) {
        return activity.getPlayerController().getmMediaPlayer().getCurrentPosition();
    }

    /** One finger down, one move, up: what the screen hands the activity. */
    private static void swipe(Activity activity, float x0, float y0, float x1, float y1) {
        // The three events share down time t and are 20 and 40 ms apart. Meta state is 0, so no
        // key modifiers are held.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * A RecyclerView creates view holders only when it is laid out, so without this
     * findViewHolderForAdapterPosition returns null. EXACTLY fixes the size whatever the view asks
     * for.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void swipesChangeVolumeBrightnessAndSeek() {
        // Known starting points: music volume 7 and system brightness 102. Every later check is a
        // step from these values.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 102);
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        activity.findViewById(R.id.player_overlay_play).performClick();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Swipe lengths are fractions of the shorter screen edge, so the expected steps hold in
        // either orientation.
        int w = metrics.widthPixels, h = metrics.heightPixels, side = Math.min(w, h);
        TextView info = activity.findViewById(R.id.percent_text);

        // Right side, upward by a tenth of the short side: one volume step up from where the stream stands.
        swipe(activity, w * 6 / 7f, h / 2f, w * 6 / 7f, h / 2f - side / 10f);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(activity.getString(R.string.volume) + " : 8", info.getText().toString());
        swipe(activity, w * 6 / 7f, h / 2f, w * 6 / 7f, h / 2f + side / 10f);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Left side, upward by a fifth: the window brightness starts from the system's (102/255) and gains 0.2.
        swipe(activity, w / 7f, h / 2f, w / 7f, h / 2f - side / 5f);
        // 102 / 255 = 0.4, and a swipe of a fifth of the short side adds 0.2, giving 0.6. The
        // percent text shows this as 60.
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(activity.getString(R.string.brightness) + " : 60", info.getText().toString());

        // Sideways by one inch: (2.54 / 8)^4 * 600000 + 1000 ms forward; the sound is muted during the swipe only.
        long before = position(activity);
        // xdpi pixels is one inch along x, which gives about 6097 + 1000 = 7097 ms. The assert
        // takes 7096 with 50 ms either way.
        swipe(activity, w / 4f, h / 2f, w / 4f + metrics.xdpi, h / 2f);
        // Runs the work posted after the finger lifts, so the seek has happened before the
        // position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(before + 7096, position(activity), 50);
        // Volume back at 7 shows the mute applied during the swipe was lifted once it ended.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void abRepeatJumpsBackToAUntilReset() {
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        // Two seconds of play first, so point A is not at the very start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The A-B repeat button sits in the expandable menu, so the menu is opened first.
        activity.findViewById(R.id.hmenu_expand).performClick();
        activity.findViewById(R.id.hmenu_repeatab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_repeatab).getVisibility());

        activity.findViewById(R.id.btn_rpt_a).performClick();
        long pointA = position(activity);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_rpt_b).performClick();
        ShadowLooper.idleMainLooper();
        // B is 3000 ms after A because the clock moved 3 s between the two presses.
        long pointB = pointA + 3000;
        // Setting B starts the loop at A; reaching B it goes back to A.
        assertEquals(pointA, position(activity), 100);
        ShadowLooper.idleMainLooper(2800, TimeUnit.MILLISECONDS);
        // 2800 ms after the loop starts at A, the position is just short of B, so no jump has
        // happened yet.
        assertEquals(pointB - 200, position(activity), 100);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // 400 ms more passes B at A + 3000. The player jumps back to A and plays on for the
        // remaining 200 ms.
        assertEquals(pointA + 200, position(activity), 100);

        // B again resets the points: playing runs on past B.
        activity.findViewById(R.id.btn_rpt_b).performClick();
        assertEquals(activity.getString(R.string.ab_repeat_reset), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.abRepeatOverlay).getVisibility());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // After the reset the position was about A + 200. Four more seconds with no loop gives A +
        // 4200, which would fail had the jump to A still been active.
        assertEquals(pointA + 4200, position(activity), 150);

        // At half speed, with A at the very start: B goes back to the start, and so does passing
        // B, after the range's time at that speed.
        activity.findViewById(R.id.hmenu_speed).performClick();
        ShadowLooper.idleMainLooper();
        SeekBar speed = activity.getSupportFragmentManager().findFragmentByTag("playback_speed").requireView()
                .findViewById(R.id.playback_speed_seek);
        // Progress 0 on the speed bar is the half speed the comment above names. The listener is
        // called directly, as a user drag would call it.
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 0, true);
        SeekBar bar = activity.findViewById(R.id.previewSeekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Calls start, set and stop on the seek bar's listener the way a drag does, so progress 0
        // is handled as a seek to the start.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(0);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        // The seek has gone to exactly 0 before A is set there.
        assertEquals(0, position(activity));
        activity.findViewById(R.id.btn_rpt_a).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_rpt_b).performClick();
        ShadowLooper.idleMainLooper();
        // The tolerances allow for how far the clock steps past the exact jump time.
        assertEquals(0, position(activity), 100);
        ShadowLooper.idleMainLooper(6200, TimeUnit.MILLISECONDS);
        assertEquals(200, position(activity), 100);
    }

    @Test
    public void nightModeAddToPlaylistAndDeleteOfTheCurrentVideo() {
        VideoActivity activity = play(Arrays.asList(a.getPath(), b.getPath()), 0).get();
        // The first press lays the transparent_black colour over the video, and the second press
        // removes the background altogether.
        shadowOf(activity).clickMenuItem(R.id.action_night);
        View night = activity.findViewById(ViewIds.night_view);
        assertEquals(activity.getColor(R.color.transparent_black), ((ColorDrawable) night.getBackground()).getColor());
        shadowOf(activity).clickMenuItem(R.id.action_night);
        assertNull(night.getBackground());

        // The track dialogs: no audio track in the file, the list is empty, playing stops while it is open.
        shadowOf(activity).clickMenuItem(R.id.video_menu_audio_track);
        AlertDialog tracks = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sample file has no audio track, so the track list has no rows.
        assertEquals(0, tracks.getListView().getAdapter().getCount());
        assertFalse(activity.getPlayerController().isPlaying());
        tracks.dismiss();
        ShadowLooper.idleMainLooper();
        // Playing resumes once the dialog is gone and the looper has run.
        assertTrue(activity.getPlayerController().isPlaying());

        PlaylistDao playlists = AppDatabase.getInstance(app).playlistDao();
        // The sort order is one past the current highest, so Trips lands after any playlist
        // already stored.
        long trips = playlists.insertPlaylist(new TablePlaylist("Trips", playlists.getMaxPlaylistSortOrder() + 1, 0, 0));
        shadowOf(activity).clickMenuItem(R.id.action_addtoplaylist);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 is the entry for a new playlist. Other playlists may sit between it and Trips, so
        // the row is found by its label.
        assertEquals(activity.getString(R.string.new_), chooser.getListView().getAdapter().getItem(0));
        int row = 1;
        while (!"Trips".equals(chooser.getListView().getAdapter().getItem(row))) row++;
        shadowOf(chooser.getListView()).performItemClick(row);
        assertTrue(PlaylistManager.INSTANCE.isVideoInPlaylist(app, a.getPath(), trips));
        // Only the current video, a, is added, not the rest of the queue.
        assertFalse(PlaylistManager.INSTANCE.isVideoInPlaylist(app, b.getPath(), trips));

        // Delete: the file goes, the player moves on to the next; deleting the last one closes the screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(a.exists());
        assertEquals(b.getPath(), activity.videoPath);
        // The deleted path leaves the queue, which keeps only b, and b now plays.
        assertEquals(List.of(b.getPath()), activity.playlist);
        assertTrue(activity.getPlayerController().isPlaying());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(b.exists());
        // Deleting the only video left finishes the activity instead of moving on.
        assertTrue(activity.isFinishing());
    }

    /** Whether the player's options menu, as it prepares it now, shows the subtitle delay item. */
    private static boolean delayOffered(VideoActivity activity) {
        // The PopupMenu only supplies an empty Menu for the activity to inflate its items into.
        android.view.Menu menu = new android.widget.PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Creation then preparation, in the order the framework calls them. Visibility is read
        // after prepare.
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.delay_sub).isVisible();
    }

    @Test
    public void downloadedSubtitleIsShownAndTheDelayShiftsIt() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        activity.findViewById(R.id.player_overlay_play).performClick();
        TextView line = activity.findViewById(R.id.subtitleDisplay);
        // The subtitle delay is offered only once a subtitle file is loaded.
        assertFalse(delayOffered(activity));

        // No folder set: the search finds nothing and says so.
        shadowOf(activity).clickMenuItem(R.id.down_sub);
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("subdwnld");
        // OK runs the search. With no folder property set, it ends with the warning below.
        dialog.requireView().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        TextView warning = dialog.requireView().findViewById(R.id.txt_warn);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(activity.getString(R.string.subtitle_none_found), warning.getText().toString());

        // The folder holds a subtitle under the video's name: found, downloaded, loaded and shown at its time.
        File folder = tmp.newFolder("subs");
        // Cue 1 runs from 1000 to 4000 ms and cue 2 from 5000 to 8000 ms. Only a.srt carries the
        // video's name.
        Files.write(new File(folder, "a.srt").toPath(),
                "1\n00:00:01,000 --> 00:00:04,000\nHello there\n\n2\n00:00:05,000 --> 00:00:08,000\nSecond\n".getBytes());
        Files.write(new File(folder, "other.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nNo\n".getBytes());
        // Points the subtitle client at this folder. tearDown clears the property again.
        System.setProperty(OpenSubtitlesClientImpl.FOLDER_PROPERTY, folder.getPath());
        dialog.requireView().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, warning.getVisibility());
        RecyclerView results = dialog.requireView().findViewById(R.id.rv);
        // One result, so other.srt is not offered for a.mp4.
        assertEquals(1, results.getAdapter().getItemCount());
        // The result row needs a layout before it exists to be clicked.
        layout(results, 480, 800);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.subtle_downlded), ShadowToast.getTextOfLatestToast());
        // The download is saved as a.mp4.srt, the video's file name plus .srt, in a subtitle
        // folder under external storage.
        assertTrue(new File(new File(android.os.Environment.getExternalStorageDirectory(), "subtitle"), "a.mp4.srt").isFile());
        // The download dialog has closed itself after the download.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("subdwnld"));
        assertTrue(delayOffered(activity));

        // Paused at 0.3 s nothing shows; a delay of +1000 ms brings the first line (kept for the video), -500 takes it away.
        activity.getPlayerController().seekTo(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("", line.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.delay_sub);
        ShadowLooper.idleMainLooper();
        View delay = activity.getSupportFragmentManager().findFragmentByTag("sub_delay").requireView();
        delay.findViewById(R.id.playback_speed_plus).performClick();
        // Two taps give 1000 ms, so each tap is a 500 ms step.
        delay.findViewById(R.id.playback_speed_plus).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("1000 ms", ((TextView) delay.findViewById(R.id.playback_speed_value)).getText().toString());
        // With the delay, 300 ms of video matches the cue at 1300 ms, which lies in 1000 to 4000.
        assertEquals("Hello there", line.getText().toString());
        // The steps are saved one after another off the main thread; the last one is kept.
        waitFor(() -> VideoLookup.INSTANCE.findByPath(app, a.getPath()).subDelay == 1000);
        delay.findViewById(R.id.playback_speed_minus).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // With 500 ms the lookup is at 800 ms, before cue 1 starts, so the line is empty again.
        assertEquals("", line.getText().toString());
        // Polled because the save runs off the main thread. Only the last step, 500, must remain.
        waitFor(() -> VideoLookup.INSTANCE.findByPath(app, a.getPath()).subDelay == 500);
    }

    @Test
    public void subtitleStyleIsAppliedAndSaved() {
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        shadowOf(activity).clickMenuItem(R.id.customize_sub);
        ShadowLooper.idleMainLooper();
        View style = activity.getSupportFragmentManager().findFragmentByTag("playback_speed").requireView();
        SeekBar size = style.findViewById(R.id.playback_speed_seek);
        // A drag to the end of the bar: 14 + 0.65 * 40 = 40 sp.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 40, true);
        assertEquals("40", ((TextView) style.findViewById(R.id.playback_speed_value)).getText().toString());
        RecyclerView swatches = style.findViewById(R.id.rv);
        // Lays out the colour swatches so the third row exists to be clicked.
        layout(swatches, 800, 200);
        // Swatch 2 is checked against entry 2 of the subtitle_color array below.
        swatches.findViewHolderForAdapterPosition(2).itemView.performClick();
        style.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        int colour = app.getResources().getIntArray(R.array.subtitle_color)[2];
        TextView line = activity.findViewById(R.id.subtitleDisplay);
        // Compares in pixels because getTextSize returns the size after sp scaling with the
        // current display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, app.getResources().getDisplayMetrics()), line.getTextSize(), 0.01f);
        assertEquals(colour, line.getCurrentTextColor());
        SharedPreferences prefs = app.getSharedPreferences("localpref", 0);
        // The style string saved by OK. Cancel must leave it unchanged.
        String saved = prefs.getString("substyle", "");

        // Cancel keeps what was saved; the next player screen starts with the saved style.
        shadowOf(activity).clickMenuItem(R.id.customize_sub);
        ShadowLooper.idleMainLooper();
        style = activity.getSupportFragmentManager().findFragmentByTag("playback_speed").requireView();
        size = style.findViewById(R.id.playback_speed_seek);
        // The size is dragged to 0 and then cancelled. Neither the saved value nor the new screen
        // may show that change.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 0, true);
        style.findViewById(R.id.btn_cancel).performClick();
        assertEquals(saved, prefs.getString("substyle", ""));
        // A new player screen that gets the colour and 40 sp applies the saved style when it
        // starts.
        line = play(List.of(a.getPath()), 0).get().findViewById(R.id.subtitleDisplay);
        assertEquals(colour, line.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, app.getResources().getDisplayMetrics()), line.getTextSize(), 0.01f);
    }

    /** Drags the row at {@code from} by its handle, one row height at a time, to {@code to}. */
    private static void drag(RecyclerView list, int from, int to) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(from);
        View handle = row.itemView.findViewById(ViewIds.img);
        // Centre of the drag handle, which starts in its parent's coordinates.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
        // Adds each parent's offset up to the list, so x and y end up in the list's own
        // coordinates, where its touch events are read.
        for (View v = (View) handle.getParent(); v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        int height = row.itemView.getHeight();
        // The sign makes the moves go down for a larger target and up for a smaller one.
        float sign = Math.signum(to - from);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move is where the list takes the gesture over from the row; each later one moves a row.
        for (int i = 0; i <= Math.abs(to - from); i++) {
            // For i = 0 the pointer is 2 px from the down point. For each later i it is i row
            // heights plus 2 px away, in the drag's direction.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (i + 1), MotionEvent.ACTION_MOVE, x, y + sign * (height * i + 2), 0));
            // Lays the list out after each move so the rows already swapped have their new
            // positions before the next move.
            layout(list, 480, 800);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // One second lets the drop and its animations finish before the list is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(list, 480, 800);
    }

    @Test
    public void queueDragReordersTheListAndThePlayerFollows() {
        VideoActivity activity = play(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), 0).get();
        shadowOf(activity).clickMenuItem(R.id.action_queue);
        ShadowLooper.idleMainLooper();
        Fragment queue = activity.getSupportFragmentManager().findFragmentByTag("playlistfrag");
        RecyclerView list = queue.requireView().findViewById(ViewIds.recyclerview);
        // The queue list needs a layout before its rows can be found and dragged.
        layout(list, 480, 800);

        // The playing video dragged one row down: the list and the current index follow it.
        drag(list, 0, 1);
        assertEquals(Arrays.asList(b.getPath(), a.getPath(), c.getPath()), activity.playlist);
        // Dragging the playing row from 0 to 1 swaps it with b, and the current index moves with
        // it to 1.
        assertEquals(1, activity.currentIndex);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.txt_title);
        assertEquals("a.mp4", title.getText().toString());
        // Green marks the playing row at its new position.
        assertEquals(0xFF00FF00, title.getCurrentTextColor());

        // Another row dragged from below to above it pushes the current one down.
        drag(list, 2, 0);
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), activity.playlist);
        assertEquals(2, activity.currentIndex);

        // Previous now plays the row above in the new order.
        activity.findViewById(R.id.playlist_previous).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(b.getPath(), activity.videoPath);
        assertTrue(activity.getPlayerController().isPlaying());

        // The row above the playing one removed from its menu: the highlight and the index follow.
        queue.requireView().findViewById(ViewIds.img_close).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_queue);
        ShadowLooper.idleMainLooper();
        list = activity.getSupportFragmentManager().findFragmentByTag("playlistfrag").requireView().findViewById(ViewIds.recyclerview);
        layout(list, 480, 800);
        // Row 0 is c, just above b, which now plays at index 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.img_menu).performClick();
        ShadowLooper.idleMainLooper();
        popupMenu().performItemClick(null, 0, 0);
        layout(list, 480, 800);
        // Removing c leaves b and a. The current index drops from 1 to 0, so b stays the playing
        // video.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), activity.playlist);
        assertEquals(0, activity.currentIndex);
        title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.txt_title);
        assertEquals(0xFF00FF00, title.getCurrentTextColor());
    }

    /** The list of the row menu that is open (a popup window of its own). */
    private static ListView popupMenu() {
        // Every window added through the window manager, in the order the shadow keeps them.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ArrayDeque<View> views = new ArrayDeque<>(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews());
        // Takes views from the end of the deque and adds their children to the end, a depth-first
        // walk from the last window. It stops as soon as the last view is a ListView.
        while (!(views.peekLast() instanceof ListView)) {
            View view = views.removeLast();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.addLast(((ViewGroup) view).getChildAt(i));
            }
        }
        return (ListView) views.peekLast();
    }

    @Test
    public void popupSizeStepsAndCloseSavesThePosition() throws Exception {
        // Reports the overlay permission as granted, so the popup button starts the service.
        ShadowSettings.setCanDrawOverlays(true);
        VideoActivity activity = play(List.of(a.getPath()), 0).get();
        activity.findViewById(R.id.hmenu_expand).performClick();
        activity.findViewById(R.id.hmenu_popup).performClick();
        // Lets the 300 ms pass in which the start request for the popup service is made.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent start = shadowOf(app).getNextStartedService();
        // Builds the service from the recorded intent, then runs onCreate and onStartCommand with
        // flags 0 and start id 1.
        videoflt popup = Robolectric.buildService(videoflt.class, start).create().startCommand(0, 1).get();
        View root = popupWindow();
        ABVideoView_flot view = root.findViewById(R.id.video_view);
        // The popup's surface is made ready so its player can start.
        surfaceReady(view);
        MediaPlayer2 player = view.getmMediaPlayer();
        assertTrue(player.isPlaying());

        // Each tap steps the window: 300 x 180, 400 x 240, back to 200 x 120 dp.
        View size = root.findViewById(R.id.player_overlay_size);
        // Three taps go through the cycle once, ending at 200 x 120 dp.
        int[][] steps = {{300, 180}, {400, 240}, {200, 120}};
        for (int[] step : steps) {
            size.performClick();
            // Measured with UNSPECIFIED, so the size comes from the view's own layout, not from
            // the test.
            root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertEquals(MediaUtils.dpToPx(step[0]), view.getMeasuredWidth());
            assertEquals(MediaUtils.dpToPx(step[1]), view.getMeasuredHeight());
        }

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // taps closer than 200 ms are one seek
        root.findViewById(R.id.img_ff_fwd).performClick();
        ShadowLooper.idleMainLooper();
        long at = player.getCurrentPosition();
        // Fast forward moves the popup's player at least 10 s.
        assertTrue(at >= 10000);
        root.findViewById(R.id.player_overlay_close).performClick();
        // Close stops the service from inside, not from the test.
        assertTrue(shadowOf(popup).isStoppedBySelf());
        // The last position is stored off the main thread, so the database is polled until it is
        // within 100 ms of where fast forward left the player.
        waitFor(() -> Math.abs(AppDatabase.getInstance(app).videoDao().getLastPos(a.getPath()) - at) < 100);
    }
}

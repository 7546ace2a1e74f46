/*
 * Drives the audio cutter activity under Robolectric on generated MP3 and WAV files. Each test
 * opens the editor on a file added through MediaFiles and waits for the waveform to load. It then
 * moves the start and end markers by touch and saves a cut through the name dialog. Results are
 * checked in three places: on disk in SaveDirectory, in the MediaStore duration of the saved file,
 * and in the trimmed-files list fragment. SaveDirectory is static and shared, so setUp empties it
 * and each test's cut is the only file there.
 */
package com.android.newmusic.audio.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import audio.cutter.trimmed.TrimmedListFragment;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** The audio cutter on an MP3 and a WAV: markers, playback, "Save as", the trimmed list; a file it cannot read. */
@RunWith(RobolectricTestRunner.class)
public class AudioEditorActivityTest {

    private Application app;
    /**
     * Kept so tearDown can finish the lifecycle. It stays null if a test failed before open built
     * the activity.
     */
    private ActivityController<AudioEditorActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FileUtils.deleteDirectory(AudioEditorActivity.SaveDirectory);
    }

    @After
    public void tearDown() {
        // Runs pause, stop and destroy in the framework's order, so the activity's own teardown
        // runs after every test.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Returns once the graph has loaded the file, or once the latest dialog is no longer a
     * ProgressDialog, which is how a file that cannot be read ends. The extra 100 ms of looper
     * time lets posted view updates land.
     */
    private AudioEditorActivity open(File file) throws InterruptedException {
        MediaFiles.add(app, file);
        // path and title are the extras the editor reads. The title becomes the default name when
        // the save dialog is left blank, as the WAV test shows.
        Intent intent = new Intent(app, AudioEditorActivity.class).putExtra("path", file.getPath())
                .putExtra("title", "Song");
        // setup() runs create, start and resume and makes the activity visible, so the views exist
        // before the wait.
        controller = Robolectric.buildActivity(AudioEditorActivity.class, intent).setup();
        AudioEditorActivity activity = controller.get();
        EditorGraph graph = activity.findViewById(R.id.graphview);
        waitFor(() -> graph.isInitialized() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Loading and cutting run in real time on other threads. The loop therefore alternates running
     * the main looper's pending tasks with 5 ms real sleeps, for at most 60 s. The final idle runs
     * whatever the last background result posted.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a marker by dx pixels with a finger. */
    private static void drag(MarkerGripView marker, float dx) {
        // All three events share one down time, as one gesture must. Only x changes between them,
        // so the marker moves by exactly dx.
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    /** Selects [2 s, 7 s], then "Save as" with the given name: the cut starts. */
    private static void startCut(AudioEditorActivity activity, String name) {
        EditorGraph graph = activity.findViewById(R.id.graphview);
        // Each marker is dragged by the graph's pixel position for the target second less the
        // activity's current start or end value.
        drag(activity.findViewById(R.id.startmarker), graph.secondsToPixels(2.0) - activity.getStartMs());
        drag(activity.findViewById(R.id.endmarker), graph.secondsToPixels(7.0) - activity.getEndMs());
        activity.findViewById(R.id.btn_save).performClick();
        // The save button opens the appcompat name dialog. Its positive button begins the cut in
        // the background behind a progress dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Cuts [2 s, 7 s] under the given name; returns the saved file. */
    private File cut(AudioEditorActivity activity, String name) throws InterruptedException {
        startCut(activity, name);
        // The first idle lets the cut start and show its progress dialog before the wait checks
        // that it is gone. The 700 ms afterwards runs what is posted after saving, such as showing
        // the trimmed list.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !activity.getProgressDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        File[] saved = AudioEditorActivity.SaveDirectory.listFiles();
        // Exactly one file is expected, because the directory was emptied in setUp and each test
        // cuts once.
        assertEquals(1, saved.length);
        return saved[0];
    }

    private long indexedDuration(File file) {
        // Looks the saved file up in MediaStore by its absolute path. A missing row fails with the
        // given message.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"duration"}, "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            assertTrue("indexed by the rescan", c.moveToFirst());
            return c.getLong(0);
        }
    }

    @Test
    public void cutsMp3AtItsFramesAndListsIt() throws Exception {
        AudioEditorActivity activity = open(SampleMedia.mp3(new File(app.getFilesDir(), "in/song.mp3"), 383));
        // Play the selection: it starts at the start marker.
        EditorGraph graph = activity.findViewById(R.id.graphview);
        // On a freshly opened file, dragging the start marker by the pixel width of 2 s puts the
        // selection start at about 2000 ms. getMinOffset reports that within 30 ms, and playback
        // seeks there within 50 ms.
        drag(activity.findViewById(R.id.startmarker), graph.secondsToPixels(2.0));
        activity.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isPlaying());
        assertEquals(activity.getMinOffset(), activity.getPlayer().getCurrentPosition(), 50.0);
        assertEquals(2000, activity.getMinOffset(), 30.0);
        // The second click toggles playback off before cutting.
        activity.findViewById(R.id.btn_play).performClick();

        File out = cut(activity, "part");
        assertEquals("part.mp3", out.getName());
        assertEquals(0, out.length() % 417); // whole frames, copied as they are
        // The selection from 2 s to 7 s gives 5000 ms, with 60 ms of slack for the cut falling on
        // frame boundaries.
        assertEquals(5000, indexedDuration(out), 60);
        TrimmedListFragment list = (TrimmedListFragment) activity.getSupportFragmentManager().findFragmentByTag("TRIMMEDFRAG");
        assertNotNull(list);
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // RecyclerView creates no row views until it is measured and laid out, and nothing lays it
        // out here. A 400 by 800 layout makes row 0 exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 800);
        assertEquals("part.mp3", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void cutsWavAtItsSamplesAndAnEmptyNameTakesTheTitle() throws Exception {
        AudioEditorActivity activity = open(SampleMedia.wav(new File(app.getFilesDir(), "in/voice.wav"), 10_000));
        // A name of only spaces counts as empty. The title extra "Song" plus the source's
        // extension therefore gives Song.wav.
        File out = cut(activity, "  ");
        assertEquals("Song.wav", out.getName());
        // At 8 kHz 16-bit mono, one second is 16000 bytes after the 44-byte header. 1024 samples
        // last 0.128 s, hence the 0.13 s tolerance.
        assertEquals(5.0, (out.length() - 44) / 16000.0, 0.13); // 8 kHz 16-bit mono, cut at 1024-sample frames
        // 130 ms allows the same frame rounding in the indexed duration.
        assertEquals(5000, indexedDuration(out), 130);
    }

    @Test
    public void aCutEndingWhileTheScreenIsStoppedListsItOnReturn() throws Exception {
        AudioEditorActivity activity = open(SampleMedia.mp3(new File(app.getFilesDir(), "in/away.mp3"), 383));
        startCut(activity, "later");
        shadowOf(Looper.getMainLooper()).idle();
        // The user leaves the screen while the cut is written.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        waitFor(() -> !activity.getProgressDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Back on the screen, the list of trimmed files shows the new one.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        TrimmedListFragment list = (TrimmedListFragment) activity.getSupportFragmentManager().findFragmentByTag("TRIMMEDFRAG");
        assertNotNull(list);
        // The trimmed list is a dialog fragment, and its dialog must be showing after the return.
        assertTrue(list.getDialog().isShowing());
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 800);
        assertEquals("later.mp3", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void fileWithoutAudioFramesShowsTheFailureAndCloses() throws Exception {
        File bad = new File(app.getFilesDir(), "in/broken.mp3");
        // The file exists and carries an .mp3 name, but its 2048 zero bytes hold no frame to
        // decode.
        bad.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write(new byte[2048]);
        }
        AudioEditorActivity activity = open(bad);
        // Failure shows a framework AlertDialog, unlike the appcompat save dialog, hence the
        // different cast.
        android.app.AlertDialog error = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the error finishes the activity.
        assertTrue(activity.isFinishing());
    }
}

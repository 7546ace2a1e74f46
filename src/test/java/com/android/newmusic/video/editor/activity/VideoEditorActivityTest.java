/*
 * Robolectric tests for the trim and audio-extract jobs of VideoEditorActivity, which run through
 * a bound CmdService and the shadowed FfCmd. One service is built per test and handed out through
 * bindService by component name. A job's end is seen when this test's EventBus subscriber counts
 * an "ffmpeg_excte" event, and waitFor keeps idling the main looper so those main-thread posts get
 * delivered. HeldFfCmd can pause one run halfway, so the progress notification and the cancel
 * label can be read, then lets it finish. Outputs are checked by duration, header or existence,
 * and failures by their toast.
 */
package com.android.newmusic.video.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admob.ads.CmdService;
import com.admob.ads.FfCmd;
import com.admob.ads.ShadowFfCmd;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.MP3TrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.config.MediaUtils;
import app.details.ui.AudioCutterListFragment;
import app.details.ui.FolderBrowserTest;
import app.details.ui.VideosTabTest;
import app.details.ui.MusicLibraryFragment;
import app.library.browse.MusicScreens;
import audio.cutter.trimmed.TrimmedListFragment;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** Video trim (oprtn 681) and audio extract (oprtn 680) through CmdService and the ffmpeg stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    private Application app;
    private CmdService service;
    private ServiceController<CmdService> serviceController;
    private ActivityController<VideoEditorActivity> controller;
    /**
     * Counts finished jobs over the whole test; callers read it before a job starts and wait for
     * it to rise.
     */
    private final AtomicInteger jobsEnded = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // Output folders are emptied so each existence check sees only this test's files.
        FileUtils.deleteDirectory(new File(MediaUtils.videoFolderPath));
        FileUtils.deleteDirectory(new File(MediaUtils.audioFolderPath));
        // Android creates the service on bind; Robolectric is handed its binder.
        serviceController = Robolectric.buildService(CmdService.class).create();
        service = serviceController.get();
        // Every bindService for CmdService receives this binder, so the activity works with the
        // same service instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CmdService.class),
                service.onBind(new Intent(app, CmdService.class)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Other string events on the bus are ignored.
        if ("ffmpeg_excte".equals(event)) jobsEnded.incrementAndGet();
    }

    @After
    public void tearDown() {
        // Unregistered first, so no event reaches a finished test.
        EventBus.getDefault().unregister(this);
        if (controller != null) controller.pause().stop().destroy();
        serviceController.destroy();
    }

    /**
     * Adds the input to the media store, then opens the editor with a one-path list and the
     * operation code.
     */
    private VideoEditorActivity open(File input, int operation) {
        MediaFiles.add(app, input);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(input.getPath());
        return open(new Intent(app, VideoEditorActivity.class).putStringArrayListExtra("paths", paths)
                .putExtra("oprtn", operation));
    }

    private VideoEditorActivity open(Intent intent) {
        // Only one editor is alive at a time; the earlier one is torn down first.
        if (controller != null) controller.pause().stop().destroy();
        // The test unsubscribes while the activity sets up and subscribes again after it, so the
        // editor is registered first.
        EventBus.getDefault().unregister(this);
        controller = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
        EventBus.getDefault().register(this);
        return controller.get();
    }

    /** Clicks save (the first click binds the service, whose connection clicks again) and waits for ffmpeg. */
    private void save(VideoEditorActivity activity, String name) throws InterruptedException {
        // The count taken before the click lets awaitEnd wait for this job's end only.
        int before = jobsEnded.get();
        start(activity, name);
        awaitEnd(activity, before);
    }

    private void start(VideoEditorActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.filename)).setText(name);
        activity.findViewById(R.id.btn_xtrct).performClick();
        // Idling runs the bind and the connection's second click, so the job is under way on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the job starts", activity.getCmdService() != null);
    }

    private void awaitEnd(VideoEditorActivity activity, int before) throws InterruptedException {
        // The job ends with "ffmpeg_excte" on EventBus, which the editor hears before this test does.
        waitFor(() -> jobsEnded.get() > before);
        // After the end, the service no longer marks a job as running and the loading view is
        // hidden.
        assertFalse(service.running);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading).getVisibility());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 60 s deadline; the main looper is idled on every pass so main-thread EventBus posts
        // and UI updates run while the test waits.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One last idle runs whatever the final event posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The ffmpeg stand-in held at the start of its next run, as a long job is, having processed half
     * of the requested length (-t), until the test lets it go on.
     */
    @Implements(FfCmd.class)
    public static class HeldFfCmd extends ShadowFfCmd {
        /**
         * Starts with no permits, so tryAcquire blocks until the test calls release.
         */
        static final Semaphore release = new Semaphore(0);
        /**
         * holdNext arms a single hold; holding tells the test that the run is now paused.
         */
        static volatile boolean holdNext, holding;
        /**
         * Seconds reported as processed during the hold; -1 means no hold is in place.
         */
        private volatile int heldAt = -1;

        @Implementation
        protected static void __staticInitializer__() {
            // Keeps the parent shadow's static setup for FfCmd.
            ShadowFfCmd.__staticInitializer__();
        }

        @Implementation
        @Override
        protected int run(String[] args) {
            if (holdNext) {
                // Cleared first, so only one run is held.
                holdNext = false;
                int t = java.util.Arrays.asList(args).indexOf("-t");
                int seconds = 0;
                // The -t value is read as colon-separated parts, each step multiplying by 60:
                // "00:00:06" gives 6 seconds, and the hold reports 3.
                for (String part : args[t + 1].split(":")) seconds = seconds * 60 + Integer.parseInt(part);
                heldAt = seconds / 2;
                holding = true;
                try {
                    // Waits at most 30 s, so a test that never releases still lets the run end.
                    release.tryAcquire(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reset before the real run, so progress comes from that run again.
                heldAt = -1;
                holding = false;
            }
            return super.run(args);
        }

        @Implementation
        @Override
        protected int getProcessedTime() {
            // During a hold this reports half the length: 3 of 6 s, which is 50%.
            return heldAt >= 0 ? heldAt : super.getProcessedTime();
        }

        @Implementation
        @Override
        protected void stopffmpeg() {
            super.stopffmpeg();
        }
    }

    @Test
    @Config(shadows = HeldFfCmd.class)
    public void trimsVideoToTheChosenEnd() throws Exception {
        File input = SampleMedia.mp4(new File(app.getFilesDir(), "in/clip.mp4"), 100, 64, 48); // 10 s
        VideoEditorActivity activity = open(input, 681);
        // Clips of 4 s or less are refused before any job starts.
        ((EditText) activity.findViewById(R.id.filename)).setText("cut");
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(4000);
        activity.findViewById(R.id.trim_right).performClick();
        activity.findViewById(R.id.btn_xtrct).performClick();
        // The refusal is a toast, and no service is bound.
        assertEquals(app.getString(R.string.filesmal), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getCmdService());
        // The trim end handle: the seek bar at 6 s, then "set end" (the start stays at 0).
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(6000);
        activity.findViewById(R.id.trim_right).performClick();
        int before = jobsEnded.get();
        // This job's ffmpeg run pauses halfway until it is released.
        HeldFfCmd.holdNext = true;
        start(activity, "cut");
        // Waits until the background run is actually paused before checking progress.
        waitFor(() -> HeldFfCmd.holding);

        // While ffmpeg runs (3 of 6 s done) the service's notification names the input and shows
        // the percentage, refreshed every 800 ms; the button offers to cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        android.app.Notification shown = shadowOf(service).getLastForegroundNotification();
        // The foreground notification is posted under id 4.
        assertEquals(4, shadowOf(service).getLastForegroundNotificationId());
        // The RemoteViews are inflated into a throwaway parent so their text can be read.
        View content = shown.contentView.apply(app, new FrameLayout(app));
        // The name is the input's file name without its .mp4 extension.
        assertEquals("clip", ((TextView) content.findViewById(R.id.trackname)).getText().toString());
        assertEquals("50%", ((TextView) content.findViewById(R.id.artistalbum)).getText().toString());
        assertEquals(app.getString(android.R.string.cancel) + "(50%)",
                ((TextView) activity.findViewById(R.id.btn_xtrct)).getText().toString());
        HeldFfCmd.release.release();
        // Once released, the real run finishes and the end event arrives.
        awaitEnd(activity, before);

        File out = new File(MediaUtils.videoFolderPath, "cut.mp4");
        assertTrue(out.isFile());
        Track track = MovieCreator.build(out.getPath()).getTracks().get(0);
        // Duration in seconds is the track length over its timescale: 6 s, within 0.15.
        assertEquals(6.0, track.getDuration() / (double) track.getTrackMetaData().getTimescale(), 0.15);
        assertEquals("the notification is gone with the job", null, shadowOf(service).getLastForegroundNotification());
        // No notification is left posted either.
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
        // The trimmed-videos list opens 700 ms after the job and lists the cut file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The fragment tagged TRIMMEDFRAG, cast here to AudioCutterListFragment.
        AudioCutterListFragment list = (AudioCutterListFragment) activity.getSupportFragmentManager().findFragmentByTag("TRIMMEDFRAG");
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Measured and laid out by hand so the first row exists as a child.
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 800);
        View row = rows.getChildAt(0);
        assertEquals("cut.mp4", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        // The platform retriever does not know the written file: FFmpeg reads its duration and size.
        TextView duration = row.findViewById(R.id.txt_dur);
        waitFor(() -> duration.length() > 0);
        assertEquals("0:06", duration.getText().toString());
        // The sample was written at 64 x 48.
        assertEquals("64 x 48", ((TextView) row.findViewById(R.id.txt_reso)).getText().toString());
    }

    @Test
    public void aVideoRowsMenuCutsTheVideoAndExtractsItsAudio() throws Exception {
        // An MP4 with a video and an audio track, in a folder of the Videos tab.
        Movie movie = MovieCreator.build(SampleMedia.mp4(new File(app.getFilesDir(), "src.mp4"), 100, 32, 16).getPath());
        movie.addTrack(new MP3TrackImpl(new FileDataSourceImpl(SampleMedia.mp3(new File(app.getFilesDir(), "a.mp3"), 383))));
        File trip = SampleMedia.mp4(new File(app.getFilesDir(), "Clips/trip.mp4"), movie);
        // Scanning the folder lets the Videos tab list trip.mp4.
        MediaFiles.scan(app, trip.getParentFile());
        MusicLibraryFragment library = new MusicLibraryFragment();
        MusicScreens.Host host = MusicScreens.host(library);
        RecyclerView rows = VideosTabTest.open(host, VideosTabTest.videosTab(library, "Clips"), "Clips").requireView().findViewById(R.id.list);
        // The rows load asynchronously, so the test waits until trip.mp4 appears.
        MusicScreens.await(() -> FolderBrowserTest.row(rows, "trip.mp4") != null);

        FolderBrowserTest.row(rows, "trip.mp4").findViewById(R.id.img_menu).performClick();
        MusicScreens.pick(host, R.id.action_cut);
        // The cut action starts the editor; its intent carries the row's path and is opened
        // unchanged.
        Intent cut = shadowOf(host).getNextStartedActivity();
        assertEquals(List.of(trip.getPath()), cut.getStringArrayListExtra("paths"));
        VideoEditorActivity editor = open(cut);
        ((SeekBar) editor.findViewById(R.id.seek_bar)).setProgress(6000);
        editor.findViewById(R.id.trim_right).performClick();
        save(editor, "trip cut");
        assertTrue(new File(MediaUtils.videoFolderPath, "trip cut.mp4").isFile());

        FolderBrowserTest.row(rows, "trip.mp4").findViewById(R.id.img_menu).performClick();
        MusicScreens.pick(host, R.id.action_extract_audio);
        editor = open(shadowOf(host).getNextStartedActivity());
        Spinner formats = editor.findViewById(R.id.spinner_format);
        formats.getOnItemSelectedListener().onItemSelected(formats, null, 1, 1); // "WAV"
        save(editor, "trip audio");
        // A WAV header is 44 bytes, so a longer file holds samples.
        assertTrue(new File(MediaUtils.audioFolderPath, "trip audio.WAV").length() > 44);
    }

    @Test
    public void extractsWavAndFailsOnMp3() throws Exception {
        File input = SampleMedia.mp3(new File(app.getFilesDir(), "in/song.mp3"), 383); // 10 s
        // Operation 680 on an audio file.
        VideoEditorActivity activity = open(input, 680);
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(6000);
        activity.findViewById(R.id.trim_right).performClick();
        Spinner formats = activity.findViewById(R.id.spinner_format);
        formats.getOnItemSelectedListener().onItemSelected(formats, null, 1, 1); // "WAV"
        save(activity, "voice");

        File wav = new File(MediaUtils.audioFolderPath, "voice.WAV");
        assertTrue(wav.isFile());
        try (RandomAccessFile raf = new RandomAccessFile(wav, "r")) {
            byte[] h = new byte[44];
            raf.readFully(h);
            // byteRate is the little-endian 32-bit field at bytes 28 to 31 of the WAV header; the
            // data bytes after the 44-byte header divided by it give seconds, 6 here.
            int byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
            assertEquals(6.0, (wav.length() - 44) / (double) byteRate, 0.05);
        }

        // No served encoder writes MP3: ffmpeg fails, the code drops the output and says so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // 700 ms after the job the trimmed-files fragment is shown.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TRIMMEDFRAG") instanceof TrimmedListFragment);
        formats.getOnItemSelectedListener().onItemSelected(formats, null, 0, 0); // "MP3"
        save(activity, "voice");
        // No MP3 file is kept after the failed run.
        assertFalse(new File(MediaUtils.audioFolderPath, "voice.MP3").exists());
        assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());

        // The source file is gone: save says so, and no job is left marked running.
        assertTrue(input.delete());
        start(activity, "voice");
        assertEquals("File does not exists", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the service not running.
        assertFalse(service.running);
    }
}

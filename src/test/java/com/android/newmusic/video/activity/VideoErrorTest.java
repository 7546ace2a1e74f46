package com.android.newmusic.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

import app.lock.ui.VideoUtils;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class VideoErrorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        a = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/a.mp4"), 300, 32, 16);
        b = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/b.mp4"), 250, 32, 16);
        c = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/c.mp4"), 250, 32, 16);
        MediaFiles.scan(app, tmp.getRoot());
    }

    private VideoActivity play(List<String> paths) {
        VideoUtils.INSTANCE.playVideos(app, paths, 0, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoActivityTest.surfaceReady(activity.getPlayerController());
        return activity;
    }

    /**
     * Deletes the file. A phone's MediaPlayer opens the path itself and throws FileNotFoundException
     * from setDataSource; Robolectric's does not look at files, so it is told, as MediaFiles tells
     * it what the files held.
     */
    private static void gone(File file) {
        assertTrue(file.delete());
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()),
                new FileNotFoundException(file.getPath() + ": open failed: ENOENT (No such file or directory)"));
    }

    @Test
    public void aGoneFileIsSkippedAndAtTheEndTheScreenCloses() {
        VideoActivity activity = play(Arrays.asList(a.getPath(), b.getPath(), c.getPath()));
        gone(b);
        activity.findViewById(R.id.playlist_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(c.getPath(), activity.videoPath);
        assertEquals(2, activity.currentIndex);
        assertTrue(activity.getPlayerController().isPlaying());
        assertEquals("c.mp4", ((TextView) activity.findViewById(R.id.txt_vidtitle)).getText().toString());
        assertFalse(activity.isFinishing());
        // setDataSource failed, so no error dialog: the player went straight on.
        assertNull(ShadowDialog.getLatestDialog());

        // The gone file is the last one: the list ends and the screen closes.
        activity = play(Arrays.asList(a.getPath(), b.getPath()));
        activity.findViewById(R.id.playlist_next).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric test that builds an MP4 holding one video track, two MP3 audio tracks and one
 * Spanish timed-text track, then drives the audio and subtitle track dialogs of VideoActivity.
 * Each pick is checked three ways: by the player's selected track index, by the row saved for the
 * video through VideoLookup, and by the dialog's checked row when the same video is played again.
 * Dialog rows count only tracks of their own kind, so row 1 of the audio list is track 2 and row 0
 * of the subtitle list is track 3.
 */
package com.android.newmusic.video.activity;

import static com.android.newmusic.video.activity.VideoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.MP3TrackImpl;
import org.mp4parser.muxer.tracks.TextTrackImpl;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.lock.ui.SettingsStore;
import app.playlist.data.VideoLookup;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** The audio and subtitle track dialogs over an MP4 that holds two audio tracks and a timed-text track. */
@RunWith(RobolectricTestRunner.class)
public class VideoTracksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File movie;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SettingsStore.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tracks 0 video, 1 audio "eng", 2 audio "fra", 3 timed text "spa".
        Movie m = MovieCreator.build(SampleMedia.mp4(new File(tmp.getRoot(), "src.mp4"), 100, 32, 16).getPath());
        m.addTrack(new MP3TrackImpl(new FileDataSourceImpl(SampleMedia.mp3(new File(tmp.getRoot(), "en.mp3"), 380)), "eng"));
        m.addTrack(new MP3TrackImpl(new FileDataSourceImpl(SampleMedia.mp3(new File(tmp.getRoot(), "fr.mp3"), 380)), "fra"));
        TextTrackImpl text = new TextTrackImpl();
        text.getTrackMetaData().setLanguage("spa");
        text.getSubs().add(new TextTrackImpl.Line(0, 5000, "Hola"));
        m.addTrack(text);
        movie = SampleMedia.mp4(new File(tmp.getRoot(), "Movies/two voices.mp4"), m);
        // Only the Movies folder is scanned, so src.mp4 and the MP3 inputs are never indexed.
        MediaFiles.scan(app, new File(tmp.getRoot(), "Movies"));
    }

    /**
     * One idled second after the start lets the player prepare and begin playing before the tests
     * read its tracks.
     */
    private ActivityController<VideoActivity> play() {
        ActivityController<VideoActivity> controller = VideoActivityTest.play(List.of(movie.getPath()), 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    /** The latest dialog, after checking that it lists exactly these rows. */
    private static AlertDialog dialog(String... rows) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Both the number of rows and the text of each row have to match, in order.
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i], list.getAdapter().getItem(i).toString());
        return dialog;
    }

    @Test
    public void audioAndSubtitleTrackPicksAreAppliedKeptAndRestored() throws Exception {
        ActivityController<VideoActivity> controller = play();
        VideoActivity activity = controller.get();
        assertTrue(activity.getPlayerController().isPlaying());
        // Before any pick, the first audio track is selected: track 1, eng.
        assertEquals(1, activity.getSelectedTrack(2));

        shadowOf(activity).clickMenuItem(R.id.video_menu_audio_track);
        AlertDialog audio = dialog("AUDIO, eng", "AUDIO, fra");
        // Checked row 0 is eng, which matches track 1.
        assertEquals(0, audio.getListView().getCheckedItemPosition());
        shadowOf(audio.getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, activity.getSelectedTrack(2));
        // The pick is saved to the video's row on another thread, so it is polled.
        waitFor(() -> VideoLookup.INSTANCE.findByPath(app, movie.getPath()).audTrack == 2);
        // The dialog's dismissal resumes playing, with the new track.
        assertTrue(activity.getPlayerController().isPlaying());
        assertEquals(2, activity.getSelectedTrack(2));

        shadowOf(activity).clickMenuItem(R.id.sel_subtle);
        AlertDialog subtitles = dialog("TIMEDTEXT, spa");
        // No subtitle track is chosen at first, so no row is checked.
        assertEquals(-1, subtitles.getListView().getCheckedItemPosition());
        shadowOf(subtitles.getListView()).performItemClick(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, activity.getSelectedTrack(3));
        waitFor(() -> VideoLookup.INSTANCE.findByPath(app, movie.getPath()).subTrack == 3);
        // Choosing an embedded track also stores a fixed value under the video's path plus
        // subpathfile.
        assertEquals("sbflemis", SettingsStore.Companion.getInstance(app).getPreferences().getString(movie.getPath() + "subpathfile", null));

        // Played again, the video comes back with both chosen tracks, and the dialog checks the chosen audio.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        activity = play().get();
        assertEquals(2, activity.getSelectedTrack(2));
        assertEquals(3, activity.getSelectedTrack(3));
        shadowOf(activity).clickMenuItem(R.id.video_menu_audio_track);
        // Row 1, fra, is now checked, because track 2 was restored.
        assertEquals(1, dialog("AUDIO, eng", "AUDIO, fra").getListView().getCheckedItemPosition());
    }
}

/*
 * Runs TagEditActivity on an MP3 that has been added to the MediaStore and checks both outcomes of
 * saving. The first test fills the text fields, feeds a PNG back through the chooser result and
 * saves. It then polls the main looper until the editor closes and checks the tags with
 * jaudiotagger and the MediaStore row by path. The second test overwrites the file with non-audio
 * bytes. It checks that the editor reports failure, stays open and re-enables its save button.
 */
package com.android.newmusic.audio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.media.loader.SongLoader;
import app.media.model.Song2;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** The tag editor on an MP3: fields and a picked cover written into the file, then shown by the MediaStore after the rescan. */
@RunWith(RobolectricTestRunner.class)
public class TagEditActivityTest {

    @Test
    public void savesTagsAndCoverIntoTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits under the app's files dir in a Music folder, and the song is read back by
        // this exact path.
        File song = SampleMedia.mp3(new File(app.getFilesDir(), "Music/track.mp3"), 100);
        MediaFiles.add(app, song);
        // The _data selection limits the cursor to this one file, so get(0) is the song just
        // added.
        Song2 item = SongLoader.readSongs(SongLoader.makeSongCursor(app, "_data=?", new String[]{song.getPath()})).get(0);
        File png = new File(app.getFilesDir(), "cover.png");
        // An 8x8 image is written; its exact bytes are later compared with the embedded artwork,
        // so the cover must be stored unchanged.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);

        Activity activity = Robolectric.buildActivity(TagEditActivity.class,
                new Intent(app, TagEditActivity.class).putExtra("song_key", item)).setup().get();
        ((EditText) activity.findViewById(R.id.edt_title)).setText("New Title");
        ((EditText) activity.findViewById(R.id.edt_artist)).setText("New Artist");
        ((EditText) activity.findViewById(R.id.edt_album)).setText("New Album");
        ((EditText) activity.findViewById(R.id.edt_year)).setText("1999");
        activity.findViewById(R.id.btn_editart).performClick();
        // The art button must open a chooser; its result is faked on the next line, with the PNG's
        // file URI as data.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        activity.findViewById(R.id.fab_save).performClick();

        // A deadline makes a stuck save fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 60_000;
        while (!activity.isFinishing()) {
            if (System.currentTimeMillis() > end) fail("the editor did not close");
            // Draining the main looper lets results posted from the save work run, including the
            // finish() this loop waits for.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        Tag tag = AudioFileIO.read(song).getTag();
        assertEquals("New Title", tag.getFirst(FieldKey.TITLE));
        assertEquals("New Artist", tag.getFirst(FieldKey.ARTIST));
        assertEquals("New Album", tag.getFirst(FieldKey.ALBUM));
        assertEquals("1999", tag.getFirst(FieldKey.YEAR));
        // The artwork bytes must match the PNG file byte for byte.
        assertArrayEquals(Files.readAllBytes(png.toPath()), tag.getFirstArtwork().getBinaryData());
        // Querying by path checks that the MediaStore row was refreshed after the write, not only
        // the file.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "artist", "album", "year"}, "_data=?", new String[]{song.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("New Title", row.getString(0));
            assertEquals("New Artist", row.getString(1));
            assertEquals("New Album", row.getString(2));
            // The year is read back as an integer column.
            assertEquals(1999, row.getInt(3));
        }
    }

    @Test
    public void aFileThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = SampleMedia.mp3(new File(app.getFilesDir(), "Music/gone.mp3"), 100);
        MediaFiles.add(app, song);
        Song2 item = SongLoader.readSongs(SongLoader.makeSongCursor(app, "_data=?", new String[]{song.getPath()})).get(0);
        // The file no longer holds audio, so the new tags cannot be written into it.
        Files.write(song.toPath(), "not audio".getBytes());

        Activity activity = Robolectric.buildActivity(TagEditActivity.class,
                new Intent(app, TagEditActivity.class).putExtra("song_key", item)).setup().get();
        ((EditText) activity.findViewById(R.id.edt_title)).setText("New Title");
        activity.findViewById(R.id.fab_save).performClick();
        // The button is disabled at once on click, before any result arrives.
        assertFalse(activity.findViewById(R.id.fab_save).isEnabled());

        long end = System.currentTimeMillis() + 60_000;
        // The wait ends on either a toast or finishing, so a wrong success path also stops the
        // loop and fails on the asserts below.
        while (ShadowToast.getTextOfLatestToast() == null && !activity.isFinishing()) {
            if (System.currentTimeMillis() > end) fail("the editor gave no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The editor says it failed, stays open, and the save button can be pressed again.
        assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Re-enabling the button lets the user retry the save.
        assertTrue(activity.findViewById(R.id.fab_save).isEnabled());
    }
}

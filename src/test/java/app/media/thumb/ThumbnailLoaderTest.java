package app.media.thumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.lock.ui.VideoUtils;
import mediastore.MediaFiles;
import mediastore.SampleMedia;

/**
 * Tests two paths that produce frames. ThumbnailLoader is run on its own thread to draw a seek
 * preview at a position, and it sets a fallback flag when the file has no video frames.
 * VideoUtils.loadThumbnail goes through ImageLoader and caches the list thumbnail under the Uri
 * string. Each test indexes its file first with MediaFiles.add.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls the view for up to 60 s, idling the main looper each time, and returns null on timeout
     * so that the caller's assertNotNull reports the failure.
     */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void seekPreviewShowsTheFrameAtThePosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = SampleMedia.mp4(new File(tmp.getRoot(), "clip.mp4"), 6, 32, 16);
        MediaFiles.add(activity, video);
        ThumbnailLoader loader = new ThumbnailLoader(activity);
        // The fields are set before start(), so the new thread is guaranteed to see them.
        loader.imageView = new ImageView(activity);
        loader.dataSource = video.getPath();
        // The position lies inside the frame that the pixel check below expects.
        loader.position = 250_000;
        loader.stopped = false;
        Thread thread = new Thread(loader);
        thread.start();

        Bitmap frame = awaitBitmap(loader.imageView);
        // The thread is expected to end once this release runs, which the join and isAlive check
        // confirm.
        new MetaReleaseTask(loader).run();
        thread.join(2000);

        assertNotNull(frame);
        assertFalse(thread.isAlive());
        // A file with real video frames does not switch to the ffmpeg reader.
        assertFalse(loader.useFfmpeg);
        // Frame 2 of the file (0.2 s) is red 80, blue 200.
        int pixel = frame.getPixel(8, 8);
        // A tolerance of 20 leaves room for colour loss in the encoded frame; (8, 8) lies inside
        // the 32 x 16 frame.
        assertTrue(Math.abs(Color.red(pixel) - 80) < 20);
        assertTrue(Math.abs(Color.blue(pixel) - 200) < 20);
    }

    @Test
    public void aFileWithoutFramesTurnsToTheFfmpegReader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-second audio file has no video frames to grab.
        File song = SampleMedia.wav(new File(tmp.getRoot(), "song.wav"), 1000);
        MediaFiles.add(activity, song);
        ThumbnailLoader loader = new ThumbnailLoader(activity);
        loader.dataSource = song.getPath();
        loader.position = 500_000;
        loader.stopped = false;

        // run() is called on the test thread here, so its effects are visible as soon as it
        // returns.
        loader.run();

        assertTrue(loader.useFfmpeg);
        // The loaded source is left empty when no frame came from the file.
        assertEquals("", loader.loadedSource);
    }

    @Test
    public void listThumbnailComesFromTheVideoAndIsCached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = SampleMedia.mp4(new File(tmp.getRoot(), "clip.mp4"), 6, 32, 16);
        MediaFiles.add(activity, video);
        ImageView view = new ImageView(activity);

        VideoUtils.loadThumbnail(activity, view, Uri.fromFile(video));

        Bitmap thumbnail = awaitBitmap(view);
        assertNotNull(thumbnail);
        // The memory cache is keyed by the Uri's string form.
        assertNotNull(ImageLoader.getInstance().getMemoryCache().get(Uri.fromFile(video).toString()));
    }
}

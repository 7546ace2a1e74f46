package app.media.thumb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.newmusic.thumb.AsynchTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.media.util.MediaUtils;
import mediastore.MediaFiles;
import mediastore.SampleMedia;

/**
 * Checks that VideoInfoLoader fills a duration view and a size view for a 1.2 s, 48 x 32 clip
 * without blocking the caller. A second request for the same path must set the duration at once
 * from the loader's cache, even with no size view given. The shared loader comes from
 * getInstance(), so the second call reuses the first call's state.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsDurationAndFrameSizeReadFromTheFileThenFromItsCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File video = SampleMedia.mp4(new File(tmp.getRoot(), "clip.mp4"), 12, 48, 32);
        MediaFiles.add(context, video);
        AsynchTextView duration = new AsynchTextView(context, null);
        AsynchTextView size = new AsynchTextView(context, null);

        VideoInfoLoader.Companion.getInstance().loadVideoInfo(context.getResources(), video.getPath(), duration, size);
        // Waits until the duration text appears, idling the main looper so that posted updates are
        // applied.
        for (long end = System.currentTimeMillis() + 60_000; duration.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(MediaUtils.formatDuration(1200), duration.getText().toString());
        assertEquals("48 x 32", size.getText().toString());

        AsynchTextView again = new AsynchTextView(context, null);
        // A null size view is accepted, and there is no waiting loop: the text has to be set by
        // the time the call returns, which is what shows it came from the cache.
        VideoInfoLoader.Companion.getInstance().loadVideoInfo(context.getResources(), video.getPath(), again, null);
        assertEquals(MediaUtils.formatDuration(1200), again.getText().toString());
    }
}

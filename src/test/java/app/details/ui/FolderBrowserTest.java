package app.details.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.MyApplication;
import com.android.newmusic.video.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.lock.ui.SettingsStore;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** The Folders tab: browse from the storage root and play a folder's videos from the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class FolderBrowserTest {

    static View row(RecyclerView list, String title) {
        VideoLibraryTest.laid(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (VideoLibraryTest.texts(child, R.id.txt_title).contains(title)) return child;
        }
        return null;
    }

    @Test
    public void browsesFromTheRootAndPlaysTheFolderFromTheTappedVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingsStore.instance = null;
        File root = Environment.getExternalStorageDirectory();
        File a = SampleMedia.mp4(new File(root, "Movies/a.mp4"), 3, 16, 16);
        File b = SampleMedia.mp4(new File(root, "Movies/b.mp4"), 2, 16, 16);
        new File(root, "Movies/notes.txt").createNewFile();
        MediaFiles.scan(context, root);

        FolderBrowserFragment browser = new FolderBrowserFragment();
        VideoLibraryTest.Host activity = VideoLibraryTest.host(browser).get();
        RecyclerView list = browser.requireView().findViewById(R.id.list);
        VideoLibraryTest.await(() -> row(list, "Movies") != null);
        row(list, "Movies").performClick();
        VideoLibraryTest.await(() -> row(list, "b.mp4") != null);
        assertEquals(new File(root, "Movies").getAbsolutePath(),
                SettingsStore.Companion.getInstance(context).preferences.getString("vidpathdir", null));
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, "b.mp4").performClick();
        VideoLibraryTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        List<String> queue = MyApplication.getInstance().pathList;
        assertEquals(2, queue.size());
        assertTrue(queue.contains(a.getPath()));
        assertEquals(b.getPath(), queue.get(started.getIntExtra("currentpos", -1)));
    }
}

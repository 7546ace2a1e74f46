/*
 * Checks that VideoUtils turns the scanned media index into folder rows, per-folder video lists,
 * recent-video lookups and ids, and that sort choices saved through SettingsStore change the order
 * it returns. setUp writes four small MP4 files across three folders, plus one text file, into a
 * temporary root and scans that root. Every test therefore starts from the same index. The asserts
 * read the SampleMedia.mp4 arguments as tenths of a second, width and height: 8, 32, 16 gives 800
 * ms at 32 x 16.
 */
package app.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.android.newmusic.video.model.Foldertype;
import com.android.newmusic.video.model.MediaWrapper;
import com.android.newmusic.video.model.videodet;

import mediastore.MediaFiles;
import mediastore.SampleMedia;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private File movies, trips;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The settings singleton is dropped so that a sort order saved by an earlier test is not
        // still in force when this one reads folders.
        SettingsStore.instance = null;
        movies = new File(tmp.getRoot(), "Movies");
        trips = new File(movies, "Trips");
        SampleMedia.mp4(new File(movies, "long.mp4"), 8, 32, 16);
        SampleMedia.mp4(new File(movies, "Short.mp4"), 3, 48, 32);
        SampleMedia.mp4(new File(trips, "sea.mp4"), 5, 16, 16);
        // The Camera folder is made through a slash in the child path, so it sits directly under
        // the root beside Movies.
        SampleMedia.mp4(new File(tmp.getRoot(), "Camera/cam.mp4"), 2, 16, 16);
        // A file that is not a video: the scan must keep it out of every listing, and getVideoId
        // must give -1 for it.
        new File(movies, "notes.txt").createNewFile();
        MediaFiles.scan(context, tmp.getRoot());
    }

    /**
     * Titles in list order, so one assertEquals checks both the membership and the order of a
     * result.
     */
    private static List<String> names(List<MediaWrapper> videos) {
        List<String> names = new ArrayList<>();
        for (MediaWrapper video : videos) names.add(video.getTitle());
        return names;
    }

    @Test
    public void foldersOfTheIndexedVideosWithCountsInTheSavedOrder() {
        List<Foldertype> folders = VideoUtils.getInstance().getVideoFolders(context, false);

        // Three rows (Camera, Movies and Trips), one for each folder that holds a video directly.
        assertEquals(3, folders.size());
        assertEquals("Camera", folders.get(0).getFolder().getName());
        Foldertype moviesRow = folders.get(1);
        assertEquals(movies.getPath(), moviesRow.getFolder().getPath());
        // Movies counts only its own two files; sea.mp4 in Trips is not added to it.
        assertEquals(2, moviesRow.getFolder().getCount());
        assertEquals(new File(movies, "long.mp4").length() + new File(movies, "Short.mp4").length(),
                moviesRow.getFolder().getFolSize());
        // Files written moments ago are flagged as new.
        assertTrue(moviesRow.getFolder().get_new());

        // Most videos first: count (104), descending.
        SettingsStore.Companion.getInstance(context).saveSortMenu(104, 4, 0);
        SettingsStore.Companion.getInstance(context).toggleAudio(context, 4);
        // Movies holds two videos and the other folders one each, so under the saved sort it moves
        // to the top.
        assertEquals("Movies", VideoUtils.getInstance().getVideoFolders(context, false).get(0).getFolder().getName());
    }

    @Test
    public void videosOfAFolderFromTheStoreAndFromTheDisk() {
        String[] folder = {movies.getPath()};
        List<MediaWrapper> indexed = VideoUtils.getInstance().queryVideosInPaths(context, folder, 5, false);
        // long.mp4 comes before Short.mp4 even though 'S' sorts before 'l' by code point.
        assertEquals(List.of("long.mp4", "Short.mp4"), names(indexed));
        assertEquals(800, indexed.get(0).getDuration());
        assertEquals(32, indexed.get(0).getWidth());
        assertEquals(16, indexed.get(0).getHeight());
        // With the last flag true the listing goes into subfolders, which adds sea.mp4 from Trips
        // to make 3.
        assertEquals(3, VideoUtils.getInstance().queryVideosInPaths(context, folder, 5, true).size());

        // Titles descending (106 with the ascending switch off); the disk listing gets the store's details too.
        SettingsStore.Companion.getInstance(context).toggleAudio(context, 5);
        List<MediaWrapper> onDisk = VideoUtils.getInstance().collectVideos(context, folder, 5, true);
        // Descending titles: "short" > "sea" > "long" when case is ignored, and notes.txt is left
        // out.
        assertEquals(List.of("Short.mp4", "sea.mp4", "long.mp4"), names(onDisk));
        // sea.mp4 was found on disk, but its 500 ms duration comes from the index.
        assertEquals(500, onDisk.get(1).getDuration());
        assertEquals(new File(movies, "Short.mp4").getPath(), VideoUtils.toPaths(onDisk).get(0));

        // The details map is keyed by the hash code of the file path, and its values are strings.
        videodet details = VideoUtils.getInstance().getVideoDetails(context, onDisk)
                .get(new File(movies, "Short.mp4").getPath().hashCode());
        assertEquals("300", details.dur);
        assertEquals("48", details.width);
        assertEquals("32", details.height);
    }

    @Test
    public void newestVideosAndBucketCounts() {
        // Four videos are indexed, so the limit of 2 is what caps the result.
        List<MediaWrapper> newest = VideoUtils.getInstance().queryVideos(context, 2);
        assertEquals(2, newest.size());

        String bucket;
        // The bucket id is read straight from the resolver, so the bucket checks do not depend on
        // VideoUtils' own lookup.
        try (Cursor row = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{new File(movies, "long.mp4").getPath()}, null)) {
            row.moveToFirst();
            bucket = row.getString(0);
        }
        // The Movies bucket holds only its two direct files.
        assertEquals(2, VideoUtils.getInstance().countVideosInBucket(context, bucket));
        assertTrue(VideoUtils.getInstance().hasRecentVideos(context, bucket));
        // A bucket id that matches no indexed video has no recent videos.
        assertFalse(VideoUtils.getInstance().hasRecentVideos(context, "0"));
        assertTrue(VideoUtils.getVideoId(new File(trips, "sea.mp4").getPath(), context.getContentResolver()) > 0);
        // A path with no index entry gives -1.
        assertEquals(-1, VideoUtils.getVideoId(new File(movies, "notes.txt").getPath(), context.getContentResolver()));
    }
}

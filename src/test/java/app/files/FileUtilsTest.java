/*
 * Tests FileUtils's rename and delete flows through their real dialogs, against files in a
 * temporary Music folder and a MediaStoreProvider registered for the media authority. Each test
 * triggers the action, works the AlertDialog that appears, drains the main looper and then checks
 * the files on disk, the toasts and the media rows. AsyncTask work is forced to run inline so
 * deletions finish before the checks. One test bind-mounts a folder read-only with the system
 * mount command, so it only passes where that command succeeds. The last test calls
 * FileOperationExecutor directly to show how a missing file is handled.
 */
package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.media.util.MediaUtils;
import app.storage.action.DeleteFilesAction;
import app.storage.action.RenameFileAction;
import app.storage.cast.CastSessionHelper;
import app.storage.ops.DeleteResultHandler;
import app.storage.ops.FileOperationExecutor;
import app.storage.ops.RenameResultHandler;
import com.android.newmusic.FileOperation.Acitivity.SafPermissionActivity;
import mediastore.MediaStoreProvider;
import video.player.vqplayer.R;

/**
 * The application is the plain Application, so the app's own application class is not created for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private File dir;

    /**
     * Writes three bytes, so each test file exists and is not empty.
     */
    private File file(String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup(), so the activity and the dialogs built from it are
        // created under MaterialComponents.
        controller.get().setTheme(R.style.Theme_MaterialComponents_Light);
        activity = controller.setup().get();
        dir = tmp.newFolder("Music");
        // Robolectric serves its own fake for "media"; the MediaStore stand-in takes its place.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    private void renameThroughDialog(File file, String typed) {
        // The dialog opens with the name minus its last extension: "Song.one.MP3" shows as
        // "Song.one".
        FileUtils.INSTANCE.showRenameDialog(activity, file.getAbsolutePath());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.playlist_name);
        assertEquals("Song.one", name.getText().toString());
        name.setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Moves the main looper 600 ms ahead, so anything posted with a delay up to then also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void renameKeepsTheExtension() throws Exception {
        File song = file("Song.one.MP3");
        renameThroughDialog(song, "Two");
        assertFalse(song.exists());
        // The typed name gets the old extension back, in lower case: "Song.one.MP3" renamed to
        // "Two" becomes "Two.mp3".
        assertTrue(new File(dir, "Two.mp3").exists());
        assertEquals("File renamed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRefusesAnExistingName() throws Exception {
        File song = file("Song.one.mp3");
        file("Taken.mp3");
        renameThroughDialog(song, "Taken");
        // The rename is refused when the target exists, and the original file stays.
        assertTrue(song.exists());
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksNamingTheFilesThenDeletesThemAndTheirMediaRows() throws Exception {
        File song = file("a.wav");
        File sub = new File(dir, "sub");
        sub.mkdir();
        new FileOutputStream(new File(sub, "b.wav")).close();
        MediaStoreProvider.addFile(activity, song);
        // Makes AsyncTask run its background work inline on the calling thread, so the deletion is
        // complete when the looper drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        FileUtils.INSTANCE.deleteFiles(activity, new ArrayList<>(Arrays.asList(
                song.getAbsolutePath(), new File(dir, "gone.mp3").getAbsolutePath(), sub.getAbsolutePath())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Missing files are left out of the list but keep their number.
        String nl = System.getProperty("line.separator");
        // The heading counts all three paths. gone.mp3 does not exist, so its line is left out and
        // the numbering jumps from 1 to 3.
        assertEquals("Delete these files? (3 files)" + nl + "1. a.wav" + nl + "3. sub",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(song.exists());
        // sub had a file in it and is gone anyway, so deleting a folder takes its contents too.
        assertFalse(sub.exists());
        Cursor rows = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data=?", new String[]{song.getAbsolutePath()}, null);
        // The deleted file's media row was removed along with the file.
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void deleteKeepsTheMediaRowOfAFileThatCannotBeDeleted() throws Exception {
        File song = file("a.wav");
        // The last file lies on a read-only mount, the one refusal that root obeys, so it cannot be deleted.
        File backing = tmp.newFolder("backing");
        new FileOutputStream(new File(backing, "b.wav")).close();
        File readOnly = new File(dir, "kept");
        readOnly.mkdir();
        // The bind mount makes kept a second view of backing, so the remount below can make it
        // read-only without touching dir.
        assertTrue("the folder is mounted read-only", run("mount", "--bind", backing.getPath(), readOnly.getPath()));
        try {
            assertTrue("the folder is mounted read-only", run("mount", "-o", "remount,bind,ro", readOnly.getPath()));
            File kept = new File(readOnly, "b.wav");
            MediaStoreProvider.addFile(activity, song);
            MediaStoreProvider.addFile(activity, kept);
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

            FileUtils.INSTANCE.deleteFiles(activity, new ArrayList<>(Arrays.asList(song.getAbsolutePath(), kept.getAbsolutePath())));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The deleted file's row is gone; the row of the file still on disk stays.
            assertFalse(song.exists());
            assertTrue(kept.exists());
            for (File file : new File[]{song, kept}) {
                try (Cursor rows = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                        null, "_data=?", new String[]{file.getAbsolutePath()}, null)) {
                    // The message names the file, so a failure shows which of the two files has
                    // the wrong count.
                    assertEquals(file.getName(), file == kept ? 1 : 0, rows.getCount());
                }
            }
        } finally {
            // Unmounts even when an assertion fails. Otherwise the mount would outlive the test
            // and the read-only b.wav could not be removed.
            run("umount", readOnly.getPath());
        }
    }

    private static boolean run(String... command) throws Exception {
        // inheritIO sends the command's output to the test's own console. Only exit code 0 counts
        // as success.
        return new ProcessBuilder(command).inheritIO().start().waitFor() == 0;
    }

    @Test
    public void renameOfAMissingFileAsksForAccess() {
        File missing = new File(dir, "missing.mp3");
        new FileOperationExecutor(activity, new CastSessionHelper(activity)).run(new RenameResultHandler(activity),
                new RenameFileAction.RenameFileArguments(missing, "other.mp3"));
        // A rename whose source is missing starts SafPermissionActivity to ask for access, and no
        // file is created under the new name.
        assertEquals(SafPermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(dir, "other.mp3").exists());
    }
}

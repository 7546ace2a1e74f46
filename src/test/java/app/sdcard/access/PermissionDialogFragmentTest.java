package app.sdcard.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Checks two things about storage access. First, the dialog's select action starts the system
 * folder-tree picker for a result and dismisses the dialog. Second,
 * PermissionChecker.renameDocument returns codes before any rename happens: 2 for a path with no
 * file, and 4 for an existing file that has no granted tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionDialogFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void selectOpensTheTreePickerAndCloses() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PermissionDialogFragment dialog = new PermissionDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "Dialog Fragment");
        // Idling lets the dialog transaction commit, so requireView() has a view.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.requireView().findViewById(ViewIds.txt_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker must have been started for a result from the activity, not merely started.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.getAction());
        // The dialog removes itself once the picker is launched.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void accessIsMissingOrUngranted() throws Exception {
        PermissionChecker checker = new PermissionChecker(Robolectric.setupActivity(AppCompatActivity.class));
        // A plain path to a file that does not exist gives 2.
        assertEquals(2, checker.renameDocument(new File(tmp.getRoot(), "gone.mp4").getPath(), "x.mp4"));
        // A file on no secondary storage volume has no granted tree.
        assertEquals(4, checker.renameDocument("file://" + tmp.newFile("here.mp4").getPath(), "x.mp4"));
    }
}

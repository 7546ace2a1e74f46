/*
 * Drives FileBrowserDialog inside a host activity. The dialog opens on a start folder passed
 * through its arguments, and the test waits for its listing. It then moves into a subfolder and
 * clicks a file row by hand. Finally it checks that the file's Uri reaches the host's
 * VideoActionsListener and that the dialog has left the fragment manager.
 */
package app.media.filepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main looper until the dialog shows a listing of dir (the loader works on its own thread). */
    private static void awaitListing(FileBrowserDialog dialog, File dir) throws InterruptedException {
        // The loop polls for up to 60 s and idles the main looper on each pass so that results
        // posted by the loader get delivered. It requires the adapter list, currentDir and the
        // shown path to agree on dir, so a listing left over from the previous folder cannot
        // satisfy a wait for the next one.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dialog.adapter != null && dialog.adapter.fileList != null && dir.equals(dialog.currentDir)
                    && dialog.pathView.getText().toString().equals(dir.getPath())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no listing of " + dir);
    }

    /**
     * fileList holds only the entries of the folder; the up row is not in it, which is why
     * getItemCount is one higher.
     */
    private static List<String> rows(FileBrowserDialog dialog) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < dialog.adapter.fileList.size(); i++) names.add(dialog.adapter.fileList.get(i).getName());
        return names;
    }

    /** A screen that takes the chosen file, as the video player does. */
    public static class Host extends FragmentActivity implements FileBrowserDialog.VideoActionsListener {
        /**
         * Stays null until the dialog reports a chosen file.
         */
        Uri chosen;

        @Override
        public void onFileChosen(Uri uri) {
            chosen = uri;
        }
    }

    @Test
    public void listsTheStartFolderFoldersFirstAndOpensAFolder() throws Exception {
        File root = tmp.getRoot();
        new File(root, "b.srt").createNewFile();
        new File(root, "A.ass").createNewFile();
        // Folders come before files, and each group is ordered ignoring case: "Movies" before
        // "zeta", "A.ass" before "b.srt".
        new File(root, "zeta").mkdirs();
        new File(root, "Movies").mkdirs();
        new File(root, "Movies/film.srt").createNewFile();
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        FileBrowserDialog dialog = new FileBrowserDialog();
        Bundle args = new Bundle();
        // The start folder is passed under this argument key.
        args.putString("KEY_START_PATH", root.getPath());
        dialog.setArguments(args);

        dialog.show(activity.getSupportFragmentManager(), "pick");
        awaitListing(dialog, root);

        assertEquals(List.of("Movies", "zeta", "A.ass", "b.srt"), rows(dialog));
        // Row 0 goes up; the others follow the list.
        assertEquals(5, dialog.adapter.getItemCount());
        assertEquals(FileBrowserDialog.TYPE_PARENT, dialog.adapter.getItemViewType(0));

        // navigateTo loads the new folder asynchronously, so the listing has to be awaited again.
        dialog.navigateTo(new File(root, "Movies"));
        awaitListing(dialog, new File(root, "Movies"));
        assertEquals(List.of("film.srt"), rows(dialog));

        // In open-file mode a file row is pickable: a click reports it and closes the picker.
        assertEquals(3, dialog.adapter.getItemViewType(1));
        RecyclerView list = dialog.getView().findViewById(android.R.id.list);
        // The holder is created and bound by hand with view type 3, at adapter position 1 (the
        // first entry after the up row), so the click does not wait for a layout pass.
        FileBrowserDialog.ItemHolder row = (FileBrowserDialog.ItemHolder) dialog.adapter.onCreateViewHolder(list, 3);
        dialog.adapter.onBindViewHolder(row, 1);
        row.onClick(row.itemView);
        // Idling lets the dismissal and the callback run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.fromFile(new File(root, "Movies/film.srt")), activity.chosen);
        // Once dismissed, the dialog can no longer be found under its tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("pick"));
    }
}

/*
 * Runs the app's delete, rename and lock flows against a removable card that the File API cannot
 * write, so each one must ask for the card's document tree and then work through it. insertCard
 * builds the card as a read-only bind mount of a backing folder, registers it as a storage volume
 * and makes a tree picker resolvable; ejectCard undoes the mount. Test files are written into
 * backing and scanned under the card path, so MediaStore and the app only see card paths. The
 * helpers run in order: songOnCard sets host, the first action asks for access, grantCard or
 * pickCard grants TREE, and the repeated action then goes through it.
 */
package app.details.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.FileOperation.Acitivity.SafPermissionActivity;
import com.android.newmusic.video.activity.LockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import app.library.browse.MusicScreens;
import app.library.browse.SongListFragment;
import app.lock.ui.SettingsStore;
import app.sdcard.access.PermissionDialogFragment;
import app.ui.ids.ViewIds;
import app.video.lock.LockViewModel;
import mediastore.MediaFiles;
import mediastore.SampleMedia;
import video.player.vqplayer.R;

/** A phone with a card: card files are deleted, renamed and locked through the document tree the user grants. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdCardTest.CardFolders.class)
public class SdCardTest extends MusicScreens {

    /**
     * The tree URI of the card's root on the external storage provider; pickCard returns it and
     * the tests expect it as the first persisted permission.
     */
    private static final Uri TREE = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:");
    /**
     * Static because the CardFolders shadow is a static class that Robolectric creates itself, so
     * static state is the only way it can read the current card folder.
     */
    private static File card;
    private File backing;
    private boolean readOnly;
    private Host host;

    /** The app's files folders as a phone with a card lists them: the primary one's, then the card's. */
    @Implements(className = "android.app.ContextImpl")
    public static class CardFolders extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The card entry is built from card and not from backing, so the app sees its card
            // files folder under the read-only path.
            return new File[]{getExternalFilesDir(type), new File(card, "Android/data/video.player.vqplayer/files" + (type == null ? "" : "/" + type))};
        }
    }

    /**
     * True only when the command starts and exits with status 0; any exception while starting or
     * waiting, such as a missing command, counts as failure.
     */
    private static boolean run(String... command) {
        try {
            return new ProcessBuilder(command).start().waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The system reaches the card's files in backing; the app sees them in card, which refuses the File API.
     * Only a read-only mount refuses root, so card is backing mounted read-only (the run needs the right to mount).
     */
    @Before
    public void insertCard() {
        backing = new File(tmp.getRoot(), "media_rw/1234-5678");
        card = new File(tmp.getRoot(), "storage/1234-5678");
        assertTrue(backing.mkdirs() && card.mkdirs());
        // The bind mount must succeed before the remount can make it read-only.
        boolean bound = run("mount", "--bind", backing.getPath(), card.getPath());
        readOnly = bound && run("mount", "-o", "remount,bind,ro", card.getPath());
        // A bind that could not be made read-only is unmounted at once, so a failing setup leaves
        // no writable mount behind before the assertion stops the test.
        if (bound && !readOnly) run("umount", card.getPath());
        assertTrue("the card is the read-only mount of its folder", readOnly);
        // The volume is registered with the backing path, the side the system writes through, and
        // is marked removable and mounted.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("public:179,1",
                backing, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setFsUuid("1234-5678").setIsRemovable(true).build());
        // The phone's document picker.
        ResolveInfo picker = new ResolveInfo();
        // Without this entry an ACTION_OPEN_DOCUMENT_TREE intent resolves to no activity in the
        // shadow package manager.
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), picker);
    }

    @After
    public void ejectCard() {
        // Unmounts only when insertCard left a mount; when the bind failed, or was already undone
        // in setup, there is nothing to remove.
        if (readOnly) run("umount", card.getPath());
    }

    /** The user picks the card in the tree picker the activity opened; the result comes back as Android delivers it. */
    private static void pickCard(Activity activity) {
        // Takes the activity's pending start-for-result and checks it is the tree picker before
        // answering it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The persistable flag in the result is what lets the app keep the grant, which the
        // callers then check as a persisted permission.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(TREE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /** The app asked for access to the card: its access screen, where the user grants the card's tree. */
    private void grantCard() throws Exception {
        // The app starts its access screen from host, so host must already be set by songOnCard.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals(SafPermissionActivity.class.getName(), asked.getComponent().getClassName());
        SafPermissionActivity screen = Robolectric.buildActivity(SafPermissionActivity.class, asked).setup().get();
        // The access screen first shows a dialog; its positive button leads to the tree picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the picker request is started before pickCard looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        pickCard(screen);
        assertEquals(TREE, context.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /** A song written on the card, listed in the Songs tab. */
    private RecyclerView songOnCard() throws Exception {
        // Written through backing because card is read-only; scanning card then records the song
        // under its card path.
        SampleMedia.wav(new File(backing, "Music/a song.wav"), 1000);
        MediaFiles.scan(context, card);
        SongListFragment songs = new SongListFragment();
        host = MusicScreens.host(songs);
        RecyclerView list = songs.requireView().findViewById(R.id.list);
        // Waits for the loader to fill the Songs list with the scanned title.
        await(() -> VideoLibraryTest.texts(list, R.id.txt_title).contains("a song"));
        return list;
    }

    private void songMenu(RecyclerView list, String title, int option) throws Exception {
        rowWithText(list, ViewIds.txt_title, title).findViewById(ViewIds.img_menu).performClick();
        MusicScreens.pick(host, option);
    }

    private void delete(RecyclerView list) throws Exception {
        // Opens the row menu of the one song and picks the delete action; the caller confirms the
        // dialog.
        songMenu(list, "a song", R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteAsksForTheCardThenGoesThroughTheTree() throws Exception {
        RecyclerView list = songOnCard();
        File song = new File(card, "Music/a song.wav");
        delete(list);
        // The first delete finds no granted tree and asks for one, so the song must still exist
        // afterwards.
        grantCard();
        assertTrue(song.exists());
        // The second delete runs with the tree granted and is expected to remove both the file and
        // its MediaStore row.
        delete(list);
        await(() -> !song.exists());
        try (Cursor row = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{song.getPath()}, null)) {
            // No row with the song's card path is left in MediaStore.
            assertEquals(0, row.getCount());
        }
    }

    private void rename(RecyclerView list) throws Exception {
        songMenu(list, "a song", R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name)).setText("b song");
        // Confirms the new name; whether it is applied depends on whether the tree is already
        // granted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void renameAsksForTheCardThenGoesThroughTheTree() throws Exception {
        RecyclerView list = songOnCard();
        File a = new File(card, "Music/a song.wav"), b = new File(card, "Music/b song.wav");
        rename(list);
        grantCard();
        // As with delete, the first rename only triggers the access request and leaves the file as
        // it was.
        assertTrue(a.exists());
        rename(list);
        await(() -> b.exists());
        assertFalse(a.exists());
        try (Cursor row = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "_data=? OR _data=?", new String[]{a.getPath(), b.getPath()}, null)) {
            // The first matching MediaStore row carries b's path, so the entry followed the file.
            assertTrue(row.moveToFirst());
            assertEquals(b.getPath(), row.getString(0));
        }
    }

    @Test
    public void lockAsksOnceThenGoesThroughTheTree() throws Exception {
        SampleMedia.mp4(new File(backing, "Movies/v.mp4"), 3, 16, 16);
        MediaFiles.scan(context, card);
        // The lock checks a drawn pattern against this pass; the cells drawn below, 0, 1, 2 and 5,
        // are the same digits.
        SettingsStore.Companion.getInstance(context).setPass("0125");
        DetailsFragment folder = DetailsFragment.newInstance(new File(card, "Movies").getPath(), "Movies");
        host = MusicScreens.host(folder);
        RecyclerView videos = folder.requireView().findViewById(R.id.list);
        await(() -> FolderBrowserTest.row(videos, "v.mp4") != null);
        FolderBrowserTest.row(videos, "v.mp4").findViewById(ViewIds.img_menu).performClick();
        MusicScreens.pick(host, R.id.action_lock);
        // The lock action starts LockActivity from host; it is built from that very intent.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        LockViewModel model = new ViewModelProvider(lock).get(LockViewModel.class);

        // No tree yet: the lock asks for the card.
        VideoLockTest.draw(lock.findViewById(R.id.patternlockView), 0, 1, 2, 5);
        // With no tree yet the lock does not load and shows its permission dialog under the
        // "Dialog Fragment" tag.
        await(() -> Boolean.FALSE.equals(model.getLoaded().getValue()) && lock.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") != null);
        PermissionDialogFragment ask = (PermissionDialogFragment) lock.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        // Selecting in the dialog starts the tree picker on the lock activity itself, so pickCard
        // answers it there.
        ask.requireView().findViewById(R.id.txt_select).performClick();
        pickCard(lock);
        assertEquals(TREE, context.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // The next lock renames the video in place through the tree.
        VideoLockTest.draw(lock.findViewById(R.id.patternlockView), 0, 1, 2, 5);
        // With the tree granted the second draw completes the lock and the activity finishes
        // without asking again.
        await(lock::isFinishing);
        assertNull(lock.getSupportFragmentManager().findFragmentByTag("Dialog Fragment"));
        File[] left = new File(card, "Movies").listFiles();
        assertEquals(1, left.length);
        // The video is renamed in place and not moved: one file stays in Movies, now carrying the
        // lock suffix.
        assertTrue(left[0].getName().endsWith(".@__@"));
        // The "locks" preferences map the locked name back to the original file name.
        assertEquals("v.mp4", context.getSharedPreferences("locks", 0).getString(left[0].getName(), null));
    }
}

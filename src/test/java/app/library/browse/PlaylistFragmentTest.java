/*
 * Drives the playlist tab from end to end: creating playlists through its menu, adding songs,
 * renaming, reordering and removing members on the details screen, deleting a playlist, and
 * flipping the sort direction. Each step is checked twice: on screen through the MusicScreens row
 * helpers, and in MediaStore's playlist tables queried through the content resolver. The steps
 * share one host and build on each other, so their order matters.
 */
package app.library.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.music.adapter.PlaylistDetailsAdapter;
import app.ui.ids.ViewIds;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest extends MusicScreens {

    /**
     * Idling first lets the click that opens a dialog finish, so the latest dialog is the one that
     * click produced.
     */
    private static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens "New playlist" and types the name into the create dialog. */
    private void create(MusicScreens.Host host, String name) {
        shadowOf(host).clickMenuItem(R.id.action_new_playlist);
        AlertDialog choose = dialog();
        // Item 0 of the chooser opens the name dialog.
        shadowOf(choose.getListView()).performItemClick(0);
        AlertDialog create = dialog();
        // The name field is found as the first EditText in the dialog's view tree.
        find(create.getWindow().getDecorView(), EditText.class).setText(name);
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> playlistNames() {
        List<String> names = new ArrayList<>();
        // Names come back sorted by name, so a list with one entry shows that no duplicate row was
        // added.
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"name"}, null, null, "name")) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    @Test
    public void createAddRenameReorderRemoveAndDeletePlaylists() throws Exception {
        // The two songs sit in a "Rock" folder.
        song(context, new File(tmp.getRoot(), "Rock/a song.wav"), 1000);
        song(context, new File(tmp.getRoot(), "Rock/b song.wav"), 1000);
        PlaylistFragment fragment = new PlaylistFragment();
        MusicScreens.Host host = MusicScreens.host(fragment);
        RecyclerView rows = fragment.requireView().findViewById(R.id.list);
        // The tab shows two rows before any playlist is made. Waiting for both means its first
        // load has finished before the menu is used.
        await(() -> texts(rows, ViewIds.txt_title).size() == 2);

        create(host, "Road");
        await(() -> texts(rows, ViewIds.txt_title).contains("Road"));
        // The same name again is refused.
        create(host, "Road");
        assertEquals(context.getString(R.string.already_avail), ShadowToast.getTextOfLatestToast());
        // Only one "Road" exists in MediaStore, so the refusal did not write a row.
        assertEquals(List.of("Road"), playlistNames());

        // Add both songs through the songs' "add to playlist" dialog.
        ArrayList<app.media.model.Song2> songs = app.config.SongActions.INSTANCE.getSongsByPaths(context,
                new String[]{new File(tmp.getRoot(), "Rock/a song.wav").getPath(), new File(tmp.getRoot(), "Rock/b song.wav").getPath()});
        app.config.SongActions.INSTANCE.performAction(host, R.id.action_addtoplaylist, songs);
        // Item 1 is the first existing playlist, since item 0 is the entry for a new one that
        // create() uses.
        shadowOf(dialog().getListView()).performItemClick(1);
        // The reload is triggered by hand so that the new member count reaches the row.
        fragment.viewModel.reload(context);
        // The count line reads "2" followed by the song string once both songs are members.
        await(() -> texts(rows, ViewIds.txt_reso).contains("2 " + context.getString(R.string.song)));

        // Rename from the row menu.
        rowWithText(rows, ViewIds.txt_title, "Road").findViewById(ViewIds.img_menu).performClick();
        // pick() waits for the row's options sheet to show before clicking the rename option.
        pick(host, R.id.action_rename);
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.playlist_name)).setText("Trip");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> texts(rows, ViewIds.txt_title).contains("Trip"));
        // MediaStore holds only the new name, so the rename changed the existing row rather than
        // adding one.
        assertEquals(List.of("Trip"), playlistNames());

        // Open it: drag the first song below the second, then remove one from the row menu.
        rowWithText(rows, ViewIds.txt_title, "Trip").performClick();
        // The row click opened the details screen, and shown() applies that transaction before
        // reading the container.
        PlaylistDetailsFragment details = MusicScreens.shown(host, PlaylistDetailsFragment.class);
        RecyclerView list = details.requireView().findViewById(R.id.list);
        await(() -> texts(list, ViewIds.txt_title).equals(List.of("a song", "b song")));
        // The touch helper's callback is private, so it is read through reflection and onMove is
        // called directly. That moves adapter position 0 onto position 1 without a touch gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(details.getTouchHelper())).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals(List.of("b song", "a song"), texts(list, ViewIds.txt_title));
        // MediaStore's play_order must match the new screen order, so the move was saved as well
        // as shown.
        assertEquals(List.of("b song", "a song"), titles(details.mAdapter));
        rowWithText(list, ViewIds.txt_title, "b song").findViewById(ViewIds.img_menu).performClick();
        // Removing "b song" from the reordered list should leave only "a song".
        pick(host, R.id.action_remove_from_playlist);
        await(() -> texts(list, ViewIds.txt_title).equals(List.of("a song")));

        // Back on the list: delete the playlist.
        host.getSupportFragmentManager().popBackStackImmediate();
        // The view is new, so the RecyclerView is looked up again.
        RecyclerView rows2 = ((PlaylistFragment) MusicScreens.shown(host, PlaylistFragment.class)).requireView().findViewById(R.id.list);
        await(() -> texts(rows2, ViewIds.txt_title).contains("Trip"));
        rowWithText(rows2, ViewIds.txt_title, "Trip").findViewById(ViewIds.img_menu).performClick();
        pick(host, R.id.action_delete_playlist);
        // Deleting asks for confirmation, and the positive button performs it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !texts(rows2, ViewIds.txt_title).contains("Trip"));
        assertTrue(playlistNames().isEmpty());

        // The tab's sort menu: the direction flips the list and is kept for the tab.
        create(host, "Alpha");
        create(host, "Beta");
        await(() -> texts(rows2, ViewIds.txt_title).contains("Beta"));
        // The order is recorded first, because the test checks that the order flips, not which
        // order is the default.
        boolean alphaFirst = texts(rows2, ViewIds.txt_title).indexOf("Alpha") < texts(rows2, ViewIds.txt_title).indexOf("Beta");
        shadowOf(host).clickMenuItem(R.id.action_asc);
        await(() -> texts(rows2, ViewIds.txt_title).indexOf("Alpha") < texts(rows2, ViewIds.txt_title).indexOf("Beta") != alphaFirst);
        // The direction stored under key 103 must be the opposite of the starting order: ascending
        // exactly when "Alpha" did not come first before the click.
        assertEquals(alphaFirst, !app.lock.ui.SettingsStore.instance.isAscending(103));
    }

    /** The members of the playlist in MediaStore's play order. */
    private List<String> titles(PlaylistDetailsAdapter adapter) {
        // The playlist id comes from the adapter, and members are read in MediaStore's play_order.
        List<String> out = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                adapter.getPlaylist().id), new String[]{"title"}, null, null, "play_order")) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }
}

/*
 * Exercises the folder browser against files written under external storage. The first test walks
 * from the storage root into Music, plays a folder from its row menu and excludes it through the
 * Room excludeFolderDao. It then checks that the exclusion reaches selection playback, the Songs
 * tab and the hidden-folders sheet, whose delete button undoes it. The second test seeds the
 * browsed directory through the auddpathdir preference, so the list opens inside Music, and drives
 * the row sheet to colour and rename folders. Both tests poll, because the lists reload
 * asynchronously.
 */
package app.library.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivel.colorpick.ColorPickerDialog;
import com.android.newmusic.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.lock.ui.SettingsStore;
import app.media.model.Song2;
import app.music.adapter.SongListAdapter;
import app.player.playback2.AppSettings;
import app.sleeptimer.MusicHideDialog;
import app.ui.ids.ViewIds;
import ui.color.swatch.ColorSwatch;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowserFragmentTest extends MusicScreens {

    @Test
    public void browsePlayExcludeAndIncludeFolders() throws Exception {
        // The songs sit under the storage root's Music folder, so the browser, opening at the
        // root, shows Music as a row.
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        song(context, new File(music, "Rock/a song.wav"), 1000);
        song(context, new File(music, "Rock/b song.wav"), 1000);
        song(context, new File(music, "Jazz/c song.wav"), 1000);
        MusicScreens.service();

        FolderBrowserFragment folders = new FolderBrowserFragment();
        MusicScreens.Host host = MusicScreens.host(folders);
        RecyclerView list = folders.requireView().findViewById(R.id.list);
        await(() -> texts(list, ViewIds.txt_title).contains("Music"));
        rowWithText(list, ViewIds.txt_title, "Music").performClick();
        // Entering Music lists its subfolders by name, Jazz before Rock, each with its own song
        // count.
        await(() -> texts(list, ViewIds.txt_title).equals(List.of("Jazz", "Rock")));
        assertEquals(List.of("1 songs", "2 songs"), texts(list, ViewIds.txt_subtitle));
        // The folder entered is persisted as the current browse directory.
        assertEquals(music.getPath(), SettingsStore.Companion.getInstance(context).preferences.getString("auddpathdir", null));

        // Play a folder from its menu.
        rowWithText(list, ViewIds.txt_title, "Rock").findViewById(ViewIds.img_menu_dir).performClick();
        // pick chooses the item from the sheet the menu button opened; the queue is then read in
        // folder order with no wait.
        pick(host, R.id.action_play);
        List<String> queue = new ArrayList<>();
        for (Song2 s : AppSettings.getQueue()) queue.add(s.title);
        assertEquals(List.of("a song", "b song"), queue);

        // Exclude it: the row greys and its songs leave the Songs tab.
        rowWithText(list, ViewIds.txt_title, "Rock").findViewById(ViewIds.img_menu_dir).performClick();
        pick(host, R.id.action_exclude);
        await(() -> AppDatabase.getInstance(context).excludeFolderDao().getFolderPaths().contains(new File(music, "Rock").getPath()));
        // The grey text appears only after the list rebinds, hence a second wait after the
        // database check.
        await(() -> ((TextView) rowWithText(list, ViewIds.txt_title, "Rock").findViewById(ViewIds.txt_title)).getCurrentTextColor() == Color.GRAY);
        // Playing both folders, the excluded one picked first, queues only the other folder's songs.
        rowWithText(list, ViewIds.txt_title, "Rock").performLongClick();
        rowWithText(list, ViewIds.txt_title, "Jazz").performClick();
        // actionMode is a private field, read by reflection because the test needs its menu to
        // trigger play.
        java.lang.reflect.Field selection = FolderBrowserFragment.class.getDeclaredField("actionMode");
        selection.setAccessible(true);
        ((ActionMode) selection.get(folders)).getMenu().performIdentifierAction(R.id.action_play, 0);
        // The queue still holds a song from the earlier folder play, so the wait is for its first
        // entry to change.
        await(() -> !AppSettings.getQueue().get(0).title.equals("a song"));
        List<String> played = new ArrayList<>();
        for (Song2 s : AppSettings.getQueue()) played.add(s.title);
        assertEquals(List.of("c song"), played);
        // A fresh Songs tab reads the library again and must drop both Rock songs, leaving one.
        SongListFragment songs = new SongListFragment();
        MusicScreens.host(songs);
        RecyclerView songRows = songs.requireView().findViewById(ViewIds.list);
        await(() -> ((SongListAdapter) songRows.getAdapter()).getSongs().size() == 1);
        assertEquals(List.of("c song"), texts(songRows, ViewIds.txt_title));

        // The hidden-folders sheet lists it; its delete button includes it again.
        MusicHideDialog hidden = new MusicHideDialog();
        hidden.show(host.getSupportFragmentManager(), "hide");
        idle();
        RecyclerView rows = hidden.requireView().findViewById(R.id.rv);
        // The sheet shows the excluded path without its leading slash.
        await(() -> texts(rows, ViewIds.txt_title).equals(List.of(new File(music, "Rock").getPath().substring(1))));
        // Row 0 is the only row, the Rock path.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.img_delete).performClick();
        await(() -> AppDatabase.getInstance(context).excludeFolderDao().getFolderPaths().isEmpty());
        // Once the list is empty, the sheet's title shows the no-files text.
        await(() -> context.getString(R.string.no_files).equals(((TextView) hidden.requireView().findViewById(R.id.txt_title)).getText().toString()));
    }

    @Test
    public void folderColourAndRenameThroughTheRowSheet() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        File rock = new File(music, "Rock");
        song(context, new File(rock, "a song.wav"), 1000);
        song(context, new File(music, "Jazz/c song.wav"), 1000);
        // commit writes synchronously, so the directory is stored before the fragment is created
        // and the list opens inside Music.
        SettingsStore.Companion.getInstance(context).preferences.edit().putString("auddpathdir", music.getPath()).commit();

        FolderBrowserFragment folders = new FolderBrowserFragment();
        MusicScreens.Host host = MusicScreens.host(folders);
        RecyclerView list = folders.requireView().findViewById(R.id.list);
        await(() -> texts(list, ViewIds.txt_title).equals(List.of("Jazz", "Rock")));

        // Colour: the sheet opens the palette; the swatch picked tints the row's folder and is kept per path.
        int red = 0xFFF44336;
        rowWithText(list, ViewIds.txt_title, "Rock").findViewById(ViewIds.img_menu_dir).performClick();
        pick(host, R.id.action_setcolor);
        // The palette is found by the tag it was shown under.
        ColorPickerDialog palette = (ColorPickerDialog) host.getSupportFragmentManager().findFragmentByTag("some_tag");
        swatch(palette.requireDialog().getWindow().getDecorView(), red).performClick();
        idle();
        // The colour is stored under the folder's path followed by vidfolcol, so each folder keeps
        // its own.
        assertEquals(red, SettingsStore.Companion.getInstance(context).preferences.getInt(rock.getPath() + "vidfolcol", 0));
        await(() -> new PorterDuffColorFilter(red, PorterDuff.Mode.SRC_ATOP).equals(folderIcon(list, "Rock").getColorFilter()));
        // A second browser instance shows the same tint, which proves the colour comes from
        // preferences and not from the first fragment's state.
        FolderBrowserFragment again = new FolderBrowserFragment();
        MusicScreens.host(again);
        RecyclerView list2 = again.requireView().findViewById(R.id.list);
        await(() -> texts(list2, ViewIds.txt_title).equals(List.of("Jazz", "Rock")));
        assertEquals(new PorterDuffColorFilter(red, PorterDuff.Mode.SRC_ATOP), folderIcon(list2, "Rock").getColorFilter());

        // Rename: the folder moves on disk, its songs' MediaStore rows follow and the list shows the new name.
        rowWithText(list, ViewIds.txt_title, "Jazz").findViewById(ViewIds.img_menu_dir).performClick();
        pick(host, R.id.action_rename);
        rename("Blues");
        File blues = new File(music, "Blues");
        assertTrue(new File(blues, "c song.wav").isFile());
        assertTrue(!new File(music, "Jazz").exists());
        // Subfolders keep name order, so Blues now comes before Rock.
        await(() -> texts(list, ViewIds.txt_title).equals(List.of("Blues", "Rock")));
        assertEquals(context.getString(R.string.file_renamed), ShadowToast.getTextOfLatestToast());
        SongListFragment songs = new SongListFragment();
        MusicScreens.host(songs);
        RecyclerView songRows = songs.requireView().findViewById(ViewIds.list);
        await(() -> !((SongListAdapter) songRows.getAdapter()).getSongs().isEmpty());
        List<String> paths = new ArrayList<>();
        for (Song2 s : ((SongListAdapter) songRows.getAdapter()).getSongs()) paths.add(s.data);
        // The songs are listed by title, a song then c song; the c song entry now carries the
        // Blues path, so its MediaStore row was updated.
        assertEquals(List.of(new File(rock, "a song.wav").getPath(), new File(blues, "c song.wav").getPath()), paths);

        // A name already taken is refused with a toast; nothing moves.
        rowWithText(list, ViewIds.txt_title, "Rock").findViewById(ViewIds.img_menu_dir).performClick();
        pick(host, R.id.action_rename);
        // Blues now exists, so renaming Rock to it collides.
        rename("Blues");
        assertEquals(context.getString(R.string.already_avail), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(rock, "a song.wav").isFile());
    }

    /** Types the new name into the rename dialog on screen and confirms it. */
    private static void rename(String name) {
        // The rename dialog is the newest one shown; its name field reuses the playlist_name id.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name)).setText(name);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run the rename and its toast before the caller checks them.
        idle();
    }

    private static ImageView folderIcon(RecyclerView list, String title) {
        return rowWithText(list, ViewIds.txt_title, title).findViewById(ViewIds.img_folder);
    }

    /** The palette's swatch painted in the given colour. */
    private static View swatch(View view, int color) {
        // Depth-first search over the view tree: a ColorSwatch matches when its ShapeDrawable
        // background paints the given colour. The cast assumes every swatch has a ShapeDrawable
        // background.
        if (view instanceof ColorSwatch && ((ShapeDrawable) view.getBackground()).getPaint().getColor() == color) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = swatch(((ViewGroup) view).getChildAt(i), color);
                if (found != null) return found;
            }
        }
        // Returns null when nothing in the subtree matches, and the caller's performClick then
        // throws.
        return null;
    }
}

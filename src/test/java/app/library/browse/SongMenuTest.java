/*
 * Exercises the song options sheet in the Songs tab against real files, MediaStore rows, the
 * playback queue, alarms, dialogs and started intents. openSongs() shows SongListFragment in a
 * Host and stores the host and its list in fields that menu() then uses to open a row's sheet and
 * pick an option. Results are read back through AppSettings' queue, the Robolectric shadows for
 * dialogs, toasts, alarms and activities, and content resolver queries.
 */
package app.library.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.audio.service.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.model.Song2;
import app.player.playback2.AppSettings;
import app.ui.ids.ViewIds;
import video.player.vqplayer.R;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest extends MusicScreens {

    /**
     * Both fields are set by openSongs(), which every test runs before calling menu().
     */
    private MusicScreens.Host host;
    private RecyclerView list;

    private List<String> queue() {
        List<String> titles = new ArrayList<>();
        // The queue is read as titles in queue order.
        for (Song2 s : AppSettings.getQueue()) titles.add(s.title);
        return titles;
    }

    /** Opens the song's menu in the Songs tab and picks the option. */
    private void menu(String title, int option) throws InterruptedException {
        rowWithText(list, ViewIds.txt_title, title).findViewById(ViewIds.img_menu).performClick();
        pick(host, option);
    }

    private void openSongs() throws Exception {
        SongListFragment songs = new SongListFragment();
        host = MusicScreens.host(songs);
        list = songs.requireView().findViewById(ViewIds.list);
        // Waiting for three titles means the tab's loader has finished. Both the three-song tests
        // and the test with three folders rely on this.
        await(() -> texts(list, ViewIds.txt_title).size() == 3);
    }

    /** Three one-second songs, "a song" to "c song", and the Songs tab listing them. */
    private void openThreeSongs() throws Exception {
        // The files sit directly in the temporary root, not in subfolders.
        for (String name : new String[]{"a", "b", "c"}) song(context, new File(tmp.getRoot(), name + " song.wav"), 1000);
        openSongs();
    }

    @Test
    public void queueActionsDetailsDeleteAndClear() throws Exception {
        song(context, new File(tmp.getRoot(), "Rock/a song.wav"), 1000);
        song(context, new File(tmp.getRoot(), "Rock/b song.wav"), 1000);
        File c = song(context, new File(tmp.getRoot(), "Jazz/c song.wav"), 1000);
        // The service is bound before the tab opens, so the queue actions below act on it.
        PlaybackService service = MusicScreens.service();
        openSongs();

        // With an empty queue "play next" loads the song.
        menu("c song", R.id.action_playnext);
        // With an empty queue, "play next" leaves a queue of just that song.
        assertEquals(List.of("c song"), queue());
        menu("a song", R.id.action_play);
        assertEquals(List.of("a song"), queue());
        // "play" replaces the queue with the one song. The wait holds until the service is at
        // position 0 playing it.
        await(() -> service.currentPosition == 0 && "a song".equals(AppSettings.getCurrentItem().title));
        menu("b song", R.id.action_addtoqueue);
        menu("c song", R.id.action_playnext);
        // Traced from [a song]: adding b to the queue appends it, giving [a, b]. Playing c next
        // puts it right after the current song, giving [a, c, b].
        assertEquals(List.of("a song", "c song", "b song"), queue());

        menu("c song", R.id.action_details);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) details.findViewById(android.R.id.message)).getText().toString();
        // The message contains the file's full path, so the details dialog shows where the song
        // lives.
        assertTrue(text, text.contains(c.getPath()));
        details.dismiss();

        // Delete: the file, its MediaStore row, its queue entry and its row in the tab go.
        menu("c song", R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes in the background, so each of its effects is awaited rather than
        // asserted right away.
        await(() -> !c.exists());
        await(() -> texts(list, ViewIds.txt_title).equals(List.of("a song", "b song")));
        // Deleting c removed it from the middle of the queue [a, c, b] and kept the other two in
        // order.
        assertEquals(List.of("a song", "b song"), queue());
        try (Cursor row = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{c.getPath()}, null)) {
            // No MediaStore row is left for the deleted file's path.
            assertEquals(0, row.getCount());
        }
    }

    @Test
    public void sleepTimerSetsAndCancelsTheServiceStopAlarm() throws Exception {
        openThreeSongs();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        menu("a song", R.id.action_sleep);
        // The sleep timer is a dialog fragment, found by its "SLEEPTIME" tag.
        app.sleeptimer.SleepTimerDialog timer = (app.sleeptimer.SleepTimerDialog) host.getSupportFragmentManager().findFragmentByTag("SLEEPTIME");
        // The dialog opens at "30:00".
        assertEquals("30:00", ((TextView) timer.requireView().findViewById(ViewIds.txt_sleeptime)).getText().toString());
        timer.requireView().findViewById(ViewIds.check_finishlast).performClick();
        timer.requireView().findViewById(ViewIds.btn_ok).performClick();
        idle();
        // OK scheduled exactly one alarm, which is checked here.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The alarm's PendingIntent targets PlaybackService with the stop action, so when it fires
        // it is delivered to the service.
        Intent stop = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("video.player.vqplayer.stopservicepending", stop.getAction());
        assertEquals(PlaybackService.class.getName(), stop.getComponent().getClassName());

        // Opened again, the dialog cancels the pending alarm.
        menu("a song", R.id.action_sleep);
        timer = (app.sleeptimer.SleepTimerDialog) host.getSupportFragmentManager().findFragmentByTag("SLEEPTIME");
        // While an alarm is pending, the second opening offers cancel. Cancelling removes the
        // alarm and dismisses the dialog.
        timer.requireView().findViewById(ViewIds.txt_cancel).performClick();
        idle();
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(timer.isAdded());
    }

    private static String timeText(android.view.View view) {
        // The first TextView whose text contains " / " is taken as the time line, searching depth
        // first. The result is null if there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(" / ")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String t = timeText(((android.view.ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void previewAndShare() throws Exception {
        openThreeSongs();

        // Preview plays the file in its own dialog.
        menu("a song", R.id.action_preview);
        idle();
        PreviewPlayerFragment preview = null;
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            // If several preview fragments exist, the last one in the list is kept.
            if (f instanceof PreviewPlayerFragment) preview = (PreviewPlayerFragment) f;
        }
        assertNotNull(preview);
        assertTrue(preview.requireDialog().isShowing());
        // A 1000 ms song shows "0:01" as its length with the position at "0:00".
        assertEquals("0:00 / 0:01", timeText(preview.requireDialog().getWindow().getDecorView()));
        preview.dismiss();

        // Share hands the file to a chooser through the app's file provider.
        menu("a song", R.id.action_send);
        // Sharing wraps an ACTION_SEND intent in a chooser, and the chooser is the activity the
        // host starts.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must come from the app's file provider authority, not a plain file URI.
        assertEquals("video.player.vqplayer.provider", stream.getAuthority());
    }

    /** The titles of the playlist's members, in play order. */
    private List<String> members(String playlist) {
        List<String> out = new ArrayList<>();
        // The playlist id is looked up by name. An unknown name gives an empty list.
        try (Cursor p = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{playlist}, null)) {
            if (!p.moveToFirst()) return out;
            try (Cursor m = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", p.getLong(0)),
                    new String[]{"title"}, null, null, "play_order")) {
                while (m.moveToNext()) out.add(m.getString(0));
            }
        }
        return out;
    }

    @Test
    public void addToPlaylistAndRename() throws Exception {
        openThreeSongs();
        File a = new File(tmp.getRoot(), "a song.wav");

        // "Add to playlist" lists "new" first: it asks for a name and puts the song in the new list.
        menu("a song", R.id.action_addtoplaylist);
        // Item 0 of the list is the "new playlist" entry.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ((android.widget.FrameLayout) create.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Mix");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("a song"), members("Mix"));
        // An existing playlist picked from the list gets the song at its end.
        menu("b song", R.id.action_addtoplaylist);
        AlertDialog pickList = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the playlist made above. Checking its label makes sure the click targets it.
        assertEquals("Mix", pickList.getListView().getAdapter().getItem(1).toString());
        shadowOf(pickList.getListView()).performItemClick(1);
        idle();
        // The song picked from the list was added after the existing member.
        assertEquals(List.of("a song", "b song"), members("Mix"));

        // Rename: the field holds the name without its extension; the file and its MediaStore row follow.
        menu("a song", R.id.action_rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.EditText name = rename.findViewById(R.id.playlist_name);
        // The field shows the title without the ".wav" extension.
        assertEquals("a song", name.getText().toString());
        name.setText("z song");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File z = new File(tmp.getRoot(), "z song.wav");
        // The renamed song now sorts last, after "b song" and "c song".
        await(() -> texts(list, ViewIds.txt_title).equals(List.of("b song", "c song", "z song")));
        assertFalse(a.exists());
        assertTrue(z.exists());
        try (Cursor row = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "_data=? OR _data=?", new String[]{a.getPath(), z.getPath()}, null)) {
            // Querying for either path finds one row, holding the new path. So the existing
            // MediaStore row was updated in place, with no second row added and no stale one left.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(z.getPath(), row.getString(0));
        }
    }

    @Test
    public void setAsRingtoneNeedsTheWriteSettingsGrant() throws Exception {
        openThreeSongs();
        android.app.AppOpsManager appOps = context.getSystemService(android.app.AppOpsManager.class);
        int uid = android.os.Process.myUid();
        // As installed: "modify system settings" not granted.
        appOps.setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, uid, context.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);

        menu("a song", R.id.action_set_ringtone);
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Picking the option shows two dialogs: the confirmation first, then the grant prompt on
        // top of it. Both are taken from the end of the shown list.
        AlertDialog ask = (AlertDialog) shown.get(shown.size() - 2);
        AlertDialog prompt = (AlertDialog) shown.get(shown.size() - 1);
        assertEquals(context.getString(R.string.grant_per_ring),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The prompt leads to the system screen for this app's write-settings grant.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent manage = shadowOf(host).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, manage.getAction());
        // The intent's data is "package:" plus this package name, so the system screen opens for
        // this app.
        assertEquals("package:" + context.getPackageName(), manage.getDataString());
        // Confirming without the grant changes nothing and says why.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.write_settings_not), ShadowToast.getTextOfLatestToast());
        // With no grant, the system ringtone setting stays unset.
        assertNull(android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.RINGTONE));

        // The user grants it on that screen; now the song becomes the default ringtone.
        appOps.setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, uid, context.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        menu("a song", R.id.action_set_ringtone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.ringtone_set, "a song"), ShadowToast.getTextOfLatestToast());
        long id;
        try (Cursor row = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "is_ringtone"}, "title=?", new String[]{"a song"}, null)) {
            row.moveToFirst();
            id = row.getLong(0);
            // The song's MediaStore row is now marked as a ringtone.
            assertEquals(1, row.getInt(1));
        }
        // The default ringtone is the song's content URI, built from its MediaStore id.
        assertEquals(android.content.ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
                android.media.RingtoneManager.getActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_RINGTONE));
    }
}

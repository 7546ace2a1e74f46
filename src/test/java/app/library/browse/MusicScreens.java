/*
 * Shared setup and helpers for the Robolectric screen tests. Each test starts with the app's
 * static singletons cleared. It puts audio files on disk and registers them through MediaFiles,
 * shows a fragment in Host, and polls the main looper until the screen's loaders catch up. The
 * list helpers lay out a RecyclerView before reading its rows, so all text checks go through
 * rows(). pick() and await() both give up after 60 seconds of real time with an AssertionError.
 */
package app.library.browse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.newmusic.audio.service.PlaybackService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.player.playback2.AppSettings;
import mediastore.MediaFiles;
import mediastore.SampleMedia;

/** What the screen tests share: a fresh process, a host activity, songs on disk, waiting for the loaders, the options sheet. */
public abstract class MusicScreens {

    /**
     * Each test gets a new root directory, and the song helpers write their files under it, so
     * file paths differ from test to test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same Robolectric application that subclasses pass to song(), tagged() and their
     * MediaStore queries.
     */
    protected final Context context = RuntimeEnvironment.getApplication();

    /** A plain screen that holds one fragment, as MainActivity's container does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container takes the fragmentContainer id because host(), shown() and the
            // screens' own navigation all look up the current fragment by that id.
            android.widget.FrameLayout container = new android.widget.FrameLayout(this);
            container.setId(video.player.vqplayer.R.id.fragmentContainer);
            setContentView(container);
        }
    }

    /** A fresh process: the app's static singletons (settings store, Room, the bound service) start over. */
    @Before
    public void fresh() {
        app.lock.ui.SettingsStore.instance = null;
        com.android.newmusic.db.AppDatabase.instance = null;
        // The service reference is cleared before each test so that only a test that calls
        // service() has one.
        AppSettings.service = null;
    }

    @After
    public void unbind() {
        // The service is cleared after each test too, so a service built by service() does not
        // carry into the next test.
        AppSettings.service = null;
    }

    /**
     * setup() drives the activity through create, start and resume before the fragment is added.
     * commitNow() attaches it at once under the tag "f", and idle() then runs what the fragment
     * posted to the main looper. Work on background dispatchers still needs await().
     */
    public static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(video.player.vqplayer.R.id.fragmentContainer, fragment, "f").commitNow();
        idle();
        return host;
    }

    /** Writes a silent WAV of the given length and adds it to the MediaStore stand-in. */
    static File song(Context context, File file, int millis) throws Exception {
        // The WAV exists on disk before MediaFiles.add reads it.
        SampleMedia.wav(file, millis);
        MediaFiles.add(context, file);
        return file;
    }

    /**
     * Writes a silent MP3 of the given number of frames (26.1 ms each) with ID3 tags (pairs of
     * FieldKey and text) and adds it to the MediaStore stand-in, which reads the tags from the file.
     */
    static File tagged(Context context, File file, int frames, Object... tags) throws Exception {
        SampleMedia.mp3(file, frames);
        // jaudiotagger reopens the MP3 just written, so the tags are added to real frames.
        org.jaudiotagger.audio.AudioFile audio = org.jaudiotagger.audio.AudioFileIO.read(file);
        org.jaudiotagger.tag.Tag tag = audio.getTagOrCreateAndSetDefault();
        // Tags are read as alternating key and value, for example (ARTIST, "x", ALBUM, "y"). An
        // odd count throws ArrayIndexOutOfBoundsException on the last key, and a wrong type throws
        // ClassCastException.
        for (int i = 0; i < tags.length; i += 2) tag.setField((org.jaudiotagger.tag.FieldKey) tags[i], (String) tags[i + 1]);
        // commit() writes the tags into the file before MediaFiles.add, so the file is already
        // tagged when it is added.
        audio.commit();
        MediaFiles.add(context, file);
        return file;
    }

    /** The playback service as BaseActivity binds it (started, then its binder published). */
    static PlaybackService service() {
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // The binder from onBind is handed to the app's connection callback the way a real bind
        // would deliver it. The component name and the wrapper's constructor argument are both
        // null.
        new AppSettings.ServiceConnectionWrapper(null).onServiceConnected(null, service.onBind(null));
        return service;
    }

    /** The fragment now shown in the container (a details screen a row opened). */
    static <T extends Fragment> T shown(Host host, Class<T> type) {
        // Idling first applies pending fragment transactions, such as the one a row click posts.
        // If a different fragment is shown, cast() throws ClassCastException.
        idle();
        return type.cast(host.getSupportFragmentManager().findFragmentById(video.player.vqplayer.R.id.fragmentContainer));
    }

    /** Picks the option with the given id in the options sheet on screen. */
    public static void pick(AppCompatActivity host, int optionId) throws InterruptedException {
        com.android.newmusic.options.sheet.OptionsBottomSheet sheet = null;
        // The sheet is shown asynchronously, so the loop idles and sleeps 10 ms until one appears
        // or 60 seconds pass. If several sheets are found, the last one in the fragment list wins.
        for (long end = System.currentTimeMillis() + 60_000; sheet == null && System.currentTimeMillis() < end; ) {
            idle();
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                // A sheet without a view has not been created yet, and its rows cannot be clicked.
                if (f instanceof com.android.newmusic.options.sheet.OptionsBottomSheet && f.getView() != null) {
                    sheet = (com.android.newmusic.options.sheet.OptionsBottomSheet) f;
                }
            }
            if (sheet == null) Thread.sleep(10);
        }
        if (sheet == null) throw new AssertionError("no options sheet");
        java.util.List<app.ui.sheet.MenuOption> options = sheet.readOptions();
        // The option rows are taken to be the last child of the sheet's root view.
        RecyclerView rows = (RecyclerView) ((ViewGroup) sheet.requireView()).getChildAt(((ViewGroup) sheet.requireView()).getChildCount() - 1);
        // Reading the texts makes rows() measure and lay out the list, which is what lets
        // findViewHolderForAdapterPosition return holders below.
        texts(rows, android.R.id.text1);
        // This match relies on readOptions() being in the same order as the adapter, so option
        // index i is adapter position i.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getId() == optionId) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + optionId);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (loaders work on the IO dispatcher). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass moves the looper 10 ms and then sleeps 10 ms of real time, so background
        // loaders can post their results between passes.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            // The main looper's clock moves with real time here, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Lays out the list and returns the rows (in adapter order, past any strip of new items). */
    static List<View> rows(RecyclerView list) {
        // The list is forced to 1080 by 20000 pixels so that every row of a test-sized list is
        // bound. Rows that still get no holder are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        // A list with no adapter yields an empty result rather than failing.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row holding inner_recyclerView is the strip of new items, not an entry, so it is
            // skipped and positions in the result can be lower than adapter positions.
            if (holder == null || holder.itemView.findViewById(video.player.vqplayer.R.id.inner_recyclerView) != null) continue;
            out.add(holder.itemView);
        }
        return out;
    }

    /** The text of the given view id in each row that shows it. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            TextView text = row.findViewById(id);
            // Rows without the view, or with it hidden or gone, are left out, so the result can be
            // shorter than rows().
            if (text != null && text.getVisibility() == View.VISIBLE) out.add(text.getText().toString());
        }
        return out;
    }

    public static View rowWithText(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            TextView t = row.findViewById(id);
            // contentEquals compares the characters of any CharSequence, so styled text still
            // matches plain text. The first matching row is returned.
            if (t != null && text.contentEquals(t.getText())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** The first view of the type in the tree under v. */
    public static <T extends View> T find(View v, Class<T> type) {
        // The search is depth first and checks v itself first, so the shallowest leftmost match is
        // returned, or null if there is none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

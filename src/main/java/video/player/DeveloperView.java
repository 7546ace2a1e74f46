/*
 * Keeps a table of live player statistics up to date. setPlayer starts or stops a self-repeating
 * message on the main thread: each MSG_UPDATE refreshes every row and queues the next one 500 ms
 * later, until the player is set to null. Rows are created on first use; after that only their
 * value text is replaced.
 */
package video.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;

import media.player.api.MediaPlayer2;

/**
 * The player's information panel: rows of name and value in a TableLayout (video size, position,
 * duration, speed, decoder options), refreshed every 500 ms while a player is set.
 */
public class DeveloperView {
    private static final int MSG_UPDATE = 1;
    private static final long INTERVAL_MS = 500;

    private final TableLayout table;
    private final SparseArray<TextView> values = new SparseArray<>();
    public MediaPlayer2 mediaPlayer;
    /**
     * Runs on the main looper, so update may touch the views from here. The loop continues only
     * while mediaPlayer is non-null, since scheduleUpdate stops queuing once it is null.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_UPDATE) {
            update();
            scheduleUpdate();
            return true;
        }
        return false;
    });

    public DeveloperView(Context context, TableLayout table) {
        this.table = table;
    }

    public void setPlayer(MediaPlayer2 mp) {
        mediaPlayer = mp;
        if (mp != null) {
            scheduleUpdate();
        } else {
            handler.removeMessages(MSG_UPDATE);
        }
    }

    private void scheduleUpdate() {
        if (mediaPlayer == null) return;
        // Removing first keeps at most one update pending, so calling setPlayer again does not
        // start a second loop.
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL_MS);
    }

    /** Fills the rows from the current player. */
    public void update() {
        MediaPlayer2 mp = mediaPlayer;
        if (mp == null || table == null) return;
        setRow(0, "Resolution", mp.getVideoWidth() + " x " + mp.getVideoHeight());
        setRow(1, "Position", formatMs(mp.getCurrentPosition()));
        setRow(2, "Duration", formatMs(mp.getDuration()));
        setRow(3, "Source", String.valueOf(mp.currentSource()));
        // The speed and option rows exist only for this player type; for other players rows 4 and
        // 5 are never created.
        if (mp instanceof com.android.media.video.player.abMediaPlayer) {
            com.android.media.video.player.abMediaPlayer ab = (com.android.media.video.player.abMediaPlayer) mp;
            setRow(4, "Speed", String.format(Locale.US, "%.2fx", ab.getSpeed()));
            setRow(5, "Options", String.valueOf(ab.options.size()));
        }
    }

    private void setRow(int index, String name, String value) {
        // Rows are looked up by index. A row's name is fixed by its first call, and rows are added
        // to the table in the order they are first set.
        TextView valueView = values.get(index);
        if (valueView == null) {
            Context context = table.getContext();
            TableRow row = new TableRow(context);
            TextView nameView = new TextView(context);
            nameView.setText(name);
            nameView.setPadding(0, 0, 16, 0);
            valueView = new TextView(context);
            row.addView(nameView);
            row.addView(valueView);
            table.addView(row);
            values.put(index, valueView);
        }
        valueView.setText(value);
    }

    /** Shows or hides the panel; returns whether it is now shown. */
    public boolean toggle() {
        if (table == null) return false;
        // Anything other than VISIBLE, INVISIBLE included, counts as hidden, so toggling then
        // shows the panel.
        boolean show = table.getVisibility() != View.VISIBLE;
        table.setVisibility(show ? View.VISIBLE : View.GONE);
        // Filled at once so a newly shown panel does not wait for the next tick.
        if (show) update();
        return show;
    }

    private static String formatMs(long ms) {
        // Negative values show as zero; 3723000 ms is 3723 s, shown as "01:02:03".
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }
}

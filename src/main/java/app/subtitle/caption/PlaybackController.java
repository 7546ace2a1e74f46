/*
 * Drives the subtitle text on the subtitle view. parseSrt (or SubtitleLoader off the main thread)
 * turns an .srt file into a SubtitleFile, and setSubtitles installs it and starts the ticker. The
 * ticker runs SubtitleUpdater every TICK_MS on the main looper for as long as both a file and a
 * player are set. setDelay and refresh restart the lookup from the first caption, while
 * clearSubtitles and reset stop the ticker and empty the view.
 */
package app.subtitle.caption;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.newmusic.video.widget.DragText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import media.player.api.MediaPlayer2;

/**
 * Shows the lines of a subtitle file (.srt) on the subtitle view in time with the player: every
 * 100 ms SubtitleUpdater picks the caption for position + offset (the delay) and hands its text to
 * the handler, which puts it on the view.
 */
public class PlaybackController {
    private static final long TICK_MS = 100;

    /** The captions of one file by start time in ms. */
    public static class SubtitleFile {
        /**
         * The key is the caption's start in ms, cast to int. A TreeMap keeps the keys sorted, so
         * firstKey is the earliest caption.
         */
        public final TreeMap<Integer, Caption> captions = new TreeMap<>();
    }

    public final DragText view;
    public MediaPlayer2 player;
    public SubtitleFile subtitles;
    /** Added to the playback position when looking for a caption (the subtitle delay), in ms. */
    public long offset;
    /**
     * Starts at the file's first key and is null when no file is loaded.
     */
    public Integer currentIndex;
    /**
     * Reset to -1 whenever the file or the delay changes.
     */
    public int shownIndex = -1;
    private SubtitleUpdater updater;

    /**
     * Runs on the main looper, so setText always happens on the UI thread. Message text is read
     * from the "MSG_SUBTITLE_CONTENT" key, and a missing value empties the view.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CharSequence text = msg.getData().getCharSequence("MSG_SUBTITLE_CONTENT");
            if (view != null) view.setText(text == null ? "" : text);
        }
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The ticker stops reposting itself once updater or player becomes null, which ends
            // the loop.
            SubtitleUpdater current = updater;
            if (current == null || player == null) return;
            try {
                current.run();
            } catch (IllegalStateException e) {
                // The player is between states; the next tick tries again.
            }
            // It reposts after every run, including one that hit an exception, which gives a
            // steady 100 ms cadence.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public PlaybackController(DragText view) {
        this.view = view;
    }

    public MediaPlayer2 getMediaPlayer() {
        return player;
    }

    public void setMediaPlayer(MediaPlayer2 mediaPlayer) {
        player = mediaPlayer;
        // A new player restarts the ticker only if a file is loaded, because start does nothing
        // without an updater.
        if (updater != null) start();
    }

    public long getDelay() {
        return offset;
    }

    public void setDelay(long delay) {
        offset = delay;
        // The new delay takes effect at once, since refresh restarts the lookup from the first
        // caption.
        refresh();
    }

    public long getSubtitleDelay() {
        return offset;
    }

    public void setSubtitleDelay(long delay) {
        setDelay(delay);
    }

    /** Drops the loaded file and empties the view. */
    public void clearSubtitles() {
        // Removing the pending tick first means no run can happen against the file that is being
        // dropped.
        handler.removeCallbacks(ticker);
        updater = null;
        subtitles = null;
        currentIndex = null;
        shownIndex = -1;
        if (view != null) view.setText("");
    }

    /** Clears the file and the delay, so nothing carries over to the next video. */
    public void reset() {
        clearSubtitles();
        offset = 0;
    }

    /** Looks the caption up afresh from the start of the file and shows it at once. */
    public void refresh() {
        if (subtitles == null || subtitles.captions.isEmpty()) return;
        currentIndex = subtitles.captions.firstKey();
        shownIndex = -1;
        start();
    }

    private void start() {
        // Removing callbacks before posting keeps exactly one ticker chain alive. Two chains would
        // update the view twice per 100 ms.
        handler.removeCallbacks(ticker);
        if (updater != null && player != null) handler.post(ticker);
    }

    /** Shows the captions of a parsed file. */
    public void setSubtitles(SubtitleFile file) {
        clearSubtitles();
        // A null or empty file, which is what SubtitleLoader delivers after a read error, leaves
        // the controller cleared with no ticker running.
        if (file == null || file.captions.isEmpty()) return;
        subtitles = file;
        currentIndex = file.captions.firstKey();
        // SubtitleUpdater receives the sorted start keys of this file together with this
        // controller.
        updater = new SubtitleUpdater(this, file.captions.navigableKeySet());
        start();
    }

    /** Reads a .srt file: numbered blocks of "start --> end" and the lines of text. */
    public static SubtitleFile parseSrt(File file, Charset charset) throws IOException {
        SubtitleFile result = new SubtitleFile();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            String line;
            Caption previous = null;
            Caption caption = null;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // A byte-order mark is stripped so that the first line of the file still parses.
                line = line.replace("\uFEFF", "");
                if (line.contains("-->")) {
                    String[] times = line.split("-->");
                    Timestamp start = Timestamp.parse(times[0]);
                    // Text after the end time, separated by whitespace, is dropped. A line missing
                    // either time is skipped entirely.
                    Timestamp end = times.length > 1 ? Timestamp.parse(times[1].trim().split("\\s+")[0]) : null;
                    if (start == null || end == null) continue;
                    caption = new Caption();
                    caption.start = start;
                    caption.end = end;
                    // A timing line that arrives before the blank line replaces the caption still
                    // open, and the open one is never stored.
                    if (previous != null) caption.previous = new CaptionNode(previous);
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    if (caption != null) {
                        caption.text = text.toString();
                        // A blank line closes the caption. Two captions with the same start share
                        // a key, and the later one replaces the earlier.
                        result.captions.put((int) caption.start.millis, caption);
                        previous = caption;
                        caption = null;
                    }
                } else if (caption != null) {
                    // Multiple text lines are joined with "<br/>". For example, "Hi" and "there"
                    // become "Hi<br/>there".
                    if (text.length() > 0) text.append("<br/>");
                    text.append(line);
                }
            }
            // The last block is stored even when the file ends without a trailing blank line.
            if (caption != null) {
                caption.text = text.toString();
                result.captions.put((int) caption.start.millis, caption);
            }
        }
        return result;
    }

    /** Reads a subtitle file off the main thread and then shows it; the charset may be null (UTF-8). */
    public class SubtitleLoader extends AsyncTask<String, Void, SubtitleFile> {
        private final Charset charset;

        public SubtitleLoader(String charsetName) {
            // An unknown charset name makes Charset.forName throw here, on the constructing
            // thread.
            charset = charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
        }

        @Override
        protected SubtitleFile doInBackground(String... paths) {
            if (paths == null || paths.length == 0 || paths[0] == null) return null;
            String path = paths[0];
            if (path.startsWith("file://")) path = path.substring(7);
            try {
                return parseSrt(new File(path), charset);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(SubtitleFile file) {
            // onPostExecute runs on the main thread, and a null result (IO failure) simply clears
            // the subtitles.
            setSubtitles(file);
        }
    }
}

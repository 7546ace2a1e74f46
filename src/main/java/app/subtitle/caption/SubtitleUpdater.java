/*
 * Runs one update tick that finds the caption covering the player's offset-adjusted position and
 * tells a handler what to display. The controller shares two indices: currentIndex, the caption
 * last matched, and shownIndex, the caption last sent, or -1 when none. A message goes out when
 * the matched caption differs from the shown one, and on every tick with no match.
 */
package app.subtitle.caption;

import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import java.util.NavigableSet;

public class SubtitleUpdater implements Runnable {
    public final PlaybackController tracker;
    public final NavigableSet indices;

    public SubtitleUpdater(PlaybackController playbackController, NavigableSet set) {
        tracker = playbackController;
        indices = set;
    }

    @Override
    public void run() {
        if (tracker.player != null && tracker.subtitles != null) {
            // The offset shifts the lookup time; for example, position 10000 ms with offset -500
            // searches at 9500 ms.
            Long searchTime = tracker.player.getCurrentPosition() + tracker.offset;
            NavigableSet navset = indices;
            Caption caption = tracker.subtitles.captions.get(tracker.currentIndex);
            search:
            {
                // A time still inside the current caption keeps it without any lookup; otherwise
                // the key after currentIndex is tried, or currentIndex itself when it is the last
                // key.
                if (searchTime < caption.start.millis || searchTime > caption.end.millis) {
                    Integer onset = (Integer) navset.higher(tracker.currentIndex);
                    if (onset == null) {
                        onset = tracker.currentIndex;
                    }
                    Caption next = tracker.subtitles.captions.get(onset);
                    if (searchTime >= next.start.millis && searchTime <= next.end.millis) {
                        tracker.currentIndex = onset;
                        caption = next;
                    } else if (searchTime <= caption.end.millis || searchTime >= next.start.millis) {
                        // Full scan over all keys not after the position for a caption containing it
                        for (Integer index : (NavigableSet<Integer>) navset) {
                            if (searchTime < index.intValue()) {
                                continue;
                            }
                            caption = tracker.subtitles.captions.get(index);
                            if (searchTime >= caption.start.millis && searchTime <= caption.end.millis) {
                                tracker.currentIndex = index;
                                break search;
                            }
                        }
                        // Reached only when the scan finds no caption containing the time, so the
                        // display is cleared.
                        caption = null;
                    } else {
                        // Position lies in the gap between the current and the next caption
                        caption = null;
                    }
                }
            }
            if (caption != null) {
                // Only a change of caption is sent, so the handler is not re-sent the same text
                // every tick.
                if (tracker.shownIndex != tracker.currentIndex.intValue()) {
                    tracker.shownIndex = tracker.currentIndex;
                    Spanned text = Html.fromHtml(caption.text);
                    Message msg = Message.obtain(tracker.handler);
                    msg.getData().putCharSequence("MSG_SUBTITLE_CONTENT", text);
                    msg.sendToTarget();
                }
            } else {
                tracker.shownIndex = -1;
                Message msg = Message.obtain(tracker.handler);
                msg.getData().putCharSequence("MSG_SUBTITLE_CONTENT", null);
                msg.sendToTarget();
            }
        }
    }
}

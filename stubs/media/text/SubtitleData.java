// Stand-in for the video engine's timed-text cue (the role of IjkPlayer's IjkTimedText; the
// engine library is not served).
package media.text;

import android.graphics.Rect;

public final class SubtitleData {
    private final Rect bounds;
    private final String text;

    public SubtitleData(Rect bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }
}

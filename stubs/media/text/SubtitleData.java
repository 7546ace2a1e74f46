// Stand-in for the video engine's timed-text cue (the role of IjkPlayer's IjkTimedText; the
// engine library is not served).
package media.text;

/**
 * Only the text is kept here; IjkPlayer's timed text also gives the bounds of the cue.
 */
public final class SubtitleData {
    private final String text;

    public SubtitleData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

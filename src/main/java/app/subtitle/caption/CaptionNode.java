/*
 * Records the start Timestamp of a caption. parseSrt stores one as each caption's previous.
 */
package app.subtitle.caption;

/** The caption before another in its file, by its start. */
public class CaptionNode {
    public final Timestamp start;

    public CaptionNode(Caption caption) {
        this.start = caption.start;
    }
}

package app.subtitle.caption;

/** A caption's place in its file: its start and the caption, linked to the one before it. */
public class CaptionNode {
    public final Timestamp start;
    public final Caption caption;

    public CaptionNode(Caption caption) {
        this.caption = caption;
        this.start = caption.start;
    }
}

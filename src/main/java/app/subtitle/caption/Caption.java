/*
 * Holds one timed caption: its text (empty by default), start and end timestamps, and a link to a
 * preceding node whose start appears in the debug string.
 */
package app.subtitle.caption;

public class Caption {
    public String text = "";
    public Timestamp start;
    public Timestamp end;


    public CaptionNode previous;

    @Override
    public String toString() {
        return new StringBuilder("Caption{")
                .append(start).append("..").append(end)
                .append(", ")
                .append(previous != null ? previous.start : null)
                .append(", ")
                .append((Object) null)
                .append(": ")
                .append(text)
                .append('}').toString();
    }
}

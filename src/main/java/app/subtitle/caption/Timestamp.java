/*
 * Holds a subtitle time as a millisecond count, parses it from SRT text and formats it back.
 */
package app.subtitle.caption;

import java.util.Locale;

/** A point in a subtitle file's timeline, in milliseconds ("00:01:02,500" is 62500). */
public class Timestamp {
    public final long millis;

    public Timestamp(long millis) {
        this.millis = millis;
    }

    /** Reads "HH:MM:SS,mmm" (a dot may stand for the comma); null when the text is not a time. */
    public static Timestamp parse(String text) {
        // Dots become commas, and the text is split on ':' and ','. For example, "01:00:00.250"
        // gives h=1, m=0, s=0, ms=250, which is 3600250.
        String[] parts = text.trim().replace('.', ',').split("[:,]");
        // Anything other than exactly four fields returns null. For example, "1:02,500" has only
        // three.
        if (parts.length != 4) return null;
        try {
            long h = Long.parseLong(parts[0].trim());
            long m = Long.parseLong(parts[1].trim());
            long s = Long.parseLong(parts[2].trim());
            long ms = Long.parseLong(parts[3].trim());
            return new Timestamp(((h * 60 + m) * 60 + s) * 1000 + ms);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        long s = millis / 1000;
        // For example, 62500 gives s=62, which is formatted as "00:01:02,500". Hours are not
        // wrapped at 24.
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", s / 3600, s % 3600 / 60, s % 60, millis % 1000);
    }
}

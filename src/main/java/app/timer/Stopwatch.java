/*
 * Reports elapsed milliseconds as accumulatedTime plus the time since startTime while running,
 * read under the object's lock; toString prints that value.
 */
package app.timer;

import java.util.Locale;

public class Stopwatch {

    public boolean running;
    public long startTime;
    public long accumulatedTime;

    /**
     * Returns the elapsed time in milliseconds.
     */
    public final long elapsedMillis() {
        final long elapsedTime;
        synchronized (this) {
            long currentElapsedTime = 0;

            if (running) {
                long currentTime = System.currentTimeMillis();

                currentElapsedTime = currentTime - startTime;
            }

            // With accumulatedTime 500 and a run started 200 ms ago, this gives 700.
            elapsedTime = accumulatedTime + currentElapsedTime;
        }

        return elapsedTime;
    }

    @Override
    public String toString() {
        final long millis = elapsedMillis();

        return String.format(Locale.getDefault(), "%d millis", millis);
    }
}

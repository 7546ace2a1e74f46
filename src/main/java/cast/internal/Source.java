/*
 * Declares a read-only view of a source: its SourceState, a count and whether it is active.
 */
package cast.internal;

public interface Source {
    SourceState getState();

    int getCount();

    boolean isActive();
}

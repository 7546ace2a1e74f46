package app.touch;

/**
 * Listens for callbacks made when swipe or drag motions are detected.
 */
public interface TouchStateListener {
    /**
     * Called when a drag or swipe starts on this holder.
     */
    void onItemSelected();
    void onItemCleared();
}

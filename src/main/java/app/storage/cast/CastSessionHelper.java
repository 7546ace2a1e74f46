package app.storage.cast;

import android.content.Context;

import app.media.util.MediaUtils;
import app.storage.queue.OperationQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage-access write queue (the name is the callers'): it accepts a file when a document
 * tree the user granted write access to covers it, and keeps the other files until access is
 * granted.
 */
public class CastSessionHelper implements OperationQueue {

    public final Context context;
    /** Files waiting for the user to grant access to their volume. */
    public final List<File> pending = new ArrayList<>();

    public CastSessionHelper(Context context) {
        this.context = context;
    }

    @Override
    public boolean accepts(File file) {
        return MediaUtils.getDocumentFile(context, file) != null;
    }

    @Override
    public boolean isReady() {
        return !context.getContentResolver().getPersistedUriPermissions().isEmpty();
    }

    @Override
    public void enqueue(File file, OperationQueueCallback callback) {
        pending.add(file);
    }
}

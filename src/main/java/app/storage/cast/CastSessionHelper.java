/*
 * Implements OperationQueue on top of the storage access framework. A file is accepted when
 * MediaUtils.getDocumentFile can map it to a document. The queue counts as ready as soon as any
 * persisted URI permission exists. enqueue sends the user to SafPermissionActivity to grant
 * access.
 */
package app.storage.cast;

import android.content.Context;
import android.content.Intent;

import app.media.util.MediaUtils;
import app.storage.queue.OperationQueue;
import com.android.newmusic.FileOperation.Acitivity.SafPermissionActivity;

import java.io.File;

/**
 * The storage-access write queue (the name is the callers'): it accepts a file when a document
 * tree the user granted write access to covers it; for any other file it asks the user for
 * access (SafPermissionActivity), so the next try goes through the granted tree.
 */
public class CastSessionHelper implements OperationQueue {

    public final Context context;

    public CastSessionHelper(Context context) {
        this.context = context;
    }

    @Override
    public boolean accepts(File file) {
        // A non-null DocumentFile means a granted tree reaches this file, so it can be written
        // through SAF.
        return MediaUtils.getDocumentFile(context, file) != null;
    }

    @Override
    public boolean isReady() {
        // Any persisted permission counts, whichever tree it covers.
        return !context.getContentResolver().getPersistedUriPermissions().isEmpty();
    }

    @Override
    public void enqueue(File file, OperationQueueCallback callback) {
        // NEW_TASK is required because context need not be an Activity.
        context.startActivity(new Intent(context, SafPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

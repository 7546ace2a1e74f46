/*
 * Renames a file or directory and keeps the media store in step. prepare records the source paths
 * before they move, execute renames with java.io, and executeFallback renames through the source's
 * DocumentFile. On success, onComplete removes the recorded paths from the media store and scans
 * the destination.
 */
package app.storage.ops;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.files.LockStore;
import app.storage.action.RenameFileAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;

import app.media.util.MediaUtils;

public class RenameResultHandler extends Operation<RenameFileAction.RenameFileArguments> {

    /**
     * prepare fills this instance field, and nothing in this class clears it, so a reused handler
     * also removes paths recorded by earlier calls.
     */
    public final List<String> scannedPaths;
    public final Context context;

    public RenameResultHandler(Context context) {
        scannedPaths = new ArrayList<String>();
        this.context = context;
    }

    @Override
    public boolean execute(RenameFileAction.RenameFileArguments arguments) {

        File source = arguments.source;
        File destination = arguments.destination;
        // An existing destination counts as success without any renaming; otherwise the result of
        // renameTo decides.
        return destination.exists() || source.renameTo(destination);
    }

    @Override
    public boolean executeFallback(RenameFileAction.RenameFileArguments arguments) {

        File source = arguments.source;
        File destination = arguments.destination;

        if (!destination.exists()) {
            // The same rule holds here: an existing destination returns true, and a source with no
            // DocumentFile returns false.
            DocumentFile file = MediaUtils.getDocumentFile(context, source);

            if (file != null) {
                // Only destination.getName() is passed to renameTo; the destination's parent directory is
                // not used.
                return file.renameTo(destination.getName());
            } else {
                return false;
            }

        } else {
            return true;
        }
    }

    @Override
    public boolean supportsFallback() {

        return true;
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public void prepare(RenameFileAction.RenameFileArguments arguments) {
        File file = arguments.source;

        // Paths are collected here, before the rename, because afterwards the source paths no
        // longer exist to list.
        if (file.isDirectory()) {
            LockStore.collectFilePaths(scannedPaths, file);
        } else {
            scannedPaths.add(file.getAbsolutePath());
        }
    }

    @Override
    public void onComplete(boolean status, RenameFileAction.RenameFileArguments arguments) {

        // This scans the renamed file. A single file is scanned directly; for a directory, every
        // collected path goes to the media scanner, and the null MIME types leave the type to be
        // inferred.
        File file = arguments.destination;

        if (status) {
            // The old paths are removed first, and then the destination is scanned so the media
            // store lists the files under their new names.
            LockStore.removeMediaStoreEntries(context, scannedPaths);
            if (file.isFile()) {
                LockStore.scanFile(context, file);
            } else {
                List<String> paths = new ArrayList<String>();
                LockStore.collectFilePaths(paths, file);
                MediaScannerConnection.scanFile(context.getApplicationContext(),
                        paths.toArray(new String[paths.size()]), null, LockStore.scanCompletedListener);
            }
        }
    }
}

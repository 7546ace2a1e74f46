/*
 * Deletes each file or directory in the arguments and drops the deleted paths from the media
 * store. execute deletes through java.io directly. executeFallback, which FileOperationExecutor
 * may run after a failed execute, deletes through DocumentsContract on the file's DocumentFile.
 * Both list a file's paths before deleting it, keep them only if that deletion succeeded, and
 * return true only when every file was deleted.
 */
package app.storage.ops;

import android.content.Context;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import app.files.FileUtils;
import app.files.LockStore;
import app.storage.action.DeleteFilesAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.util.MediaUtils;

public class DeleteResultHandler extends Operation<DeleteFilesAction.DeleteFileArguments> {

    public final Context context;

    public DeleteResultHandler(Context context) {
        // The application context is kept so the handler does not hold an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void prepare(DeleteFilesAction.DeleteFileArguments arguments) {

    }

    @Override
    public void onComplete(boolean success, DeleteFilesAction.DeleteFileArguments arguments) {

    }

    @Override
    public boolean execute(DeleteFilesAction.DeleteFileArguments arguments) {

        boolean status = true;
        boolean deleted = false;
        List<String> scannedPaths = new ArrayList<String>();

        for (File file : arguments.files) {
            // listedFrom marks where this file's paths begin, so a failed deletion removes only
            // those. For example, three paths from a deleted first file and two from a failed
            // second clear subList(3, 5) and leave three paths to remove. Listing must come before
            // deleting, since deleted files can no longer be listed.
            int listedFrom = scannedPaths.size();
            scannedPaths.addAll(FileUtils.listFilesRecursive(file));
            deleted = FileUtils.deleteRecursively(file);
            if (!deleted) {
                scannedPaths.subList(listedFrom, scannedPaths.size()).clear();
            }
            // The &= keeps the loop going after a failure, so every file is attempted and one
            // failure makes the result false; an empty file list returns true.
            status &= deleted;
        }

        // only the paths of files that were deleted are removed from the media store
        if (!scannedPaths.isEmpty()) {
            LockStore.removeMediaStoreEntries(context, scannedPaths);
        }
        return status;
    }

    @Override
    public boolean executeFallback(DeleteFilesAction.DeleteFileArguments arguments) {

        boolean status = true;
        boolean deleted = false;
        List<String> scannedPaths = new ArrayList<String>();

        for (File file : arguments.files) {

            DocumentFile documentFile = MediaUtils.getDocumentFile(context, file);
            int listedFrom = scannedPaths.size();
            scannedPaths.addAll(FileUtils.listFilesRecursive(file));

            if (null != documentFile) {
                try {
                    deleted = DocumentsContract.deleteDocument(context.getContentResolver(), documentFile.getUri());
                } catch (Exception e) {
                    deleted = false;
                }

            } else {
                // When getDocumentFile yields null, the file counts as not deleted.
                deleted = false;
            }

            if (!deleted) {
                scannedPaths.subList(listedFrom, scannedPaths.size()).clear();
            }
            status &= deleted;
        }

        if (!scannedPaths.isEmpty()) {
            LockStore.removeMediaStoreEntries(context, scannedPaths);
        }
        return status;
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
}

/*
 * Helps keep MediaStore in step with the files on disk. collectFilePaths walks a folder tree for
 * file paths, and removeMediaStoreEntries deletes the rows whose DATA column equals any of those
 * paths. scanFile asks the media scanner to index one file, reporting to a listener that ignores
 * the result. Nothing is shared between calls except that listener.
 */
package app.files;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * Keeps MediaStore in step with files moved, renamed or deleted on disk: lists the files under a
 * folder, removes the rows of paths that are gone and has new files scanned.
 */
public final class LockStore {

    /** Told when the media scanner has indexed a file; nothing more to do. */
    public static final MediaScannerConnection.OnScanCompletedListener scanCompletedListener =
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            };

    private LockStore() {
    }

    /** Adds the absolute path of every file under dir (not the folders) to out. */
    public static void collectFilePaths(List<String> out, File dir) {
        // listFiles returns null for an unreadable folder or a plain file, and such a folder adds
        // nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Goes depth-first, one stack frame per folder level.
                collectFilePaths(out, child);
            } else {
                out.add(child.getAbsolutePath());
            }
        }
    }

    /** Deletes the MediaStore rows of the given paths, 500 at a time. */
    public static void removeMediaStoreEntries(Context context, List<String> paths) {
        Uri uri = MediaStore.Files.getContentUri("external");
        // Batches of 500 keep each IN list within SQLite's limit on bound parameters. For example,
        // 1203 paths go out as 500, 500 and 203; an empty list sends nothing.
        for (int start = 0; start < paths.size(); start += 500) {
            List<String> batch = paths.subList(start, Math.min(paths.size(), start + 500));
            // Builds "DATA IN (?,?,...)" with one placeholder per path, so the paths are passed as
            // arguments and never put into the SQL text.
            StringBuilder where = new StringBuilder(MediaStore.MediaColumns.DATA + " IN (");
            for (int i = 0; i < batch.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
            }
            try {
                context.getContentResolver().delete(uri, where.append(")").toString(), batch.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Has the media scanner index the file. */
    public static void scanFile(Context context, File file) {
        // The application context keeps the scanner from holding a screen. The null MIME list lets
        // the scanner decide each file's type.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                null, scanCompletedListener);
    }
}

/*
 * Renames a file on removable storage through a document tree that the user granted earlier, whose
 * URI string sits in private preferences. renameDocument turns the path into a File, and
 * getPermissionRoot maps it to a DocumentFile. To do that, isInDirectory finds which storage root
 * from getUserDirectories holds the file, and the path below that root is walked segment by
 * segment from the stored tree. The document is confirmed with a content query before renameTo is
 * called. Each outcome is reported as an integer code rather than an exception.
 */
package app.sdcard.access;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import androidx.documentfile.provider.DocumentFile;

import app.media.util.MediaUtils;

public class PermissionChecker {
    public final Context context;
    /**
     * Preferences file "permission"; its key "permission" is read as the granted tree URI string.
     */
    public final SharedPreferences permissionPrefs;

    public PermissionChecker(Context context) {
        this.context = context;
        permissionPrefs = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
    }

    /**
     * Returns 2 if the file or its document is missing, 4 if no granted tree covers it,
     * otherwise 6 or 5 depending on whether the document could be renamed to newName.
     */
    public int renameDocument(String path, String newName) {

        String fpath = path;
        if (fpath.startsWith("file://")) {
            // the leftover leading slashes are collapsed by File
            fpath = fpath.substring(5);
        }

        // The URL-decoded path is tried first so escaped names such as "%20" match on disk; the
        // raw path is the fallback for names whose literal '%' decoding would alter.
        File file = new File(Uri.decode(fpath));
        if (!file.exists()) {
            file = new File(fpath);
        }

        if (!file.exists()) {
            return 2;
        }

        // Null when no tree is stored, the file lies under no storage root, or any path segment
        // has no matching child.
        DocumentFile document = getPermissionRoot(file);
        if (document != null) {

            DocumentFile treeDoc = document;
            Context docContext = context;
            Uri docUri = treeDoc.getUri();
            ContentResolver resolver = docContext.getContentResolver();
            Cursor cursor = null;
            boolean exists = false;
            try {
                // Any query failure, including a null cursor, lands in the catch and leaves exists
                // false, so the method returns 2.
                cursor = resolver.query(docUri, new String[]{"document_id"}, null, null, null);
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                String message = "Failed query: " + e;
            } finally {
                // closes the cursor if one was opened
                MediaUtils.closeQuietly(cursor);
            }
            if (exists) {
                // 6 when renameTo reports success, 5 when it fails.
                return document.renameTo(newName) ? 6 : 5;
            }
            return 2;
        }

        return 4;
    }

    private DocumentFile getPermissionRoot(File file) {
        if (permissionPrefs == null) {
            return null;
        }

        final String[] dirs = getUserDirectories();

        String dir = isInDirectory(file, dirs);

        if (dir != null) {

            String p;
            Uri uri;

            try {
                // The root plus its separator is cut off: root "/storage/sd" and file
                // "/storage/sd/DCIM/a.jpg" give "DCIM/a.jpg". The file being the root itself makes
                // substring throw, which returns null.
                p = file.getCanonicalPath().substring(dir.length() + 1);
                // Uri.parse throws on null, so a missing preference also ends in the catch.
                uri = Uri.parse(permissionPrefs.getString("permission", null));

                if (uri == null) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

            // The walk starts at the granted tree, so the relative path only resolves when that
            // tree is the storage root.
            DocumentFile base = DocumentFile.fromTreeUri(context, uri);
            final String[] directories = p.split("\\/");

            for (String segment : directories) {
                // findFile lists the current directory's children, so each segment costs one
                // listing.
                DocumentFile nextDocId = base.findFile(segment);
                if (nextDocId == null) {
                    return null;
                } else {
                    base = nextDocId;
                }
            }

            return base;
        }

        return null;
    }

    // Returns the first storage root that contains the file, or null.
    private String isInDirectory(File file, String[] dirs) {
        // Canonical paths are compared because getUserDirectories canonicalises its roots; an
        // IOException yields null.
        try {
            for (String dir : dirs) {
                if (file.getCanonicalPath().startsWith(dir)) {
                    return dir;
                }
            }
        } catch (IOException e) {
            // Ignore
        }
        return null;
    }

    /**
     * Each app-specific dir is cut at "/Android/data":
     * "/storage/sd/Android/data/pkg/files/external" becomes "/storage/sd". The primary dir,
     * unavailable (null) volumes and paths without that marker are skipped.
     */
    private String[] getUserDirectories() {
        ArrayList<String> result = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs("external")) {
            if (dir != null) {
                if (dir.equals(context.getExternalFilesDir("external"))) {
                    continue;
                }
                String s = dir.getAbsolutePath();

                int index = s.lastIndexOf("/Android/data");
                if (index >= 0) {
                    s = s.substring(0, index);
                    try {
                        s = new File(s).getCanonicalPath();
                    } catch (IOException e) {
                        // Ignore
                    }
                    result.add(s);
                }
            }
        }
        return result.toArray(new String[0]);
    }
}

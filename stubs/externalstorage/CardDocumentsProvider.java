// Stands for the phone's external-storage documents provider (authority "com.android.externalstorage.documents"), which Robolectric lacks.
package externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.URLConnection;

/**
 * The documents of the storage volumes that StorageManager lists, served from their real folders.
 * A document id is the volume's id (its uuid), a colon and the path under the volume's folder
 * ("1234-5678:Movies/a.mp4"; "1234-5678:" is the volume's root). On the URIs of a granted tree it
 * answers what DocumentFile and DocumentsContract ask for the app: a document's row, a folder's
 * children, and the calls that delete and rename a document. (Robolectric hands a query to the
 * provider in the form that the platform's DocumentsProvider refuses, so this is a plain provider.)
 */
public class CardDocumentsProvider extends ContentProvider {

    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file a document id names: the folder of the volume with that id, and the path under it. */
    private File file(String documentId) {
        // Only volumes with a uuid are found. The primary volume has a null uuid, and its ids on
        // the phone begin with "primary:", so such an id throws IllegalArgumentException here.
        int colon = documentId.indexOf(':');
        for (StorageVolume volume : getContext().getSystemService(StorageManager.class).getStorageVolumes()) {
            if (documentId.substring(0, colon).equals(volume.getUuid())) {
                return new File(volume.getDirectory(), documentId.substring(colon + 1));
            }
        }
        throw new IllegalArgumentException("No volume for " + documentId);
    }

    private static void row(MatrixCursor cursor, String documentId, File file) {
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    /** A document's row, or with ".../children" one row for each file in the folder. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        File file = file(documentId);
        // Only the id, display name and last modified are filled. Any other column asked for, such
        // as the MIME type, size or flags, stays null, where the platform's provider fills them.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        if ("children".equals(uri.getLastPathSegment())) {
            String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
            File[] children = file.listFiles();
            for (File child : children != null ? children : new File[0]) row(cursor, prefix + child.getName(), child);
        } else if (file.exists()) {
            row(cursor, documentId, file);
        }
        return cursor;
    }

    /**
     * DocumentsContract's deleteDocument and renameDocument (methods "android:deleteDocument" and
     * "android:renameDocument", the document in "uri"); a renamed document keeps its folder.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        boolean delete = "android:deleteDocument".equals(method);
        if (!delete && !"android:renameDocument".equals(method)) return super.call(method, arg, extras);
        Uri uri = extras.getParcelable("uri");
        String documentId = DocumentsContract.getDocumentId(uri);
        File file = file(documentId);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        if (delete ? !FileUtils.deleteQuietly(file) : !file.renameTo(new File(file.getParentFile(), name))) {
            throw new IllegalStateException(method + " failed on " + documentId);
        }
        Bundle out = new Bundle();
        if (!delete) {
            String renamed = documentId.substring(0, documentId.length() - file.getName().length()) + name;
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, renamed));
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        File file = file(DocumentsContract.getDocumentId(uri));
        // An unknown extension gives null here, where the platform's provider answers
        // application/octet-stream; the type also comes from the JDK's table of names, not the
        // platform's.
        return file.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(file.getName());
    }

    // Documents are no table rows: as on the phone, they change only through call.

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }
}

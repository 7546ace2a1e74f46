/*
 * Receives the result of a query started through this handler, on the thread the handler was
 * created on. The id comes from the first row's _ID column, or failing that from the end of the
 * activity's dataUri. The cursor is always closed, and the id is handed over only while the
 * activity exists and is not finishing.
 */
package app.media.common.audio.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.newmusic.audio.activity.Actvity_floting;

import java.lang.ref.WeakReference;

/**
 * Looks up the floating player's audio in MediaStore off the main thread. When the query is done
 * the activity gets the song's row id (mediaId; -1 when none is found) and starts playback.
 */
public class MediaQueryHandler extends AsyncQueryHandler {
    /**
     * Held weakly so a pending query does not keep a closed activity in memory.
     */
    private final WeakReference<Actvity_floting> activityRef;

    public MediaQueryHandler(Actvity_floting activity, ContentResolver resolver) {
        super(resolver);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        Actvity_floting activity = activityRef.get();
        long id = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                if (idColumn >= 0) {
                    id = cursor.getLong(idColumn);
                } else if (activity != null) {
                    id = idFromUri(activity.dataUri);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.mediaId = id;
            activity.startPlayback();
        }
    }

    /** The row id at the end of a MediaStore item address (content://media/.../N), else -1. */
    static long idFromUri(Uri uri) {
        if (uri == null || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return -1;
        }
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}

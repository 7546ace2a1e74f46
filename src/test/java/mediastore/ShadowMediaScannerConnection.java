// Stands for the phone's media scanner behind MediaScannerConnection (the host's part): a
// Robolectric shadow, registered for every run in robolectric.properties, that indexes each asked
// path through the MediaStore stand-in (a file that is gone loses its row) and then calls back.
package mediastore;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // A null path array returns without any callback.
        if (paths == null) return;
        for (String path : paths) {
            File file = new File(path);
            Uri uri = null;
            // An existing regular file is indexed; its URI stays null when the file is not audio
            // or video. For anything else, a directory included, the rows whose _data equals its
            // absolute path are deleted.
            if (file.isFile()) {
                uri = MediaFiles.add(context, file);
            } else {
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?",
                        new String[]{file.getAbsolutePath()});
            }
            // The callback runs once per path, synchronously and in array order, and receives the
            // original string, not the absolute path.
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }
}

/*
 * Logs out a download dialog's subtitle-service client on a background thread and prints any
 * failure instead of propagating it.
 */
package app.equalizer2;

import android.os.AsyncTask;

import com.github.wtekiela.opensub4j.api.OpenSubtitlesClient;

import java.util.Objects;

public class CleanupTask extends AsyncTask {
    public final SubtitleDownloadDialog session;

    public CleanupTask(SubtitleDownloadDialog session) {
        super();
        this.session = session;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            OpenSubtitlesClient client = session.client;
            // A dialog that never created a client has nothing to log out, so the call is skipped.
            if (client != null) {
                client.logout();
                Objects.requireNonNull(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Shows one metadata string of the current media in a TextView on each status update. It tries the
 * candidate keys in order and uses the first one present in the media metadata.
 */
package cast.internal;

import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.vendor.mobile.services.cast.Metadata;
import com.vendor.mobile.services.cast.session.media.ui.UiController;

import java.util.ArrayList;
import java.util.List;

public final class MetadataTextController extends UiController {

    public final TextView textView;
    /**
     * The keys are copied into a list owned by this controller, so later changes to the caller's
     * list have no effect.
     */
    public final List<String> candidateKeys = new ArrayList<>();

    public MetadataTextController(TextView textView, List<String> candidateKeys) {
        this.textView = textView;
        this.candidateKeys.addAll(candidateKeys);
    }

    @Override
    public final void onStatusUpdated() {
        // Without a client or media session, or when the media info or metadata is missing, the
        // text is left as it was.
        if (remoteClient != null && remoteClient.hasMediaSession()) {
            MediaInfo mediaInfo = remoteClient.getStatus().mediaInfo;
            if (mediaInfo == null) {
                return;
            }
            Metadata metadata = mediaInfo.i;
            if (metadata == null) {
                return;
            }
            // Order matters: with keys title then subtitle and only subtitle present, subtitle is
            // shown.
            for (String key : candidateKeys) {
                if (metadata.containsKey(key)) {
                    textView.setText(metadata.getString(key));
                    return;
                }
            }
            // If no candidate key is present, the text is cleared.
            textView.setText("");
        }
    }
}

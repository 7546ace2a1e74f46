package app.playlist.menu;

import android.view.View;

import com.github.wtekiela.opensub4j.response.SubtitleInfo;

import java.util.List;

import app.equalizer2.SubtitleDownloadDialog;

/**
 * Click handler for one subtitle row, bound to the adapter position captured when the row was
 * bound.
 */
public class ItemClickListener implements View.OnClickListener {
    public final SubtitleAdapter adapter;
    public final int position;

    public ItemClickListener(SubtitleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        SubtitleAdapter.SubtitleListener listener = adapter.listener;
        if (null != listener) {
            // The listener is always the subtitle download dialog
            SubtitleDownloadDialog dialog = (SubtitleDownloadDialog) listener;
            // Any failure while reading the dialog or starting the download is only printed, so
            // the click never crashes the list.
            try {
                if (dialog.currentVideo != null) {
                    List<SubtitleInfo> subtitles = dialog.subtitleAdapter.subtitles;
                    // A null subtitle list passes null to the download call instead of indexing,
                    // so the null case is left to downloadSubtitle.
                    dialog.downloadSubtitle(subtitles != null ? subtitles.get(position) : null, SubtitleDownloadDialog.saveFolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

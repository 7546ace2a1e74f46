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
        // The video is the one the subtitle dialog was opened for; without it there is nothing to
        // save beside.
        String videoPath = SubtitleDownloadDialog.videoPath;
        if (null != listener && videoPath != null) {
            // Any failure while starting the download is only printed, so the click never crashes
            // the list.
            try {
                List<SubtitleInfo> subtitles = adapter.subtitles;
                if (subtitles != null && position < subtitles.size()) {
                    listener.downloadSubtitle(subtitles.get(position), videoPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

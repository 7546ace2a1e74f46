/*
 * Lists subtitle search results, showing each result's file name and language. A row click creates
 * an ItemClickListener, which passes the chosen SubtitleInfo and the dialog's video path to the
 * listener's downloadSubtitle. The list can be swapped through setSubtitles, which redraws every
 * row.
 */
package app.playlist.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.wtekiela.opensub4j.response.SubtitleInfo;

import java.util.List;

import app.util.StringUtils;
import video.player.vqplayer.R;

public class SubtitleAdapter extends RecyclerView.Adapter {


    public List<SubtitleInfo> subtitles = null;

    public SubtitleListener listener;


    public SubtitleAdapter(List<SubtitleInfo> subtitles) {
        this.subtitles = subtitles;
    }

    public void setListener(SubtitleListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from a null
        // list.
        return null != subtitles ? subtitles.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SubtitleHolder holder = (SubtitleHolder) viewHolder;
        SubtitleInfo data = subtitles.get(i);

        holder.titleView.setText(data.getFileName());
        // The second text view is filled with the language of the subtitle.
        holder.resolutionView.setText(data.getLanguage());
        // The click listener keeps the position, not the item. It looks the item up again at click
        // time and skips it if the list no longer reaches that position.
        holder.itemView.setOnClickListener(new ItemClickListener(this, i));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View subtitle = StringUtils.inflate(viewGroup, R.layout.row_subtle, viewGroup, false);
        return new SubtitleHolder(subtitle);
    }

    public void setSubtitles(List<SubtitleInfo> list) {
        subtitles = list;
        // notifyDataSetChanged rebinds every visible row, since no item-level change is reported.
        notifyDataSetChanged();
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public final TextView titleView, resolutionView;

        public SubtitleHolder(View view) {
            super(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            resolutionView = (TextView) itemView.findViewById(R.id.txt_reso);
        }
    }

    public interface SubtitleListener {
        /** Fetches the chosen subtitle and saves it beside the video file. */
        void downloadSubtitle(SubtitleInfo subtitle, String videoFilePath);
    }

}

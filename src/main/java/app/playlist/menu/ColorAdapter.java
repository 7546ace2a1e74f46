/*
 * Shows one swatch per entry of the given color array. Each row gets a ColorClickListener carrying
 * its position, which passes the choice on only when the listener field has been set.
 */
package app.playlist.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import video.player.vqplayer.R;

public class ColorAdapter extends RecyclerView.Adapter {
    public final int[] colors;
    public ColorListener listener;

    public ColorAdapter(Context context, int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        // A null array shows no rows instead of failing.
        return null != colors ? colors.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ColorHolder holder = (ColorHolder) viewHolder;
        holder.colorView.setBackgroundColor(colors[i]);
        // A fresh listener is made on every bind because the same holder is reused for other
        // positions.
        holder.itemView.setOnClickListener(new ColorClickListener(this, i));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_subtitle_color, null);
        return new ColorHolder(row);
    }

    public interface ColorListener {

    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        public final View colorView;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            // The swatch view is looked up once per holder rather than on every bind.
            colorView = itemView.findViewById(R.id.color_view);
        }
    }
}

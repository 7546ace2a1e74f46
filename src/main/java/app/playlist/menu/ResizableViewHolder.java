/*
 * Hides a row by setting its layout height to 0, and shows it again with the height recorded when
 * the holder was made.
 */
package app.playlist.menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ResizableViewHolder extends RecyclerView.ViewHolder {
    public final int originalHeight;
    public final ViewGroup.LayoutParams layoutParams;

    public ResizableViewHolder(@NonNull View itemView) {
        super(itemView);
        layoutParams = itemView.getLayoutParams();
        // Recorded once, so it may be a fixed size or a layout constant such as WRAP_CONTENT. The
        // item view must already have layout params when the holder is built.
        originalHeight = layoutParams.height;
    }

    public void collapse() {
        layoutParams.height = 0;
        itemView.setLayoutParams(layoutParams);
    }

    public void expand() {
        layoutParams.height = originalHeight;
        itemView.setLayoutParams(layoutParams);
    }
}

/*
 * Applies the clicked swatch's color to the subtitle style dialog: the sample text is shown in it
 * and the subtitle style stores it.
 */
package app.playlist.menu;

import android.view.View;

import app.equalizer2.SubtitleStyleDialog;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;

    public ColorClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ColorAdapter.ColorListener listener = adapter.listener;
        if (null != listener) {
            // The listener is always the subtitle style dialog
            SubtitleStyleDialog picker = (SubtitleStyleDialog) listener;
            // The color is read from the dialog's own colors array at this position, so that array
            // has to line up with the adapter's.
            picker.sampleText.setTextColor(picker.colors[position]);
            picker.subtitleStyle.setTxt_color(picker.colors[position]);
        }
    }
}

/*
 * Shows a colour palette in an AlertDialog. Its settings come from newInstance's arguments, and
 * the palette reports the tapped colour back here, which passes it on to listener.
 */
package com.alrivel.colorpick;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.config.MediaUtils;
import ui.color.swatch.ColorSwatch;
import video.player.vqplayer.R;

/**
 * Dialog that shows a palette of colours; the colour picked goes to the listener and closes the
 * dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorSwatch.OnSelectListener {
    public static final int SIZE_LARGE = 1;
    public static final int SIZE_SMALL = 2;

    public ColorSwatch.OnSelectListener listener;

    /**
     * Settings go into the arguments Bundle, which the framework keeps when the dialog is
     * recreated; onCreateDialog reads them back.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("title_id", titleResId);
        args.putIntArray("colors", colors);
        args.putInt("selected_color", selectedColor);
        args.putInt("columns", columns);
        args.putInt("size", size);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ColorPickerPalette palette = new ColorPickerPalette(requireContext(), null);
        palette.columns = args.getInt("columns");
        // Any size other than SIZE_LARGE, SIZE_SMALL included, gives 48dp swatches with 4dp
        // margins; large gives 64dp and 8dp.
        palette.swatchSize = MediaUtils.dpToPx(args.getInt("size") == SIZE_LARGE ? 64 : 48);
        palette.swatchMargin = MediaUtils.dpToPx(args.getInt("size") == SIZE_LARGE ? 8 : 4);
        palette.selectedFormat = getString(R.string.color_swatch_selected);
        palette.unselectedFormat = getString(R.string.color_swatch);
        // The palette calls onColorSelected on this dialog, which forwards the colour to listener.
        palette.selectionListener = this;
        palette.setColors(args.getIntArray("colors"), args.getInt("selected_color"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("title_id"))
                .setView(palette)
                .create();
    }

    @Override
    public void onColorSelected(int color) {
        // With no listener the pick is dropped, but the dialog still closes.
        if (listener != null) {
            listener.onColorSelected(color);
        }
        dismiss();
    }
}

package com.alrivel.colorpick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import ui.color.swatch.ColorSwatch;

/**
 * A color picker custom view which creates a grid of color squares.
 */
public class ColorPickerPalette extends TableLayout {
    /**
     * Each format takes one int, the swatch's 1-based position, for its content description.
     */
    public String  selectedFormat, unselectedFormat;

    public int    swatchMargin, swatchSize, columns;

    public ColorSwatch.OnSelectListener   selectionListener;

    public ColorPickerPalette(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the colors that should be shown in the palette.
     *
     * @param colors The colors to show in the palette.
     * @param selectColor The color swatch that should show up as selected when the palette is displayed.
     */
    public void setColors(int[] colors, int selectColor) {
        if (colors == null) {
            return;
        }

        this.removeAllViews();
        // position counts every swatch; i is the column within the current row; currRow is the
        // number of rows already added.
        int position = 0, i = 0, currRow = 0;

        TableRow row = new TableRow(getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int color : colors) {
            position++;
            boolean isSelected = (color == selectColor);
            ColorSwatch swatch = new ColorSwatch(getContext(), color, isSelected, this.selectionListener);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(swatchSize, swatchSize);
            lp.setMargins(this.swatchMargin, this.swatchMargin, this.swatchMargin, this.swatchMargin);
            swatch.setLayoutParams(lp);

            int idx;
            // Odd rows are filled from the right, so number the swatches
            // left to right, top to bottom in either case
            if (currRow % 2 == 0) {
                idx = position;
            } else {
                // Odd rows insert each swatch at index 0, so the first one ends up rightmost. With
                // 4 columns in row 1, i = 0 gives idx 8, the rightmost slot, and i = 3 gives idx
                // 5.
                idx = (currRow + 1) * this.columns - i;
            }

            swatch.setContentDescription(isSelected ? String.format(selectedFormat, idx) : String.format(unselectedFormat, idx));

            if (currRow % 2 == 0) {
                row.addView(swatch);
            } else {
                row.addView(swatch, 0);
            }

            i++;
            // A full row is attached to the table and a fresh one started; the last partial row is
            // attached after the loop.
            if (i == this.columns) {
                currRow++;
                this.addView(row);
                row = new TableRow(getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                i = 0;
            }
        }

        //pad out any extra spaces with empty image views
        if (i > 0) {
            // Pads a partial last row up to columns with blank views so its cells stay aligned. In
            // odd rows the blanks are inserted at index 0 and land on the left.
            for (; i != this.columns; ++i) {
                ImageView swatch = new ImageView(getContext());
                TableRow.LayoutParams lp = new TableRow.LayoutParams(swatchSize, swatchSize);
                lp.setMargins(this.swatchMargin, this.swatchMargin, this.swatchMargin, this.swatchMargin);
                swatch.setLayoutParams(lp);
                if (currRow % 2 == 0) {
                    row.addView(swatch);
                } else {
                    row.addView(swatch, 0);
                }
            }

            this.addView(row);
        }
    }
}

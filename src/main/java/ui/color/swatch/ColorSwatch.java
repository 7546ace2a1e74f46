/*
 * Builds one selectable colour dot for a picker: an oval background in its colour, a centred check
 * mark when created as selected, and a click handler that reports the colour. The checked state is
 * fixed when the view is built, so showing another selection means building new swatches.
 */
package ui.color.swatch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One round colour square of the colour picker; the selected one carries a check mark, and a tap
 * reports its colour.
 */
public class ColorSwatch extends FrameLayout implements View.OnClickListener {

    public interface OnSelectListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final OnSelectListener listener;

    public ColorSwatch(Context context, int color, boolean checked, OnSelectListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        // As the background, the oval stretches to whatever size the parent gives the swatch.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
        if (checked) {
            TextView mark = new TextView(context);
            mark.setText("\u2713");
            mark.setGravity(Gravity.CENTER);
            // The mark stays readable on light and dark colours alike.
            mark.setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
            // Filling the whole swatch and centring its text puts the mark in the middle of the
            // circle.
            addView(mark, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, a tap does nothing.
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}

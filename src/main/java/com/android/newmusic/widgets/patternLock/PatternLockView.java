/*
 * Records a pattern drawn over a grid of dots and reports it to registered listeners. Touch down
 * resets the grid and starts a new pattern. Every touch point is hit-tested with dotAt, and addDot
 * appends each newly reached dot, marks it in used and reports progress; touch up reports the
 * finished list. onDraw paints the dots, enlarging used ones, and joins the pattern's dots in
 * order with lines.
 */
package com.android.newmusic.widgets.patternLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.widgets.pattern.PatternListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of dots (3 x 3) on which the user draws a pattern with one finger. Each dot the
 * finger passes over is added once; lifting the finger completes the pattern.
 */
public class PatternLockView extends View {

    /** One dot of the grid. */
    public static final class Dot {
        public final int row;
        public final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Callers add listeners to this list directly; each event walks it in the order the listeners
     * were added.
     */
    public final List<PatternListener> patternListeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    /**
     * used[row][column] mirrors pattern so a dot can be tested in constant time; the two are
     * always reset together.
     */
    private boolean[][] used;
    private final int dotCount = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        used = new boolean[dotCount][dotCount];
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void clearPattern() {
        pattern.clear();
        used = new boolean[dotCount][dotCount];
        invalidate();
        for (PatternListener listener : patternListeners) {
            listener.onCleared();
        }
    }

    /** The dot under (x, y), within a third of a cell from its centre, or null. */
    private Dot dotAt(float x, float y) {
        // Example: a 300 x 300 view has 100 px cells and a hit radius of about 33 px. A touch at
        // (160, 40) falls in row 0, column 1, whose centre (150, 50) is about 14 px away, so that
        // dot is hit.
        float cellWidth = getWidth() / (float) dotCount;
        float cellHeight = getHeight() / (float) dotCount;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (column < 0 || row < 0 || column >= dotCount || row >= dotCount) {
            return null;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        float radius = Math.min(cellWidth, cellHeight) / 3;
        // Touches between dots return null, so a finger passing near a cell's corner does not pick
        // up its dot.
        return dx * dx + dy * dy <= radius * radius ? new Dot(row, column) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards the last pattern without calling onCleared; listeners get
                // onStarted instead.
                pattern.clear();
                used = new boolean[dotCount][dotCount];
                for (PatternListener listener : patternListeners) {
                    listener.onStarted();
                }
                addDot(event.getX(), event.getY());
                // Returning true on down is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                addDot(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addDot(event.getX(), event.getY());
                // Listeners get copies, so a list they keep does not see later changes to the
                // pattern.
                List<Dot> drawn = new ArrayList<>(pattern);
                for (PatternListener listener : patternListeners) {
                    listener.onComplete(drawn);
                }
                return true;
            // Other actions, cancel among them, go to the default handling, so no onComplete is
            // sent for them.
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addDot(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot != null && !used[dot.row][dot.column]) {
            used[dot.row][dot.column] = true;
            pattern.add(dot);
            invalidate();
            List<Dot> progress = new ArrayList<>(pattern);
            for (PatternListener listener : patternListeners) {
                listener.onProgress(progress);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) dotCount;
        float cellHeight = getHeight() / (float) dotCount;
        // Dots are drawn at a tenth of the cell, and at 1.5 times that once used; lines use the 3
        // dp stroke width set in the constructor.
        float radius = Math.min(cellWidth, cellHeight) / 10;
        paint.setColor(0xFFFFFFFF);
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight,
                        used[row][column] ? radius * 1.5f : radius, paint);
            }
        }
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
    }
}

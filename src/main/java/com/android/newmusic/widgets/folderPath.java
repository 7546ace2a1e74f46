/*
 * Shows the current folder as a horizontal, scrollable row of tappable names and remembers the
 * list scroll position of each folder. Every change of directory goes through openDirectory, which
 * stores the position of the folder being left, rebuilds the row and tells the listener where to
 * scroll. rebuild recreates all segment views from initialDirectory and mCurrentDirectory each
 * time. The segments' click handlers and navigateBack feed back into openDirectory.
 */
package com.android.newmusic.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import app.media.model.ScrollPosition;

/**
 * Path bar of the folder browsers: one segment per folder from the initial (root) directory down
 * to the current one. A tap on a segment opens that folder; back moves up one folder. The list's
 * scroll position of each folder left is kept and handed back when the folder is shown again.
 */
public class folderPath extends HorizontalScrollView {

    /** Told of every directory the bar moves to, with the list position to restore there. */
    public interface OnDirectoryChangedListener {
        void onDirectoryChanged(File file, ScrollPosition position);
    }

    private final LinearLayout segments;
    /**
     * Keyed by absolute path. Entries are added or overwritten, never removed, and are read only
     * when that folder is opened again.
     */
    private final HashMap<String, ScrollPosition> positions = new HashMap<>();
    private String initialDirectory;
    private String mCurrentDirectory;
    private OnDirectoryChangedListener listener;

    public folderPath(Context context) {
        this(context, null);
    }

    public folderPath(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        segments = new LinearLayout(context);
        segments.setOrientation(LinearLayout.HORIZONTAL);
        segments.setGravity(Gravity.CENTER_VERTICAL);
        addView(segments, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public String getInitialDirectory() {
        return initialDirectory;
    }

    public void setInitialDirectory(String path) {
        initialDirectory = path;
        rebuild();
    }

    /**
     * Like setInitialDirectory, this only redraws the bar: no position is stored and the listener
     * is not called.
     */
    public void setmCurrentDirectory(String path) {
        mCurrentDirectory = path;
        rebuild();
    }

    public void setOnDirectoryChangedListener(OnDirectoryChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens [file]. [position] is the scroll position of the folder being left, kept for the way
     * back; the listener (when [notify]) gets the position last kept for [file], or the top.
     */
    public void openDirectory(File file, ScrollPosition position, boolean notify) {
        // Nothing is stored when there is no current folder yet or no position was given, so an
        // earlier entry for that folder stays.
        if (mCurrentDirectory != null && position != null) {
            positions.put(mCurrentDirectory, position);
        }
        mCurrentDirectory = file.getAbsolutePath();
        rebuild();
        if (notify && listener != null) {
            ScrollPosition restore = positions.get(mCurrentDirectory);
            listener.onDirectoryChanged(file, restore != null ? restore : new ScrollPosition(0, 0));
        }
    }

    public void navigateTo(File file, ScrollPosition position, boolean notify) {
        openDirectory(file, position, notify);
    }

    /** Moves up one folder; false when already at the initial directory (nothing to go back to). */
    public boolean navigateBack() {
        // Returns false when there is no folder yet, when already at the initial directory, or
        // when the current path does not begin with it, so back never climbs above the root.
        if (mCurrentDirectory == null || initialDirectory == null
                || mCurrentDirectory.equals(initialDirectory)
                || !mCurrentDirectory.startsWith(initialDirectory)) {
            return false;
        }
        File parent = new File(mCurrentDirectory).getParentFile();
        if (parent == null) {
            return false;
        }
        // The null position means the scroll position of the folder being left is not stored; the
        // listener still gets the parent's own kept position.
        openDirectory(parent, null, true);
        return true;
    }

    public boolean navigateUp() {
        return navigateBack();
    }

    private void rebuild() {
        segments.removeAllViews();
        if (mCurrentDirectory == null) {
            return;
        }
        // Outside the initial directory, the whole current path becomes a single segment.
        String root = initialDirectory != null && mCurrentDirectory.startsWith(initialDirectory)
                ? initialDirectory : mCurrentDirectory;
        // A root whose file name is empty, such as "/", is labelled with its full path.
        addSegment(new File(root), TextUtils.isEmpty(new File(root).getName()) ? root : new File(root).getName());
        // Example: with root "/storage/emulated/0" and current "/storage/emulated/0/Music/Rock",
        // rest is "/Music/Rock". The empty part before the first separator is skipped, and the bar
        // reads "0 > Music > Rock".
        String rest = mCurrentDirectory.substring(root.length());
        String built = root;
        for (String part : rest.split(File.separator)) {
            if (part.isEmpty()) {
                continue;
            }
            // Avoids a doubled separator when the root itself ends in one, as "/" does.
            built = built.endsWith(File.separator) ? built + part : built + File.separator + part;
            addSegment(new File(built), part);
        }
        // Scrolling is posted so it runs after the new segments are laid out, keeping the deepest
        // folder in view.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    private void addSegment(final File dir, String name) {
        // A " > " separator goes before every segment except the first.
        if (segments.getChildCount() > 0) {
            TextView sep = new TextView(getContext());
            sep.setText(" > ");
            segments.addView(sep);
        }
        TextView segment = new TextView(getContext());
        segment.setText(name);
        segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        segment.setPadding(pad, pad, pad, pad);
        segment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the folder already shown does nothing.
                if (!dir.getAbsolutePath().equals(mCurrentDirectory)) {
                    openDirectory(dir, null, true);
                }
            }
        });
        segments.addView(segment);
    }
}

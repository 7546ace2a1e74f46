// Stands for the old support library's android.support.v7.widget.RecyclerView (not served): SlidingUpPanel 3.4.0's ScrollableViewHelper tests its scrollable view against this type and then reads the members below. The app's lists are androidx RecyclerViews, which are not of this type, so the helper reads their scroll position as it does for any other view.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Abstract here, unlike the support library's RecyclerView, which is concrete, so this stub can
 * never build such a view itself.
 */
public abstract class RecyclerView extends ViewGroup {

    protected RecyclerView(Context context) {
        super(context);
    }

    public abstract Adapter getAdapter();

    public abstract LayoutManager getLayoutManager();

    public abstract int getChildLayoutPosition(View child);

    public abstract static class Adapter {
        public abstract int getItemCount();
    }

    public abstract static class LayoutManager {
        public abstract int getDecoratedTop(View child);

        public abstract int getDecoratedBottom(View child);

        public abstract int getDecoratedMeasuredHeight(View child);
    }
}

/*
 * Callbacks for a holder being bound and for a reset.
 */
package app.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface HolderStateListener {
    void onHolderBound(RecyclerView.ViewHolder holder);

    void onHolderReset();
}

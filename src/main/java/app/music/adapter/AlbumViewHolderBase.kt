/*
 * Subclasses supply the adapter as an abstract property, so listeners need only the holder to
 * reach shared adapter state.
 */
package app.music.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the music folder browser; its listeners reach the adapter through [adapter]. */
abstract class AlbumViewHolderBase(view: View) : RecyclerView.ViewHolder(view) {
    abstract val adapter: MusicFolderBrowserAdapter
}

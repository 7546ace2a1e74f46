/*
 * Forwards a long press to the row's item view and returns whether that view's long-click handling
 * consumed it.
 */
package app.video.adapter

import android.view.View
import com.android.newmusic.video.model.ObjLastPlayed

class ForwardLongClickListener(
    private val holder: FolderAdapter.LastPlayedViewHolder,
    lastPlayed: ObjLastPlayed
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean{
        return holder.itemView.performLongClick()
    }
}

/*
 * On click, loads the songs for the row's ObjRange start value off the main thread. It then posts
 * MenuShowAction to the main thread to show the options sheet with those songs.
 */
package app.video.adapter

import android.content.Context
import android.view.View
import app.media.model.ObjRange
import app.media.model.Song2
import app.config.SongActions
import app.util.AppUtils
import java.util.ArrayList

class MenuButtonClickListener(
    private val itemView: View,
    val holder: SelectableArtistAdapter.ArtistHolder,
    val item: ObjRange?
) :
    android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {

        AppUtils.runInBackground {
            val context: Context = itemView.context

            // 110 matches the sortMode that SelectableArtistAdapter passes to the same query.
            val list: ArrayList<Song2> = SongActions.getSongsByComposerOrYear(
                context,
                arrayOf(item!!.start.toString()),
                110
            )
            AppUtils.runOnMainThread(MenuShowAction(this@MenuButtonClickListener, list))
        }
    }
}

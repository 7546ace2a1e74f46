package app.music.adapter

import android.view.View
import app.config.SongActions
import app.media.model.NamedCount
import app.util.AppUtils

/***
 * Handles the menu button of a row in the album list.
 */
class AlbumMenuClickListener(val view: View, val holder: AlbumAdapter.AlbumViewHolder,
                             val namedCount: NamedCount?) :
        View.OnClickListener {

    /**
     * Any tap on the menu button starts a fresh load, and the songs are not cached between taps.
     */
    override fun onClick(view2: View) {
        // Load the songs in the background, then show their options
        AppUtils.runAsync {
            // Fails with a null-pointer error on the background thread when the row has no
            // NamedCount.
            val songs = SongActions.getSongsByComposerOrYear(view.context, arrayOf(namedCount!!.title ?: ""),
                    96)
            // The sheet must be shown from the main thread, so the result is handed back there.
            AppUtils.runOnMain(AlbumMenuAction(this, songs))
        }
    }
}

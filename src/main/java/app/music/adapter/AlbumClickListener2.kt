/*
 * On click, fetches the album's songs in the background by album id and category code 101, then
 * posts an OptionsSheetAction to the main thread to show them.
 */
package app.music.adapter

import android.view.View
import app.media.model.ObjAlbum
import app.config.SongActions
import app.util.AppUtils

class AlbumClickListener2(val view: View, val album: ObjAlbum, val listener: NewSongsAdapter.CardHolder, val payload: Any?) : View.OnClickListener {

    override fun onClick(view: View?) {
        AppUtils.runInBackground {
            // Context comes from the constructor's view, not the clicked view argument.
            val list = SongActions.getSongsByCategory(
                this.view.context,
                arrayOf(album.albumId.toString()),
                101
            )

            AppUtils.runOnMainThread(OptionsSheetAction(this, list))
        }

    }
}

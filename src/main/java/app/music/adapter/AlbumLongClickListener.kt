/*
 * Handles a long press on an album card. The album's songs are loaded on a background thread, then
 * AlbumOptionsSheetAction is posted to the UI thread with those songs to show the album's options.
 */
package app.music.adapter

import android.view.View
import app.config.SongActions
import app.media.model.ObjAlbum
import app.util.AppUtils

internal class AlbumLongClickListener(
    private val itemview: View,
    val holder: NewSongsAdapter.CardHolder,
    private val album: ObjAlbum
) : View.OnLongClickListener {


    override fun onLongClick(v: View?): Boolean {
        val itemPos = holder.adapterPosition
        val album = holder.adapter.albums[itemPos]


        AppUtils.runInBackground {
            val tracks =
                SongActions.getSongsByCategory(itemview.context, arrayOf(this@AlbumLongClickListener.album.albumId.toString()), 101)
            AppUtils.runOnUiThread(AlbumOptionsSheetAction(itemview, this@AlbumLongClickListener.album, tracks))
        }

        // Returning true consumes the press, so no click follows it.
        return true
    }
}

package app.music.adapter

import android.view.View
import app.config.SongActions
import app.media.model.ObjAlbum
import app.util.AppUtils

class AlbumClickListener(
        val view: View,
        val holder: AlbumAdapter2.AlbumViewHolder,
        val album: ObjAlbum
) : View.OnClickListener {

 /**
  * The songs are fetched by album id with sort code 101, unlike the album menu, which fetches by
  * title.
  */
 override fun onClick(v: View) {
 // Load the album's songs in the background, then show their options
 AppUtils.runAsync {
     val songs = SongActions.getSongsByCategory(
         view.context, arrayOf(album.albumId.toString()), 101)
     // The task reaches the holder and album through this listener when it runs on the main
     // thread.
     AppUtils.runOnMain(AlbumMenuTask(this, songs))
 }
 }

}

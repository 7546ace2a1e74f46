/*
 * Main-thread step after MenuButtonClickListener's background load: asks the owning
 * SelectableArtistAdapter to show the album option menu for the row's start value and its loaded
 * songs.
 */
package app.video.adapter

import app.media.model.Song2
import java.util.ArrayList
import video.player.vqplayer.R

class MenuShowAction(
    private val outer: MenuButtonClickListener,
    private val list: ArrayList<Song2>
) : () -> Unit {

        override fun invoke() {
            outer.holder.outer.showSongOptions(
                R.menu.menu_bottomsheet_album,
                outer.item!!.start.toString(),
                list
            )
        }
    }

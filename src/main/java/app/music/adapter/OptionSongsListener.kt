/*
 * Handles an options-sheet choice for a playlist entry: it passes the entry's playlistId, as a
 * one-element list, to SongActions.getSongsByGenres and runs the option on the songs returned; a
 * null entry throws.
 */
package app.music.adapter

import android.content.Context
import app.config.SongActions
import app.media.model.ObjPlaylistEntry
import app.ui.sheet.MenuOption
import com.android.newmusic.options.sheet.OptionsBottomSheet

class OptionSongsListener(
    val adapter:ArtistAdapter,
    val context:Context,
    val album: ObjPlaylistEntry?
): OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(tag: String?, option: MenuOption) {
         val ls = arrayOf(album!!.playlistId)
        val songs = SongActions.getSongsByGenres(context,ArrayList(ls.toList()))
        SongActions.performAction(adapter.activity,option.id,songs)

    }
}

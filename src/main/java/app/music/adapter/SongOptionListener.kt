/*
 * Runs the chosen bottom-sheet option on the song list given at construction, passing the option
 * id to SongActions.performAction with the stored context.
 */
package app.music.adapter

import android.content.Context
import app.config.SongActions
import app.media.model.Song2
import app.ui.sheet.MenuOption
import com.android.newmusic.options.sheet.OptionsBottomSheet

internal class SongOptionListener(
    private val context: Context,
    private val songs: ArrayList<Song2>
) : OptionsBottomSheet.OptionListener {

    override fun onOptionSelected(key: String?, option: MenuOption) {
        SongActions.performAction(context, option.id, songs)
    }
}

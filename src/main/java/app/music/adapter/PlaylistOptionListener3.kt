/*
 * Sends a bottom-sheet option choice to SongActions.performAction, with the adapter's activity as
 * context, the song list given at construction, and the option's id as the action.
 */
package app.music.adapter

import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.ui.sheet.MenuOption
import app.config.SongActions
import app.media.model.Song2
import java.util.ArrayList

class PlaylistOptionListener3(val host: DetailsAdapter, val songs:ArrayList<Song2>) : OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(optionName: String?, option: MenuOption) {
        SongActions.performAction(host.activity,option.id, songs)

    }
}

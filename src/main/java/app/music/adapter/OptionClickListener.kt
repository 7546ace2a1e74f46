/*
 * Forwards a choice from the album options sheet to SongActions.performAction, applied to the
 * host's songs with the option's id.
 */
package app.music.adapter

import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.ui.sheet.MenuOption
import app.config.SongActions

class OptionClickListener(val host: AlbumOptionsSheetAction) : OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(optionName: String?, option: MenuOption) {
        SongActions.performAction(host.view.context, option.id, host.items)
    }
}

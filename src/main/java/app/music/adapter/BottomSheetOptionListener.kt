package app.music.adapter

import android.content.Context
import app.config.SongActions
import app.media.model.Song2
import app.options.MenuOption
import app.options.OptionsBottomSheet

/**
 * Sends every selected option straight to SongActions.performAction, applying it to the whole data
 * list.
 */
class BottomSheetOptionListener(val context: Context, val data: ArrayList<Song2>) :
    OptionsBottomSheet.OptionListener {
    override fun onModalOptionSelected(tag: String?, option: MenuOption) {
        SongActions.performAction(context, option.id, data)
    }


}

/*
 * Forwards the option picked in an OptionsBottomSheet to SongActions.performAction, together with
 * the songs the sheet was opened for. The tag is not used.
 */
package app.music.adapter

import android.content.Context
import app.config.SongActions
import app.media.model.Song2
import app.ui.sheet.MenuOption
import com.android.newmusic.options.sheet.OptionsBottomSheet

class BottomSheetOptionListener(val context: Context, val data: ArrayList<Song2>) :
    OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(tag: String?, option: MenuOption) {
        SongActions.performAction(context, option.id, data)
    }


}

/*
 * Applies an option picked in the sheet to the paths held by its ShowOptionsAction, using the
 * context of the row view behind it.
 */
package app.playlist.menu

import app.lock.ui.VideoUtils
import app.ui.sheet.MenuOption
import com.android.newmusic.options.sheet.OptionsBottomSheet

class OptionSelectListener(private val owner: ShowOptionsAction) : OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(tag: String?, option: MenuOption) {
        val context = owner.folder.view.context
        VideoUtils.instance.handleItemAction(context, option.id, 0, owner.mediaPaths)
    }
}

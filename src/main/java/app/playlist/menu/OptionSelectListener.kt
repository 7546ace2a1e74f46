package app.playlist.menu

import app.lock.ui.VideoUtils
import app.ui.options.MenuOption
import app.ui.options.OptionsBottomSheet

class OptionSelectListener(private val owner: ShowOptionsAction) : OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(tag: String?, option: MenuOption) {
        val context = owner.folder.view.context
        // Acts on the single path captured when the sheet was opened.
        VideoUtils.instance.handleItemAction(context, option.menuId, 0, owner.mediaPaths)
    }
}

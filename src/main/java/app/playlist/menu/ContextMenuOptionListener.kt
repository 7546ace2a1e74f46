/*
 * Bottom-sheet option callback that passes the chosen option's id, a fixed 0 and the stored path
 * list to VideoUtils.handleItemAction with the view's context.
 */
package app.playlist.menu

import android.view.View
import app.ui.sheet.MenuOption
import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.lock.ui.VideoUtils

class ContextMenuOptionListener(val view:View, val options:ArrayList<String>):
    OptionsBottomSheet.OptionListener{
    override fun onOptionSelected(tag: String?, option: MenuOption) {
        VideoUtils.instance.handleItemAction(view.context,option.id,0, options)

    }

}

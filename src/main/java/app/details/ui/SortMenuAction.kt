package app.details.ui

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.lock.ui.VideoUtils

/** Applies the clicked action to the selected items, then closes the action mode. */
class SortMenuAction(private val context: Context, private val item: MenuItem, private val actionMode: ActionMode?)
{
    fun act(selectedItems: ArrayList<String>) {
        VideoUtils.getInstance().handleItemAction(context,
                item.itemId, 0, selectedItems)

        // Closes selection mode after the action runs.
        actionMode?.finish()
    }
}

package app.details.ui

import app.lock.ui.VideoUtils

/** Applies the clicked action to the selected items, then closes the action mode. */
class SortMenuAction(private val owner: ActionModeItemHandler, private val selectedItems: ArrayList<Int>): () -> Unit
{
    override fun invoke() {
        // Throws if the fragment is detached, since context is forced non-null.
        VideoUtils.getInstance().handleItemAction(owner.outer.fragment.context!!,
                owner.item.itemId, 0, selectedItems)

        // Closes selection mode after the action runs.
        owner.actionMode?.finish()
    }
}

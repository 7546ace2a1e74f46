/*
 * Runs the selected menu item's song action on songs loaded by these ids, then ends the contextual
 * action mode if one is open.
 */
package app.library.browse

import app.config.SongActions

internal class AddToPlaylistAction(val outer: ListItemActions, val songIds: ArrayList<Int>) : () -> Unit {
    override fun invoke() {
        val context = outer.fragment.requireContext()
        SongActions.performAction(context, outer.item.itemId, app.library.loader.SongLoader.getSongsByIds(context, songIds.map { it.toLong() }))
        outer.actionMode?.finish()
    }
}

package app.playlist.menu

import app.lock.ui.VideoUtils

class PlaylistAddAction(private val outerAction: PlaylistAddOuterAction, private val paths: ArrayList<String>): ()->Unit {
    override fun invoke() {
        // The context comes through the chain of outer references, so it lives as long as that
        // parent does.
        val context = outerAction.outer.outer.parent.context
        VideoUtils.handleItemAction(context, outerAction.option.id, 0, paths)
    }
}

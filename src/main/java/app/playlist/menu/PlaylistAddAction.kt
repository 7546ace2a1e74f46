/*
 * A callable that, when invoked, passes its option id and paths to VideoUtils.handleItemAction
 * with a fixed 0.
 */
package app.playlist.menu

import android.content.Context
import app.lock.ui.VideoUtils

class PlaylistAddAction(private val context: Context, private val optionId: Int, private val paths: ArrayList<String>): ()->Unit {
    override fun invoke() {
        VideoUtils.handleItemAction(context, optionId, 0, paths)
    }
}

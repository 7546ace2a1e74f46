/*
 * Runs whichever bottom sheet option is chosen on the fixed list of songs it was built with, using
 * the queue adapter's context.
 */
package app.music.adapter

import app.config.SongActions
import app.media.model.Song2
import app.ui.sheet.MenuOption
import com.android.newmusic.options.sheet.OptionsBottomSheet

/**
 * Callback for bottom-menu-item-click. Just run the action on list.
 */
class PlaylistOptionListener(
        val adapter: PlayingQueueAdapter,
        val songs: ArrayList<Song2>) : OptionsBottomSheet.OptionListener {

    override fun onOptionSelected(tag: String?, option: MenuOption) {
        SongActions.performAction(adapter.context, option.id, songs)
    }

}

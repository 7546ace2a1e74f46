package app.library.browse

import app.config.SongActions
import java.io.File
import app.media.model.AlbumPage
import app.player.playback2.AppSettings

/**
 * Runs as a plain no-argument callback; the album page and fragment are fixed when the action is
 * built.
 */
internal class FileDeleteAction(
    private val fragment: BaseFragment,
    private val item: AlbumPage,
    private val file: File
) : () -> Unit {

    override fun invoke() {
        // A total of -1 triggers a media rescan of the given file before the queue is played
        // update.
        if (item.total == -1) {
            SongActions.scanMediaFiles(fragment.requireContext(), file)
        }
        // Always runs, whether or not a rescan happened, passing the page's items and total
        // through unchanged.
        AppSettings.playQueue(item.items, item.total, true)
    }


}

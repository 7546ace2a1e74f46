package app.library.browse

import app.config.MediaLibraryUtils
import app.media.model.AlbumPage
import app.settings.AppSettings

/**
 * Runs as a plain no-argument callback; the album page and fragment are fixed when the action is
 * built.
 */
internal class FileDeleteAction(
    private val fragment: BaseFragment,
    private val item: AlbumPage
) : () -> Unit {

    override fun invoke() {
        // A total of -1 triggers a media rescan of the fragment's current file before the settings
        // update.
        if (item.total == -1) {
            MediaLibraryUtils.scanMediaFiles(fragment.requireContext(), fragment.fileItem.file)
        }
        // Always runs, whether or not a rescan happened, passing the page's items and total
        // through unchanged.
        AppSettings.update(item.items, item.total, true)
    }


}

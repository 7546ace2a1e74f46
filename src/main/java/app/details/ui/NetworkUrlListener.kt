/*
 * Handles the OK button of the network dialog. It trims the entered address and saves it under
 * "ntwkrlnk" with a synchronous commit. It then plays a one-item list starting at index 0.
 */
package app.details.ui

import android.content.DialogInterface
import android.widget.EditText
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils

class NetworkUrlListener constructor(
    private val fragment: MusicLibraryFragment,
    private val editText: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val videos = ArrayList<String>()
        // The trim removes leading and trailing spaces and control characters.
        videos.add(editText.text.toString().trim { it <= ' ' })
        SettingsStore.getInstance(fragment.requireContext()).preferences.edit().putString(
            "ntwkrlnk",
            editText.text.toString().trim { it <= ' ' }).commit()
        VideoUtils.playVideos(fragment.requireContext(), videos, 0, false)
    }
}

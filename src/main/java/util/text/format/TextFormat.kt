/*
 * Turns a file path into a display title for notifications, decoding the names of hidden videos
 * first.
 */
package util.text.format

import java.io.File

object TextFormat {

    /**
     * The name a notification shows for a file: its last path segment without the extension.
     * Names of hidden videos ("...@__@") are Base64-URL decoded (their first 4 characters
     * dropped), like the editor's title. Null or blank gives "".
     */
    @JvmStatic
    fun formatName(path: String?): String {
        if (path.isNullOrBlank()) return ""
        var name = File(path).name
        if (name.contains("@__@")) {
            try {
                name = app.config.MediaUtils.decodeBase64Url(name).substring(4)
            } catch (e: Exception) {
                // If decoding or the 4-character cut fails, the encoded name is kept and only its
                // extension is removed.
                e.printStackTrace()
            }
        }
        // dot > 0 keeps names that begin with a dot whole; "/Movies/clip.final.mp4" becomes
        // "clip.final".
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(0, dot) else name
    }
}

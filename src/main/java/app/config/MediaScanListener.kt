/*
 * A shared scan-completed callback that ignores every finished media scan.
 */
package app.config

import android.media.MediaScannerConnection
import android.net.Uri

object MediaScanListener : MediaScannerConnection.OnScanCompletedListener {

	override fun onScanCompleted(path: String?, uri: Uri?) {
	}
}

package app.config

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.media.RingtoneManager
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Toast
import app.media.model.Song2
import app.media.util.MediaUtils
import video.player.vqplayer.R
import java.util.Locale

object SongActions {

	object ConfirmDismissListener : DialogInterface.OnClickListener {
		override fun onClick(dialog: DialogInterface, which: Int) {
			dialog.dismiss()
		}
	}

	class SetRingtoneListener(private val context: Context, private val song: Song2) : DialogInterface.OnClickListener {

		override fun onClick(dialog: DialogInterface?, which: Int) {
			try {
				// Without write-settings permission the default ringtone cannot be changed, so the
				// user is told and nothing is written.
				if (MediaUtils.isAtLeastMarshmallow() && !Settings.System.canWrite(context)) {
					Toast.makeText(context, context.getString(R.string.write_settings_not), Toast.LENGTH_LONG).show()
					return
				}
				val contentResolver = context.contentResolver
				// The song's row in external audio media, found by its id.
				val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id)
				val values = ContentValues()
				values.put(MediaStore.MediaColumns.DATA, song.path)
				values.put(MediaStore.MediaColumns.TITLE, song.title)
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
				// Flags the row as a ringtone only, clearing notification, alarm and music so it
				// shows in one picker list.
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
				values.put(MediaStore.Audio.Media.IS_ALARM, false)
				values.put(MediaStore.Audio.Media.IS_MUSIC, false)

				// The row is updated before it is set as default so the picker lists it with the
				// new flags.
				contentResolver.update(uri, values, null, null)

				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)

				Toast.makeText(context, String.format(Locale.getDefault(), context.getString(R.string.ringtone_set), song.title), Toast.LENGTH_SHORT).show()
			}
			catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
}

/*
 * Carries out song actions chosen from menus and queries the platform MediaStore for songs.
 * performAction dispatches on a menu item id over a non-empty list of Song2: it opens dialogs or
 * activities, edits the queue of AppSettings.service, or shares files. The query helpers build an
 * SQL selection, add the clauses from appendExcludedFolders and usually a minimum-duration filter,
 * query external audio with SONG_PROJECTION and turn each row into a Song2 through readSong.
 * readSong's column indexes depend on the projection's order. formatDuration reuses a
 * StringBuilder, Formatter and argument array held in the object.
 */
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
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.media.MediaScannerConnection
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import app.util.AppUtils
import com.android.newmusic.audio.activity.TagEditActivity
import com.android.newmusic.audio.cutter.AudioEditorActivity
import com.android.newmusic.db.AppDatabase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.player.playback2.AppSettings
import app.player.playback2.PlaybackAudioSession
import app.equalizer.EqualizerFragment as AudioEqualizerLandScape
import app.files.FileUtils
import app.library.browse.PreviewPlayerFragment
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import app.media.model.AlbumPage
import app.sleeptimer.AddToPlaylistDialog
import app.sleeptimer.DeleteSongsDialog
import app.sleeptimer.SleepTimerDialog
import java.io.File
import java.util.Collections
import java.util.Formatter

object SongActions {

	/**
	 * Dismisses the dialog whichever button was pressed.
	 */
	object ConfirmDismissListener : DialogInterface.OnClickListener {
		override fun onClick(dialog: DialogInterface, which: Int) {
			dialog.dismiss()
		}
	}

	// Opens the system screen where the user can let this app change system settings (ringtone).
	class PermissionClickListener(private val context: Context) : DialogInterface.OnClickListener {
		/**
		 * The package: URI opens the write-settings page for this app alone.
		 * FLAG_ACTIVITY_NEW_TASK lets the call start from a Context that is not an activity.
		 */
		override fun onClick(dialog: DialogInterface?, which: Int) {
			val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.packageName))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		}
	}

	/**
	 * On confirm, marks the song's MediaStore row as a ringtone only (not notification, alarm or
	 * music) and makes it the default ringtone. Any exception from the update or the settings
	 * write is printed.
	 */
	class SetRingtoneListener(private val context: Context, private val song: Song2) : DialogInterface.OnClickListener {

		override fun onClick(dialog: DialogInterface?, which: Int) {
			try {
				// When MediaUtils.isAtLeastMarshmallow() is true and Settings.System.canWrite is
				// false, it stops with a long toast and writes nothing. This check runs again on
				// every confirm, even after performAction asked for the permission.
				if (MediaUtils.isAtLeastMarshmallow() && !Settings.System.canWrite(context)) {
					Toast.makeText(context, context.getString(R.string.write_settings_not), Toast.LENGTH_LONG).show()
					return
				}
				val contentResolver = context.contentResolver
				// The row URI is external audio plus the song's id. The same URI is updated and
				// then set as the default ringtone.
				val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id.toLong())
				val values = ContentValues()
				values.put(MediaStore.MediaColumns.DATA, song.path)
				values.put(MediaStore.MediaColumns.TITLE, song.title)
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
				values.put(MediaStore.Audio.Media.IS_ALARM, false)
				values.put(MediaStore.Audio.Media.IS_MUSIC, false)

				// The null selection and arguments mean the update touches only the row named by
				// the id in the URI.
				contentResolver.update(uri, values, null, null)

				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)

				// R.string.ringtone_set is formatted with the song title under the default locale.
				Toast.makeText(context, String.format(Locale.getDefault(), context.getString(R.string.ringtone_set), song.title), Toast.LENGTH_SHORT).show()
			}
			catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}



    /**
     * Column order is a contract with readSong, which reads indexes 0 to 11: id, title, track,
     * year, duration, path, date added, album id, album, artist id, artist, composer. Reordering
     * or inserting a column here changes what every query that goes through readSong returns.
     */
    val SONG_PROJECTION = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.COMPOSER)



    private val BASE_URI = Uri.parse("content://media/external/audio/albumart")

    /**
     * Reused by every formatDuration call. The five slots hold hours, total minutes, minute of the
     * hour, total seconds and second of the minute.
     */
    private val timeArgs = arrayOfNulls<Long>(5)
    private val formatBuilder = StringBuilder()
    /**
     * formatBuilder is this Formatter's output buffer; formatDuration empties it before each use
     * so the returned string holds a single result.
     */
    private val sFormatter = Formatter(formatBuilder, Locale.getDefault())

    /**
     * Runs one menu action over the given songs. An empty list shows an empty-playlist message and
     * returns before any action, and an id not listed here does nothing. Branches that show dialog
     * fragments cast the context to AppCompatActivity, so they need an activity context.
     */
    fun performAction(context: Context, action: Int, songs: ArrayList<Song2>) {
        if (songs.isEmpty()) {
            // Any failure while showing the message is ignored, and the method still returns.
            try {
                s0.a.a.e_2.f(context, context.getString(R.string.playlist_empty), Toast.LENGTH_SHORT, true).show()
            } catch (e: Exception) {

            }

            return
        }
        when (action) {

            // Queries the first song's row by _id for seven columns and lists each non-empty one
            // under its title. datetcolumns and datetitles must stay in the same order, index for
            // index.
            R.id.action_details -> {
                try {
                    val song = songs[0]
                    val selectiondetail = "_id=" + song.id
                    val datetcolumns = arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DATA)
                    val datetitles = arrayOf(context.getString(R.string.title), context.getString(R.string.artist), context.getString(R.string.album), context.getString(R.string.composer), context.getString(R.string.year), context.getString(R.string.tracks), context.getString(R.string.path))
                    var cur: Cursor? = null
                    try {
                        cur = context.contentResolver?.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, datetcolumns, selectiondetail, null, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            val details = StringBuilder()
                            var i = 0
                            val len = cur.columnNames.size
                            // Cursor column i lines up with datetitles[i] because the query asked
                            // for datetcolumns in that order. A null value, or the literal text
                            // "null", is left out.
                            while (i < len) {
                                val cr = cur.getString(i)
                                if (cr != null && cr != "null") {
                                    details.append(datetitles[i]).append(System.getProperty("line.separator")).append(cr).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
                                }
                                i++
                            }
                            val builder = MaterialAlertDialogBuilder(context)
                            // Column 0 is TITLE, so the dialog is titled with the song title.
                            val javaPlainName = cur.getString(0)
                            builder.setTitle(javaPlainName)
                            builder.setMessage(details)
                            builder.setNegativeButton(android.R.string.ok, DismissListener)
                            val dialog: Dialog = builder.create()
                            dialog.show()
                        }
                        cur.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Passes only the first song, as a Parcelable under "song_key", to TagEditActivity.
            R.id.action_edit_tag -> {
                val newIntent = Intent(context, TagEditActivity::class.java)
                val extras = Bundle()
                extras.putParcelable("song_key", songs[0])
                newIntent.putExtras(extras)
                context.startActivity(newIntent)
            }
            // The whole list travels in the dialog's arguments under "songs", which the fragment
            // framework keeps if the dialog is recreated.
            R.id.action_addtoplaylist -> {
                val addtoPlaylist = AddToPlaylistDialog()
                val args = Bundle()
                args.putParcelableArrayList("songs", songs)
                addtoPlaylist.arguments = args
                addtoPlaylist.show((context as androidx.appcompat.app.AppCompatActivity).supportFragmentManager, "ADD_PLAYLIST")
            }
            R.id.action_play -> AppSettings.playQueue(songs, 0, true)
            // Only the file paths go to VideoUtils.playVideos, in list order, starting at index 0.
            R.id.action_play_as_vid -> {
                val lis = ArrayList<String>(songs.size)
                lis.addAll(songs.map { it.path })
                VideoUtils.playVideos(context, lis, 0, false)
            }
            // With a live service and a non-empty queue, inserts the songs just after the current
            // position in both playingQueue and originalQueue; e.g. position 3 inserts at index 4.
            // It then sends the queue_changed notice three ways. With an empty queue it starts a
            // new queue from these songs instead. Without a service nothing happens, not even the
            // toast.
            R.id.action_playnext -> {
                val rservice = AppSettings.service
                if (rservice != null) {
                    if (AppSettings.getQueue().isNotEmpty()) {
                        val index = AppSettings.getQueuePosition() + 1
                        rservice.playingQueue.addAll(index, songs)
                        rservice.originalQueue.addAll(index, songs)
                        rservice.handleChange("video.player.vqplayer.queue_changed")
                        rservice.broadcastChange("video.player.vqplayer.queue_changed")
                        rservice.sendLegacyBroadcast("video.player.vqplayer.queue_changed")
                    } else {
                        AppSettings.playQueue(songs, 0, false)
                    }
                    // A single song uses the one-file string; more songs use the plural string
                    // with the count.
                    val string: String = if (songs.size == 1) {
                        (AppSettings.service?.resources?.getString(R.string.file_add_queue, 1))!!
                    } else {
                        (AppSettings.service?.resources?.getString(R.string.files_add_queue, songs.size))!!
                    }
                    // The duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(AppSettings.service, string, 0).show()
                }
            }
            // Same as play-next, except the songs are appended to the end of both queue lists.
            R.id.action_addtoqueue -> {
                val rservice = AppSettings.service
                if (rservice != null) {
                    if (AppSettings.getQueue().isNotEmpty()) {
                        rservice.playingQueue.addAll(songs)
                        rservice.originalQueue.addAll(songs)
                        rservice.handleChange("video.player.vqplayer.queue_changed")
                        rservice.broadcastChange("video.player.vqplayer.queue_changed")
                        rservice.sendLegacyBroadcast("video.player.vqplayer.queue_changed")
                    } else {
                        AppSettings.playQueue(songs, 0, false)
                    }
                    val string: String = if (songs.size == 1) {
                        (AppSettings.service?.resources?.getString(R.string.file_add_queue, 1))!!
                    } else {
                        (AppSettings.service?.resources?.getString(R.string.files_add_queue, songs.size))!!
                    }
                    Toast.makeText(AppSettings.service, string, 0).show()
                }
            }
            // Only the first song's file is offered for renaming.
            R.id.action_rename -> {
                FileUtils.showRenameDialog(context, songs[0].path)
            }

            // Builds a FileProvider content URI for each song whose file exists. One URI is shared
            // with ACTION_SEND, any other count with ACTION_SEND_MULTIPLE, and the receiver gets
            // read permission on the URIs. Any failure, such as a path outside the provider's
            // configured roots, shows a failed toast.
            R.id.action_send -> {
                try {
                    val list = ArrayList<Uri>()
                    songs.forEach {
                        val fi = File(it.path)
                        if (fi.exists()) {
                            list.add(FileProvider.getUriForFile(context, "video.player.vqplayer.provider", fi))
                        }
                    }
                    val share: Intent = Intent()

                    if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(context)
                    val settingsStore = SettingsStore.instance!!
                    // The message is the stored "intent_t" text, or the share_app string, followed
                    // by a store page address for the stored "intent_pkg" package or this app's
                    // own package.
                    val s_subject = settingsStore.preferences.getString("intent_t", settingsStore.context.getString(R.string.share_app))
                    val appPackage = settingsStore.preferences.getString("intent_pkg", settingsStore.context.packageName)
                    share.putExtra(Intent.EXTRA_SUBJECT, s_subject + " https://play.google.com/store/apps/details?id=" + appPackage)
                    share.putExtra(Intent.EXTRA_TEXT, s_subject + " https://play.google.com/store/apps/details?id=" + appPackage)

                    // This later put replaces the subject set just above, so only EXTRA_TEXT
                    // carries the message.
                    share.putExtra(Intent.EXTRA_SUBJECT, "")
                    // If no file existed the list is empty, and the else branch sends
                    // ACTION_SEND_MULTIPLE with an empty stream list.
                    if (list.size == 1) {
                        share.action = Intent.ACTION_SEND
                        share.type = "*/*"
                        share.putExtra(Intent.EXTRA_STREAM, list[0])
                    } else {
                        share.type = "*/*"
                        share.action = Intent.ACTION_SEND_MULTIPLE
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
                    }
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context.startActivity(Intent.createChooser(share, context.getString(R.string.send)))

                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(context, context.getString(R.string.failed), 0).show()
                }
            }
            // Removal is left to AppSettings.removeFromQueue with the whole list.
            R.id.action_remove_from_queue -> {
                AppSettings.removeFromQueue(songs)
            }

            // Uses the first song only. When MediaUtils.isAtLeastMarshmallow() is true, the
            // confirm dialog is shown, and a non-cancelable permission dialog follows if the app
            // cannot yet write system settings. Its OK opens the settings page through
            // PermissionClickListener.
            R.id.action_set_ringtone -> {
                val song = songs[0]
                if (MediaUtils.isAtLeastMarshmallow()) {
                    showRingtoneDialog(context, song)
                    if (!Settings.System.canWrite(context)) {
                        val builder = MaterialAlertDialogBuilder(context)
                        builder.setCancelable(false)
                        builder.setTitle(context.getString(R.string.permission_required))
                        builder.setMessage(context.getString(R.string.grant_per_ring))
                        builder.setPositiveButton(android.R.string.ok, PermissionClickListener(context))
                        builder.create().show()
                    }
                } else {
                    showRingtoneDialog(context, song)
                }

            }
            // Opens AudioEditorActivity with the first song's path and title, but only if its file
            // exists and its path passes isAudioFile. Playback is paused first if anything is
            // playing. In the other cases a long toast (1 is Toast.LENGTH_LONG) is shown. Failures
            // are printed.
            R.id.action_make_ringtone -> {
                val path = songs[0].path
                val title = songs[0].title
                try {
                    if (path == null || !File(path).exists()) {
                        Toast.makeText(context, context.getResources().getString(R.string.filenotfound), 1).show()
                        return
                    }
                    if (isAudioFile(path)) {
                        val b = Bundle()
                        b.putString("path", path)
                        b.putString("title", title)
                        if (AppSettings.isPlaying()) AppSettings.pause()
                        context.startActivity(Intent(context, AudioEditorActivity::class.java).putExtras(b))
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.filenotsupport), 1).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Deletion is left to DeleteSongsDialog, which receives the whole list under "songs".
            R.id.action_delete -> {
                val deleteSongs = DeleteSongsDialog()
                val args = Bundle()
                args.putParcelableArrayList("songs", songs)
                deleteSongs.arguments = args
                deleteSongs.show((context as androidx.appcompat.app.AppCompatActivity).supportFragmentManager, "DELETE_SONGS")
            }
            // Empties both queue lists, sets currentPosition to -1 and sends the same three
            // queue_changed notices as the add actions. Without a service nothing happens.
            R.id.action_clear_queue -> {
                val rservice = AppSettings.service
                if (rservice != null) {
                    rservice.playingQueue.clear()
                    rservice.originalQueue.clear()
                    rservice.currentPosition = -1
                    rservice.handleChange("video.player.vqplayer.queue_changed")
                    rservice.broadcastChange("video.player.vqplayer.queue_changed")
                    rservice.sendLegacyBroadcast("video.player.vqplayer.queue_changed")
                }
            }

            // Shows PreviewPlayerFragment for the first song's path if the file exists; otherwise
            // it shows a long toast and returns.
            R.id.action_preview -> {
                val song = songs[0]

                try {
                    val path = song.path

                    if (!File(path).exists()) {
                        Toast.makeText(context, context.resources.getString(R.string.filenotfound), 1).show()
                        return
                    }
                    PreviewPlayerFragment()
                    val previewplayer = PreviewPlayerFragment()
                    val args = Bundle()
                    args.putString("path", path)
                    previewplayer.arguments = args
                    previewplayer.show((context as androidx.appcompat.app.AppCompatActivity).supportFragmentManager, "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Shows a SleepTimerDialog under the tag "SLEEPTIME".
            R.id.action_sleep -> {
                SleepTimerDialog()

                SleepTimerDialog().show((context as androidx.appcompat.app.AppCompatActivity).supportFragmentManager, "SLEEPTIME")
            }
        }
    }


    /**
     * Finds songs whose path lies under any of the given folders, sorted by path. Each folder
     * becomes DATA LIKE 'folder/%' and the terms are joined with OR, then excluded folders and the
     * minimum duration are ANDed on. An empty array returns an empty list without querying, and a
     * failed query also gives an empty list.
     */
    fun queryByFolders(context: Context, paths: Array<String>): ArrayList<Song2> {
        val selection = StringBuilder()
        val songList = ArrayList<Song2>()
        if (paths.isEmpty()) return songList

        val size = paths.size
        selection.append("(")
        for (i in 0 until size) {
            selection.append(MediaStore.Audio.Media.DATA + " LIKE ")
            // appendEscapedSQLString wraps the path in single quotes and doubles any inner quote.
            // The closing quote is deleted so that /%' can end the literal; e.g. /sdcard/Music
            // becomes DATA LIKE '/sdcard/Music/%'.
            DatabaseUtils.appendEscapedSQLString(selection, paths[i])
            selection.deleteCharAt(selection.length - 1)
            selection.append("/%'")
            // OR goes only between terms, so two folders give (A OR B).
            if (paths.size > 1 && i < paths.size - 1) selection.append(" OR ")
        }
        selection.append(")")
        // The folder terms are joined with OR and wrapped in parentheses, so the exclusion and
        // duration terms appended here apply to every folder's LIKE term.
        appendExcludedFolders(context, selection)

        // Songs must be strictly longer than the stored minimum. A value of 0 or less adds no
        // filter.
        val minDuration: Int = PreferenceUtils.get(context).minDuration(context)
        if (minDuration > 0) selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")

        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        var cursor: Cursor? = null

        try {
            cursor = context.contentResolver?.query(
                    uri,
                    SONG_PROJECTION,
                    selection.toString(),
                    null,
                    MediaStore.Audio.Media.DATA)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // use closes the cursor even if readSong throws, but that exception is not caught here and
        // reaches the caller.
        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    songList.add(readSong(it))
                } while (it.moveToNext())
            }
        }
        return songList
    }


    /**
     * Lists the songs whose path starts with the given file's parent folder and a slash, sorted by
     * path. Subfolders are included because % also matches slashes. The page also reports the
     * index of the given file among them; e.g. songs a, b, c with file b give position 1. A
     * missing file gives an empty page with position 0, and a null cursor gives one with position
     * -1.
     */
    fun getSongsInFolder(context: Context, file: File): AlbumPage {
        if (!file.exists()) return AlbumPage(ArrayList(), 0)
        val parentPath = file.parent
        val path = file.absolutePath

        // The folder is bound through the ? argument, so its quotes need no escaping.
        val selection = StringBuilder(MediaStore.Audio.Media.DATA + " LIKE ? ")
        val args = arrayOf("$parentPath/%")
        appendExcludedFolders(context, selection)
        val cursor: Cursor? = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_PROJECTION, selection.toString(),
                args, MediaStore.Audio.Media.DATA)
        val songs = ArrayList<Song2>()
        // Stays -1 if no row's path equals the file's absolute path.
        var position = -1

        cursor?.use {
            val dataColumnIndex = it.getColumnIndex(MediaStore.Audio.Media.DATA)
            if (it.moveToFirst()) {
                var i = 0
                do {
                    val songPath = File(it.getString(dataColumnIndex)).absolutePath
                    // position takes i before i is incremented and the song is added, so it equals
                    // that song's index in songs. If the path is listed more than once, the last
                    // match wins.
                    if (path == songPath) position = i
                    i++
                    songs.add(readSong(it))
                } while (it.moveToNext())
            }

            // Returning from inside use still closes the cursor.
            return AlbumPage(songs, position)
        }

        return AlbumPage(ArrayList(), -1)
    }


    fun resolveSongPath(context: Context, path: String?): String {
        var result = ""
        if (path == null)
            return ""

        val resolver = context.contentResolver
        val uri: Uri
        val params: Array<String>?
        val selection: String?

        if (path.startsWith("content://media/")) {
            uri = Uri.parse(path)
            selection = null
            params = null
        } else {
            uri = MediaStore.Audio.Media.getContentUriForPath(path)!!
            params = arrayOf(path)
            selection = MediaStore.Audio.AudioColumns.DATA + "=?"
        }

        val cursor: Cursor = try {
            // The path is column 1 of this two-column projection. A null cursor returns the empty
            // result at once.
            resolver.query(uri, arrayOf("audio._id AS _id", MediaStore.Audio.Media.DATA), selection, params, null)
                    ?: return result
        } catch (e: Exception) {
            return result
        }

        try {
            cursor.use {
                if (it.count == 0) {
                    it.close()
                } else {
                    // Only the first row is read; further matches are ignored.
                    it.moveToNext()
                    val data: String = it.getString(1)
                    result = data
                }
            }
        } catch (e: Exception) {
            // an unreadable row leaves whatever was resolved so far
        }

        return result

    }

    // Adds "_data NOT LIKE '<folder>/%'" for every excluded folder to the selection.
    fun appendExcludedFolders(context: Context, selection: StringBuilder) {
        // Each clause begins with " AND ", so the selection must already hold a condition. With no
        // dao or no stored folders the selection is left unchanged. E.g. /a and /b append AND DATA
        // NOT LIKE '/a/%' AND DATA NOT LIKE '/b/%'.
        var excludedFolders: Array<String>? = null
        val dao = AppDatabase.getInstance(context).excludeFolderDao()
        if (dao != null)
            excludedFolders = dao.folderPaths.toTypedArray()
        val len = excludedFolders?.size ?: 0
        if (excludedFolders != null && len > 0) {
            selection.append(" AND ")
            for (i in 0 until len) {
                selection.append(MediaStore.Audio.Media.DATA + " NOT LIKE ")
                // Same quoting as queryByFolders: the escaped literal loses its closing quote so
                // that /%' can end it.
                DatabaseUtils.appendEscapedSQLString(selection, excludedFolders[i])
                selection.deleteCharAt(selection.length - 1)
                selection.append("/%'")
                if (len > 1 && i < len - 1) selection.append(" AND ")
            }
        }
        selection.toString()
    }


    /**
     * Reads by fixed position, so the cursor must come from a query with SONG_PROJECTION in its
     * declared order.
     */
    fun readSong(cursor: Cursor): Song2 {
        val id = cursor.getInt(0)
        val songTitle = cursor.getString(1)
        val trackNumber = cursor.getInt(2)
        val year = cursor.getInt(3)
        val duration = cursor.getLong(4)
        val songPath = cursor.getString(5)
        val dateAdded = cursor.getLong(6)
        val albumID = cursor.getInt(7)
        val albumName = cursor.getString(8)
        val artistID = cursor.getInt(9)
        var artistName = cursor.getString(10)
        val composer = cursor.getString(11)
        return Song2(id, songTitle, trackNumber, year, duration, songPath, dateAdded,
                albumID, albumName, artistID, artistName, composer)
    }


    // "artist | album", or whichever of the two is present.
    fun getArtistAndAlbum(song: Song2): String {
        // When the artist is null or empty, the album is returned alone, whatever it holds. E.g.
        // artist "X" and album "Y" give "X | Y".
        var text = song.artistName
        val album = song.albumName
        if (text.isNullOrEmpty()) {
            text = album
        } else if (!album.isNullOrEmpty()) {
            text = "$text | $album"
        }
        return text
    }


    /**
     * Looks up songs whose DATA equals one of the given paths exactly, binding each path to its
     * own placeholder; e.g. three paths give DATA IN (?,?,?). Rows come back in the provider's
     * order, not the order of paths. Paths not in MediaStore, or inside an excluded folder, are
     * missing from the result. An empty array returns at once, and a failure returns whatever was
     * read so far.
     */
    fun getSongsByPaths(context: Context, paths: Array<String>): java.util.ArrayList<Song2> {
        val songList = ArrayList<Song2>()
        if (paths.isEmpty()) return songList
        var cursor: Cursor? = null

        try {
            val selection = StringBuilder()
            val select: List<String> = Collections.nCopies(paths.size, "?")
            val placeholders: String = TextUtils.join(",", select)

            selection.append(MediaStore.Audio.Media.DATA + " IN (" + placeholders + ")")

            appendExcludedFolders(context, selection)

            val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            try {
                cursor = context.contentResolver?.query(uri, SONG_PROJECTION, selection.toString(), paths, null)

            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            if (cursor == null) {
                return songList
            }

            cursor.use {
                if (it.moveToFirst()) {
                    do {
                        songList.add(readSong(it))
                    } while (it.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return songList
    }


    // type: 100 artists, 101 albums, 96 composers, 110 years
    fun getSongsByCategory(context: Context, ids: Array<String>?, type: Int): ArrayList<Song2> {
        // Filters the type's column with one ? per id, binds the ids as arguments and sorts by the
        // order string stored for that type. A null ids array returns an empty list.
        val songList = ArrayList<Song2>()
        if (ids == null) return songList

        val selection = StringBuilder()
        var sorder: String? = null
        val minDuration = PreferenceUtils.get(context).minDuration(context)
        // The shared SettingsStore is created here if no earlier caller made it.
        if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(context)
        val settingsStore = SettingsStore.instance!!
        try {
            // An empty suffix means ascending. The stored sort string gets the suffix only at its
            // end, so for "album COLLATE NOCASE, track" only the last term is affected.
            val isAsscending = if (settingsStore.isDetailAscending(type)) "" else " DESC"
            // The stored strings, with the suffix, are passed to the query as its sort order text.
            if (type == 100) {
                sorder = (settingsStore.preferences.getString("key_artistsort_det", "album COLLATE NOCASE, track")!!
                        + isAsscending)

            } else if (type == 101) {
                sorder = (settingsStore.preferences.getString("key_albumsort_det", "track")!!
                        + isAsscending)

            } else if (type == 96) {
                sorder = (settingsStore.preferences.getString("key_compsort_det", "album COLLATE NOCASE")!!
                        + isAsscending)

            } else if (type == 110) {
                sorder = (settingsStore.preferences.getString("key_yearsort_det", "album COLLATE NOCASE")!!
                        + isAsscending)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The four branches differ only in the filtered column. Each adds the minimum-duration
        // filter after its IN list and before the excluded-folder clauses.
        if (type == 100) {
            val select: List<String> = Collections.nCopies(ids.size, "?")
            val placeholders: String = TextUtils.join(",", select)
            selection.append(StringBuilder(MediaStore.Audio.Media.ARTIST_ID + " IN (" + placeholders)
                    .append(")").toString())

            if (minDuration > 0) selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")
        } else if (type == 101) {
            val select: List<String> = Collections.nCopies(ids.size, "?")
            val placeholders: String = TextUtils.join(",", select)
            selection.append(StringBuilder(MediaStore.Audio.Media.ALBUM_ID + " IN (")
                    .append(placeholders).append(")").toString())

            if (minDuration > 0) selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")
        } else if (type == 96) {
            val select: List<String> = Collections.nCopies(ids.size, "?")
            val placeholders: String = TextUtils.join(",", select)
            selection.append(StringBuilder(MediaStore.Audio.Media.COMPOSER + " IN (")
                    .append(placeholders).append(")").toString())

            if (minDuration > 0) selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")
        } else if (type == 110) {
            val select: List<String> = Collections.nCopies(ids.size, "?")
            val placeholders: String = TextUtils.join(",", select)
            selection.append(StringBuilder(MediaStore.Audio.Media.YEAR + " IN (")
                    .append(placeholders).append(")").toString())

            if (minDuration > 0) selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")
        }


        appendExcludedFolders(context, selection)
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        var cursor: Cursor? = null


        try {
            // The ids are the bound arguments, so their count matches the placeholders built
            // above. A null sort order leaves row order to the provider.
            cursor = context.contentResolver?.query(uri, SONG_PROJECTION, selection.toString(),
                    ids, sorder)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    songList.add(readSong(it))
                } while (it.moveToNext())
            }
        }
        return songList
    }


    /**
     * Queries each genre's member table in turn and adds the results in genre order, each genre
     * sorted by title key. Only music rows with a non-empty title and longer than the minimum
     * duration are kept. A song that belongs to several genres appears once for each. No
     * excluded-folder clause is added here.
     */
    fun getSongsByGenres(context: Context, genreIDs: ArrayList<Long>): ArrayList<Song2> {
        val songList = ArrayList<Song2>()

        if (genreIDs.isEmpty()) return songList

        val selection = StringBuilder()

        val minDuration = PreferenceUtils.get(context).minDuration(context)
        selection.append(MediaStore.Audio.Media.IS_MUSIC + " != 0")
        if (minDuration > 0) selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")
        selection.append(" AND " + MediaStore.Audio.Media.TITLE + "!=''")
        for (genreID in genreIDs) {
            // Uses the "external" volume. A failed query for one genre is printed and the loop
            // moves on to the next genre.
            val uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreID)
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver?.query(uri, SONG_PROJECTION, selection.toString(), null,
                        MediaStore.Audio.Media.TITLE_KEY)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        songList.add(readSong(it))
                    } while (it.moveToNext())
                }
            }
        }

        return songList
    }


    // type: 96 composers, 110 years
    fun getSongsByComposerOrYear(context: Context, arg: Array<String>, type: Int): ArrayList<Song2> {
        // Filters composer or year against the bound values, adds IS_MUSIC != 0, the minimum
        // duration and the excluded folders, and sets no sort order. An empty array returns at
        // once.
        val songList = ArrayList<Song2>()
        if (arg.isEmpty()) return songList
        val selection = StringBuilder()
        if (type == 96) {
            selection.append(StringBuilder(MediaStore.Audio.Media.COMPOSER + " IN (")
                    .append(TextUtils.join(",", Collections.nCopies(arg.size, "?"))).append(") ")
                    .toString())
        } else if (type == 110) {
            selection.append(StringBuilder(MediaStore.Audio.Media.YEAR + " IN (")
                    .append(TextUtils.join(",", Collections.nCopies(arg.size, "?")))
                    .append(") ").toString())
        }

        val minDuration = PreferenceUtils.get(context).minDuration(context)
        // This clause starts with " AND ", so it depends on one of the two IN branches above
        // having written a condition.
        selection.append(" AND ${MediaStore.Audio.Media.IS_MUSIC + " != 0"}")
        if (minDuration > 0) selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")
        appendExcludedFolders(context, selection)
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver?.query(uri, SONG_PROJECTION, selection.toString(), arg, null)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    songList.add(readSong(it))
                } while (it.moveToNext())
            }
        }

        return songList
    }


    /**
     * Same substring test as isAudioFile in app.config.MediaUtils: any of the six extensions
     * anywhere in the lowercased string counts as audio.
     */
    fun isAudioFile(file: String): Boolean {
        val arr = arrayOf(".mp3", ".ogg", ".wav", ".aac", ".amr", ".m4a")
        try {
            val lowerName = file.toLowerCase(Locale.getDefault())
            for (i in 0..5) {
                if (lowerName.contains(arr[i])) return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


    /**
     * The context is not used; loading is the same as displayImage.
     */
    fun loadImage(mContext: Context, imageUri: Uri, img_thumb: ImageView) {
        displayImage(imageUri, img_thumb)

    }

    /**
     * The album id goes to MediaUtils.getAlbumArtUri, and the URI it returns is handed to the
     * image loader.
     */
    fun loadSongArt(mContext: Context, song: Song2, imageView: ImageView) {
        val uri = MediaUtils.getAlbumArtUri(song.albumId.toLong())
        displayImage(uri, imageView)
    }

    /**
     * Hands the URI as a string to the global ImageLoader with null options and listeners, so the
     * loader's configured defaults apply. ImageLoader must be initialized before this call.
     */
    fun displayImage(uri: Uri, imageView: ImageView) {

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                uri.toString(),
                com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView),
                null,
                null, null)
    }

    /**
     * Below one hour the short format is used, otherwise the long one; both are filled from the
     * five shared arguments. E.g. 3725 s gives hours 1, total minutes 62, minute of the hour 2,
     * total seconds 3725 and second of the minute 5.
     */
    fun formatDuration(context: Context, secondsArg: Long): String {
        var seconds = secondsArg
        val durationformat = context.getString(
                if (seconds < 3600) R.string.durationformatshort else R.string.durationformatlong)
        formatBuilder.setLength(0)
        val timeArgs = timeArgs
        timeArgs[0] = seconds / 3600
        timeArgs[1] = seconds / 60
        timeArgs[2] = seconds / 60 % 60
        timeArgs[3] = seconds
        timeArgs[4] = seconds % 60
        return sFormatter.format(durationformat, *timeArgs).toString()
    }

    /**
     * Truncates to whole seconds, e.g. 61999 ms formats as 61 s. Any failure, such as a missing
     * format resource, returns an empty string.
     */
    fun formatDurationMillis(context: Context, millies: Long): String {
        return try {
            val seconds = millies / 1000
            formatDuration(context, seconds)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Uses the playback service's audio session id, or -1 when there is no service or session.
     * ERROR_BAD_VALUE ends the call. An id above 0 opens the system effects panel when the
     * "usesiseq" preference is on, and the in-app EqualizerFragment with the id in its arguments
     * when it is off. An id of 0 or below, including -1, is only logged.
     */
    fun showEqualizer(activity: Activity, fragmentManager: FragmentManager) {
        var sessionID = -1

        if (AppSettings.service != null && AppSettings.service!!.audioSession != null) sessionID = (AppSettings.service!!.audioSession as PlaybackAudioSession).audioSessionId

        val useSystemEQ = PreferenceUtils.get(activity).preferences.getBoolean("usesiseq", false)
        if (sessionID == AudioEffect.ERROR_BAD_VALUE) {
            AppUtils.log(this, "No audiosessionId ERROR_BAD_VALUE")
            return
        }
        if (sessionID > 0) {
            if (useSystemEQ) {
                val eqIntent = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                // When no app handles the effects panel intent, a not-found message is shown and
                // the in-app equalizer is not opened.
                if (eqIntent.resolveActivity(activity.packageManager) != null) {
                    eqIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionID)
                    eqIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.packageName)
                    activity.startActivity(eqIntent)
                    return
                }
                s0.a.a.e_2.f(activity, activity.resources.getString(R.string.equalizer_not_found), Toast.LENGTH_SHORT, true).show()
                return
            }
            val bundle = Bundle()
            bundle.putInt("audio_session_id", sessionID)
            val equalizerFragment = AudioEqualizerLandScape()
            equalizerFragment.arguments = bundle
            equalizerFragment.show(fragmentManager, "eq")
        } else AppUtils.log(this, "audiosessionId less than 0")

    }

    /**
     * Asks the media scanner to index every file directly in the given file's folder whose
     * lowercased path contains mp3 or wav. Subfolders are not searched, and the completion
     * callback does nothing. A file with no parent makes listFiles throw, and the exception is
     * printed.
     */
    fun scanMediaFiles(context: Context, file: File) {

        var fileNumber = 0
        try {
            val mediaFilePathList = ArrayList<String>()

            val files = file.parentFile.listFiles()

            if (files != null) {
                for (child in files) {
                    if (child != null && child.isFile) {
                        val c = child.absolutePath

                        if ((c.toLowerCase().contains("mp3") || c.toLowerCase().contains("wav"))) {
                            mediaFilePathList.add(c)
                            fileNumber++
                        }
                    }

                }
            }

            // fileNumber always equals the list size, so this check only skips the scan when
            // nothing matched.
            if (fileNumber > 0) {
                val paths = arrayOfNulls<String>(mediaFilePathList.size)
                mediaFilePathList.toArray(paths)
                MediaScannerConnection.scanFile(context, paths, null, MediaScanListener)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }


    /**
     * Shows a confirm dialog naming the song. Cancel dismisses it, and OK hands off to
     * SetRingtoneListener, which checks permission and writes the ringtone.
     */
    fun showRingtoneDialog(context: Context, song: Song2) {
        AppUtils.log(this, "setRingtone")
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(context.resources.getString(R.string.ringtone))
        builder.setMessage(String.format(context.resources.getString(R.string.set_as_ringtone), song.title))
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton(context.resources.getString(android.R.string.ok), SetRingtoneListener(context, song))
        val dialog: Dialog = builder.create()
        dialog.show()
    }
}

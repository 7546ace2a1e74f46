/*
 * Builds the playlist list: two fixed entries, then one entry per media-store playlist row, each
 * counted by a second query of its members. loadPlaylists runs the blocking queries itself, while
 * reload and load run it on the IO dispatcher and post the result, possibly null, to playlists.
 * The sort order comes from the shared settings store, created on first use.
 */
package app.music.viewmodels

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lock.ui.SettingsStore
import app.media.model.Playlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import video.player.vqplayer.R

/** Playlists list + ids. */
class PlaylistViewModel : ViewModel() {
    val playlists = MutableLiveData<ArrayList<Playlist?>?>()
    var ids: ArrayList<Int> = ArrayList()

    /**
     * Loads the playlists with their song counts, after two fixed entries
     * (recently played and suggested). A row that cannot be read is added as null.
     */
    fun loadPlaylists(context: Context): ArrayList<Playlist?>? {
        if (SettingsStore.instance == null) {
            SettingsStore.instance = SettingsStore(context)
        }

        // The clause is passed straight into the playlist query, so changing it in settings
        // reorders every row after the fixed entries.
        val sortClause = SettingsStore.instance!!.getSortClause(103)
        val cursor = app.media.util.MediaUtils.queryPlaylistsOrdered(context, null, null, sortClause)
            ?: return null

        val playList = ArrayList<Playlist?>()
        // These negative ids always occupy indexes 0 and 1, so cursor row n lands at index n + 2.
        playList.add(Playlist(-10, context.getString(R.string.recently_played)))
        playList.add(Playlist(-7, context.getString(R.string.suggested)))

        cursor.use {
            if (it.moveToFirst()) {
                do {
                    // entry stays null if reading the id or name throws, so a failed row still
                    // adds one slot.
                    var entry: Playlist? = null
                    try {
                        val id = it.getInt(0)
                        val name = it.getString(1)
                        val playlist = Playlist(id, name)
                        // entry is set before the members query, so a failure there still adds the
                        // playlist, without a count.
                        entry = playlist
                        val uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id.toLong())
                        val projection = arrayOf(MediaStore.Audio.Playlists.Members.AUDIO_ID)
                        val c: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
                        c?.use { cc ->
                            if (cc.moveToFirst()) {
                                // With zero members, songCount keeps whatever value Playlist
                                // starts with.
                                playlist.songCount = cc.count
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    playList.add(entry)
                } while (it.moveToNext())
            }
        }
        return playList
    }

    fun reload(context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                playlists.postValue(loadPlaylists(context))
            }
        }
    }

    /**
     * This does the same work as reload, and every call runs both queries again.
     */
    fun load(context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                playlists.postValue(loadPlaylists(context))
            }
        }
    }
}

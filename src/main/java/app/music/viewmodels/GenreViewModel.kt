/*
 * Builds the genre list shown to observers from the device audio store. loadGenres reads each
 * named genre, then runs a second query for each genre to count its member rows, and stores that
 * count in the entry's sortOrder. The genre load tasks call it on the IO dispatcher and post the
 * result into genres.
 */
package app.music.viewmodels

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.media.model.ObjPlaylistEntry
import app.util.AppUtils

class GenreViewModel: ViewModel() {
    var ids = arrayListOf<Int>()
    val genres = MutableLiveData<ArrayList<ObjPlaylistEntry>>()

    fun loadGenres(context: Context): ArrayList<ObjPlaylistEntry> {
        AppUtils.log(this, "getGenres() called")
        // Create list to hold genres
        val genreList: ArrayList<ObjPlaylistEntry> =
                arrayListOf<ObjPlaylistEntry>()
        val projection = arrayOf(
                MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID)
        // Create cursor that selects all named genres
        val cursor: Cursor? = try {
            context.contentResolver?.query(
                    MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Genres.NAME + " != '' ",
                    null, MediaStore.Audio.Genres.NAME + " COLLATE NOCASE ")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        // Make sure cursor is not null and moves to the first item
        cursor?.let {
            // use closes the genre cursor even if the loop below throws.
            it.use {
                if (it.moveToFirst()) {
                    // Get ID and name columns
                    val idColumn =
                            it.getColumnIndex(
                                    MediaStore.Audio.Genres._ID)
                    val nameColumn =
                            it.getColumnIndex(
                                    MediaStore.Audio.Genres.NAME)
                    // Loop over cursor and add genre data to list
                    do {
                        val id = it.getLong(idColumn)
                        val genre_name =
                                it.getString(nameColumn)
                        val artist =
                                ObjPlaylistEntry(
                                        id,
                                        genre_name)
                        // Create Uri to query genre records
                        val uri =
                                MediaStore.Audio.Genres.Members.getContentUri(
                                        "external", id
                                )
                        // Create another cursor to query genre records
                        val cursor_songs: Cursor? =
                                context.contentResolver.query(
                                        uri,
                                        arrayOf(MediaStore.Audio.Media.DISPLAY_NAME),
                                        null, null, null
                                )
                        cursor_songs?.let {
                            it.use {
                                // The member row count becomes sortOrder, so a genre with 12 songs
                                // gets 12. If the member query returns null, sortOrder is not set
                                // here.
                                artist.sortOrder = it.count
                            }
                        }
                        // Entries are added in cursor order, which is the case-insensitive name
                        // order.
                        genreList.add(artist)
                    } while (it.moveToNext())
                }
            }
        }
        return genreList
    }
}

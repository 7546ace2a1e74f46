/*
 * Holds the composer list for observers and builds it from the device audio store. loadComposers
 * queries the composer column of music rows sorted by composer, then merges runs of equal names
 * into name and count pairs. The composer load task calls it off the main thread and posts the
 * result into composers.
 */
package app.music.viewmodels

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config.PreferenceUtils
import app.config.SongActions
import app.media.model.NamedCount

class ComposerViewModel: ViewModel() {
    var ids = arrayListOf<Int>()
    val composers = MutableLiveData<ArrayList<NamedCount>>()

    fun loadComposers(context: Context): ArrayList<NamedCount> {
        val projection = arrayOf(MediaStore.Audio.Media.COMPOSER)
        val selectionStatementBuilder = StringBuilder()
        // A positive value adds a lower bound on duration; zero or less leaves duration
        // unfiltered.
        val minSongDuration: Int =
                PreferenceUtils.preferences(context).minDuration(context)
        selectionStatementBuilder
                .append(MediaStore.Audio.Media.IS_MUSIC + " != 0")
        if (minSongDuration > 0) {
            selectionStatementBuilder.append(" AND "
                    + MediaStore.Audio.Media.DURATION + " > "
                    + minSongDuration)
        }
        SongActions.appendExcludedFolders(
                context, selectionStatementBuilder
        )
        // Any exception or error from the query gives a null cursor, so the method returns an
        // empty list instead of failing.
        var cursor: Cursor? = try {
            context.contentResolver?.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selectionStatementBuilder.toString(),
                    null,
                    MediaStore.Audio.Media.COMPOSER)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

        val composers = arrayListOf<NamedCount>()
        cursor?.let {
            it.use {
                val idx =
                        it.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER)

                if (it.moveToFirst()) {
                    // Seeded from the first row; if that row is null, the first non-null composer
                    // takes its place below.
                    var last: String? = it.getString(idx)
                    var composer: String? = null
                    var count = 0
                    var needsTrim = false
                    // Rows are sorted by composer, so count runs of equal names
                    do {
                        composer = it.getString(idx)
                        // Null composers are skipped; in a do-while, continue still goes on to
                        // moveToNext.
                        if (composer == null) continue
                        if (last == null) {
                            last = composer
                        }
                        if (last == composer) {
                            count++
                            needsTrim = true
                        } else {
                            // A new name closes the previous run: for A, A, B this adds A with 2
                            // and starts B at 1.
                            composers.add(NamedCount(last, count))
                            count = 1
                            last = composer
                            needsTrim = true
                        }
                    } while (it.moveToNext())
                    // Adds the last run, such as B with 1, only when at least one non-null
                    // composer was seen.
                    if (needsTrim) {
                        composers.add(NamedCount(last, count))
                    }
                }
            }
        }

        return composers
    }
}

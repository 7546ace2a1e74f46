/*
 * Builds a list of release years with their track counts from MediaStore audio and exposes it as
 * LiveData. queryYears applies the same music, minimum-duration and excluded-folder selection as
 * the song query. It reads only the year column, in the order set by SettingsStore's sort clause,
 * and collapses consecutive rows of the same non-zero year into one ObjRange. reload, or the
 * loadYears helper, runs it on the IO dispatcher and posts the result.
 */
package app.music.viewmodels

import android.content.Context
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.PreferanceUtilsDefault
import app.config.SongActions
import app.lock.ui.SettingsStore
import app.media.model.ObjRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YearViewModel : ViewModel() {
    val years = MutableLiveData<ArrayList<ObjRange>>()
    var selectedIds = arrayListOf<Int>()

    fun queryYears(context: Context): ArrayList<ObjRange> {
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
                "year"
        )

        val selection = StringBuilder()
        val minDuration = PreferanceUtilsDefault.getInstance(context).getMinDuration(context)
        selection.append("is_music != 0")

        if (minDuration > 0) {
            selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")
        }

        val prefs = SettingsStore.getInstance(context)

        val sort = prefs.getSortClause(110)
        SongActions.appendExcludedFolders(context, selection)

        val cursor = try {
            context.contentResolver?.query(uri, projection, selection.toString(), null, sort)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }

        var years: ArrayList<ObjRange> = arrayListOf()

        cursor?.apply {
            use {
                val yearColumn = getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR)
                if (moveToFirst()) {
                    // Seeding year from the first row lets a leading run of that year be counted
                    // through the equal branch, starting from id 0.
                    var year = getInt(yearColumn)
                    var id = 0
                    // set once a group with a non-zero year is being counted
                    var hasGroup = false

                    // Only adjacent equal years are merged, so the grouping depends on the sort
                    // order, and rows with year 0 are skipped; for example, 0, 1999, 1999, 2005
                    // gives (1999, 2) then (2005, 1).
                    do {
                        val newYear = getInt(yearColumn)
                        if (newYear != 0) {
                            if (year == newYear) {
                                id++
                                year = newYear
                                hasGroup = true
                            } else {
                                if (id > 0) years.add(ObjRange(year, id))
                                id = 1
                                year = newYear
                                hasGroup = true
                            }
                        }
                    } while (moveToNext())
                    // Adds the last run, which the loop itself never flushes; if every row had
                    // year 0, the list stays empty.
                    if (hasGroup) {
                        years.add(ObjRange(year, id))
                    }
                }
            }
        }
        return years
    }




    fun reload(context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO){
            years.postValue(queryYears(context))
            }
        }
    }

}

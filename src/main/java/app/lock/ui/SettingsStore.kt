/*
 * Wraps one SharedPreferences file and keeps the player's settings in it. These include the sort
 * column and direction for each list type, menu choices, audio flags, playback progress, a
 * password, two folder lists, and the last-played item stored as Gson JSON. List types arrive as
 * Int codes: character codes such as 'c' for songs, or 4, 5 and 6 for the views whose sort keys
 * are allfoldersort, vidsort and browsersort. Reads fall back to defaults, and failures are
 * printed instead of thrown. Callers reach one shared instance through the companion or the
 * Context.settingsStore extension.
 */
package app.lock.ui

import android.content.Context
import android.content.SharedPreferences
import com.android.newmusic.video.model.EffectsHolder
import com.android.newmusic.video.model.Foldertype
import com.android.newmusic.video.model.ObjLastPlayed
import com.google.gson.Gson
import video.player.vqplayer.R

class SettingsStore(
    val context: Context
) {

    /**
     * Mode 0 is Context.MODE_PRIVATE. The field is exposed to Java callers as a plain field.
     */
    @JvmField val preferences = context.getSharedPreferences("localpref", 0)

    /**
     * This key is public so callers can write the chosen library under the same key that
     * getSelectedLibrary reads.
     */
    val libraryKey = "sel_lib"
    /**
     * Holds the JSON folder list for the normal view; the locked list uses the next key, and
     * getFolders and saveFolders choose between them by isLocked.
     */
    private val videoFoldersKey = "vidfolv1"
    private val lockedVideoFoldersKey = "lkdvidfolv1"

    /**
     * Returns a new editor on every call; nothing it holds is saved until the caller calls apply
     * or commit on it.
     */
    fun getEditor(): SharedPreferences.Editor {
        return preferences.edit()
    }

    /**
     * The key is the folder path with a suffix, so each folder keeps separate video and music
     * values. For example, "/a" with isVideo true reads "/avidfolcol". The result is -1 when
     * nothing was saved.
     */
    fun getFolderSortColumn(folderPath: String, isVideo: Boolean): Int {
        return preferences.getInt("${folderPath}${if (isVideo) "vidfolcol" else "musfolcol"}", -1)
    }

    fun getPass(): String {
        // Returns "nopass" both when no password was stored and when the stored value is null.
        return preferences.getString("pass", "nopass") ?: "nopass"
    }

    /**
     * Ascending flag for each list type. The year list ('n') defaults to descending. Unknown
     * types, or a read that throws (such as a non-Boolean value under the key), count as
     * ascending.
     */
    fun isAscending(type: Int): Boolean {
        try {
            return when (type) {
                'a'.code        -> preferences.getBoolean("key_queueasc", true)
                'c'.code        -> preferences.getBoolean("key_songasc", true)
                'd'.code        -> preferences.getBoolean("key_artistasc", true)
                'e'.code        -> preferences.getBoolean("key_albumasc", true)
                'g'.code        -> preferences.getBoolean("key_playlistasc", true)
                'n'.code        -> preferences.getBoolean("key_yearasc", false)
                else            -> true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Reads a second set of flags, the keys ending in _detasc, for 'd', 'e' and 'n'. Every
     * default, unknown type and failed read gives true.
     */
    fun isDetailAscending(type: Int): Boolean {
        try {
            return when (type) {
                'd'.code        -> preferences.getBoolean("key_artist_detasc", true)
                'e'.code        -> preferences.getBoolean("key_album_detasc", true)
                'n'.code        -> preferences.getBoolean("key_year_detasc", true)
                else            -> true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Returns the menu item id last chosen by saveSortItem for a list type, or the matching R.id
     * action when none was saved. Unknown types and failed reads give -1.
     */
    fun getItemId(type: Int): Int {
        try {
            return when (type) {
                'g'.code -> preferences.getInt("key_playlistitmid", R.id.action_title)
                'n'.code -> preferences.getInt("key_yearitmid", R.id.action_year)
                'c'.code -> preferences.getInt("key_songitmid", R.id.action_title)
                'd'.code -> preferences.getInt("key_artstitmid", R.id.action_artist)
                'e'.code -> preferences.getInt("key_albmitmid", R.id.action_album)
                else     -> -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Builds an SQL ORDER BY fragment from the stored column expression, adding " DESC" when
     * isAscending is false. For example, 'c' with no saved sort and key_songasc false gives "title
     * COLLATE NOCASE DESC". Unknown types give null.
     */
    fun getSortClause(type: Int): String? {
        try {
            val clause = if (isAscending(type)) "" else " DESC"
            // The queue type 'a' has no default, so until key_queuesort is saved the !! throws and
            // the catch below makes the result null.
            return when (type) {
                'a'.code        -> "${preferences.getString("key_queuesort", null)!!}$clause"
                'c'.code        -> "${preferences.getString("key_songsort", "title COLLATE NOCASE")!!}$clause"
                'd'.code        -> "${preferences.getString("key_artistsort", "artist COLLATE NOCASE")!!}$clause"
                'e'.code        -> "${preferences.getString("key_albumsort", "album COLLATE NOCASE")!!}$clause"
                'g'.code        -> "${preferences.getString("key_playlistsort", "name COLLATE NOCASE")!!}$clause"
                'n'.code        -> "${preferences.getString("key_yearsort", "year")!!}$clause"
                else            -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getSelectedLibrary(): Int {
        // Falls back to the videos library when nothing is stored under libraryKey.
        return preferences.getInt(libraryKey, R.id.action_videos)
    }

    /**
     * Reads the flag stored as "<type>asnd" for views 4, 5 and 6, each true by default;
     * toggleAudio writes these keys, and every other type counts as enabled.
     */
    fun isAudioEnabled(type: Int): Boolean {
        try {
            return when (type) {
                4 -> preferences.getBoolean("4asnd", true)
                5 -> preferences.getBoolean("5asnd", true)
                6 -> preferences.getBoolean("6asnd", true)
                else -> true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Returns the sort menu item that saveSortMenu stored for views 4 to 6, defaulting to
     * R.id.action_title.
     */
    fun getSortMenu(type: Int): Int {
        try {
            return when (type) {
                4 -> preferences.getInt("4sort_menu", R.id.action_title)
                5 -> preferences.getInt("5sort_menu", R.id.action_title)
                6 -> preferences.getInt("6sort_menu", R.id.action_title)
                else -> R.id.action_title
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return R.id.action_title
    }

    /**
     * Maps the stored vidsort base code to a final code: the even base when audio is on, and base
     * + 1 when it is off. For example, a stored 108 with audio off gives 109. Any other stored
     * value gives null, so the caller can try the next setting.
     */
    private fun videoSortCode(audio: Boolean): Int? {
        return when (preferences.getInt("vidsort", 106)) {
            106 -> if (audio) 106 else 107
            108 -> if (audio) 108 else 109
            110 -> if (audio) 110 else 111
            112 -> if (audio) 112 else 113
            else -> null
        }
    }

    /**
     * The same mapping for browsersort, whose bases are 100, 102, 1006 and 1008. For example, 1006
     * gives 1006 with audio on and 1007 with it off.
     */
    private fun browserSortCode(audio: Boolean): Int? {
        return when (preferences.getInt("browsersort", 100)) {
            100 -> if (audio) 100 else 101
            102 -> if (audio) 102 else 103
            1006 -> if (audio) 1006 else 1007
            1008 -> if (audio) 1008 else 1009
            else -> null
        }
    }

    // An unrecognised setting falls through to the video and then the browser sort setting
    fun getSortCode(context: Context?, type: Int): Int {
        try {
            // The audio flag of the requested view decides, for whichever setting matches, between
            // the even base code and the odd code after it.
            val audio = isAudioEnabled(type)
            when (type) {
                4 -> {
                    // View 4 checks allfoldersort against bases 100, 102 and 104 first; for
                    // example 104 with audio off returns 105.
                    when (preferences.getInt(
                        "allfoldersort",
                        100
                    )) {
                        100 -> if (audio) return 100 else return 101
                        102 -> if (audio) return 102 else return 103
                        104 -> if (audio) return 104 else return 105
                    }

                    videoSortCode(audio)?.let { return it }
                    browserSortCode(audio)?.let { return it }
                }
                5 -> {
                    videoSortCode(audio)?.let { return it }
                    browserSortCode(audio)?.let { return it }
                }
                6 -> {
                    // View 6 consults only browsersort, so a vidsort value never affects it.
                    browserSortCode(audio)?.let { return it }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when no setting matched, the type is not 4 to 6, or a read threw. The result is
        // 100 for view 4 and 108 otherwise, whatever the audio flag is.
        return if (type == 4) 100 else 108
    }

    fun getProgress(path: String?): Int {
        // Returns the whole percentage that saveProgress stored under the path plus "prog100", or
        // 0 if none was stored. Kotlin's string template turns a null path into the key
        // "nullprog100".
        return preferences.getInt("${path}${"prog100"}", 0)
    }

    fun getLastPlayed(): ObjLastPlayed? {
        // Returns null when nothing was saved, or when parsing fails. Otherwise it returns the
        // object that saveLastPlayed wrote.
        var obj: ObjLastPlayed? = null
        try {
            val serialized = preferences.getString("lastplyed", "")
            if (serialized == "")
                return obj
            obj = Gson().fromJson<ObjLastPlayed>(serialized, LastPlayedType().type)
        } catch (er: Exception) {
            er.printStackTrace()
        }
        return obj
    }

    fun getFolders(isLocked: Boolean): ArrayList<Foldertype>? {
        var flder: ArrayList<Foldertype>? = null
        try {
            // A missing key yields the empty default, for which Gson returns null. A parse failure
            // is printed and also leaves the result null.
            flder = Gson().fromJson<ArrayList<Foldertype>>(
                preferences.getString(if (isLocked) lockedVideoFoldersKey else videoFoldersKey, ""),
                FolderListType().type
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flder
    }

    fun setInt(key: String?, value: Int) {
        // apply writes asynchronously, but the in-memory value changes at once, so a read right
        // after this already sees it.
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun saveFolders(flders: ArrayList<Foldertype>?, isLocked: Boolean) {
        val editor = preferences.edit()
        // Gson turns a null list into the text "null", which getFolders parses back to null.
        val fldrs = Gson().toJson(flders)
        editor.putString(if (isLocked) lockedVideoFoldersKey else videoFoldersKey, fldrs)
        editor.apply()
    }

    fun saveProgress(path: String?, progress: Long, dur: Long) {
        // A null path or a progress of -1 stores nothing.
        if (path != null && progress != -1L) {
            val remainingTime = dur - progress
            // Saves only when progress is past 5000 and more than 10000 remains, in the same unit
            // as dur, so very early and nearly finished positions keep the old value. Example:
            // progress 30000 and dur 120000 leave 90000 remaining, so 25 is stored.
            if (progress > 5000 && remainingTime > 0 && remainingTime > 10000) {
                val editor = preferences.edit()
                editor.putInt(
                    "${path}prog100",
                    ((progress.toFloat() / dur) * 100).toInt()
                )
                editor.apply()
            }
        }
    }

    fun setPass(password: String?) {
        // Stores the text as given; a null password removes the key, so getPass returns "nopass"
        // again.
        preferences.edit().putString("pass", password).apply()
    }

    fun toggleAscending(type: Int) {
        // Unknown types return here without writing anything.
        val key = when (type) {
            'a'.code -> "key_queueasc"
            'g'.code -> "key_playlistasc"
            'n'.code -> "key_yearasc"
            'c'.code -> "key_songasc"
            'd'.code -> "key_artistasc"
            'e'.code -> "key_albumasc"
            else -> return
        }
        try {
            // The new value is the negation of isAscending, so the first toggle of the year list
            // turns its false default into true. commit makes it durable before the method
            // returns.
            val asc = !isAscending(type)
            preferences.edit().putBoolean(key, asc).commit()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun saveSortItem(type: Int, itemId: Int) {
        // Saves the chosen menu item and its SQL column expression in one commit. An item with no
        // matching column stores a null sort, which removes the key, so getSortClause falls back
        // to its default. Unknown types write nothing but still commit.
        try {
            val editor = preferences.edit()
            when (type) {
                'g'.code -> {
                    var sort: String? = null
                    if (itemId == R.id.action_title) {
                        sort = "name COLLATE NOCASE"
                    } else if (itemId == R.id.action_date) {
                        sort = "date_added"
                    }
                    editor.putInt("key_playlistitmid", itemId)
                    editor.putString("key_playlistsort", sort)
                }

                'n'.code -> {
                    var sort: String? = null
                    if (itemId == R.id.action_year) {
                        sort = "year"
                    }
                    editor.putInt("key_yearitmid", itemId)
                    editor.putString("key_yearsort", sort)
                }

                'c'.code -> {
                    var sort: String? = null
                    when (itemId) {
                        R.id.action_album -> sort = "album COLLATE NOCASE"
                        R.id.action_artist -> sort = "artist COLLATE NOCASE"
                        R.id.action_title -> sort = "title COLLATE NOCASE"
                        R.id.action_date -> sort = "date_added"
                        R.id.action_duration -> sort = "duration"
                    }
                    editor.putInt("key_songitmid", itemId)
                    editor.putString("key_songsort", sort)
                }

                'd'.code -> {
                    var sort: String? = null
                    if (itemId == R.id.action_artist) {
                        sort = "artist COLLATE NOCASE"
                    } else if (itemId == R.id.action_number_of_album) {
                        sort = "number_of_albums"
                    } else if (itemId == R.id.action_number_of_track) {
                        sort = "number_of_tracks"
                    }
                    editor.putInt("key_artstitmid", itemId)
                    editor.putString("key_artistsort", sort)
                }

                'e'.code -> {
                    var sort: String? = null
                    when (itemId) {
                        R.id.action_album -> sort = "album COLLATE NOCASE"
                        R.id.action_artist -> sort = "artist COLLATE NOCASE"
                        R.id.action_date -> sort = "date_added"
                    }
                    editor.putInt("key_albmitmid", itemId)
                    editor.putString("key_albumsort", sort)
                }
            }
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun toggleAudio(context: Context?, type: Int) {
        // Toggles the audio flags as a cascade: view 4 copies its new value to 5 and 6, view 5
        // copies it to 6, and view 6 changes only itself. For example, with 4asnd true all three
        // become false. Each write commits on its own.
        try {
            when (type) {
                4 -> {
                    val enabled = !isAudioEnabled(type)
                    preferences.edit().putBoolean("4asnd", enabled).commit()
                    preferences.edit().putBoolean("5asnd", enabled).commit()
                    preferences.edit().putBoolean("6asnd", enabled).commit()
                }
                5 -> {
                    val enabled = !isAudioEnabled(type)
                    preferences.edit().putBoolean("5asnd", enabled).commit()
                    preferences.edit().putBoolean("6asnd", enabled).commit()
                }
                6 -> {
                    preferences.edit().putBoolean("6asnd", !isAudioEnabled(type)).commit()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveSortMenu(sortCode: Int, type: Int, sortMenu: Int) {
        // Saves the menu item and sort code for one view in a single commit. getSortCode only
        // recognises the even base codes, so an odd code saved here is skipped and falls through
        // to the other settings.
        try {
            val editor = preferences.edit()
            when (type) {
                4 -> {
                    editor.putInt("4sort_menu", sortMenu)
                    editor.putInt("allfoldersort", sortCode)
                }
                5 -> {
                    editor.putInt("5sort_menu", sortMenu)
                    editor.putInt("vidsort", sortCode)
                }
                6 -> {
                    editor.putInt("6sort_menu", sortMenu)
                    editor.putInt("browsersort", sortCode)
                }
            }
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The same values under the other names and forms the callers use
    fun getPreferences(): SharedPreferences = preferences

    /**
     * Each read of this property creates a new editor. The JvmName keeps its Java getter from
     * clashing with getEditor(), and the properties below are renamed for the same reason.
     */
    @get:JvmName("editorProperty")
    val editor: SharedPreferences.Editor get() = getEditor()

    /**
     * Runs the block on a new editor and then applies it, so callers don't need to call apply
     * themselves.
     */
    fun editor(block: SharedPreferences.Editor.() -> Unit) = getEditor().apply(block).apply()

    @get:JvmName("passProperty")
    val pass: String get() = getPass()

    @get:JvmName("selectedLibraryProperty")
    val selectedLibrary: Int get() = getSelectedLibrary()

    @get:JvmName("lastPlayedProperty")
    val lastPlayed: ObjLastPlayed? get() = getLastPlayed()

    /**
     * Both overloads ignore the context and only forward to the versions without it.
     */
    fun isAudioEnabled(context: Context?, type: Int) = isAudioEnabled(type)

    fun saveSortMenu(context: Context?, sortCode: Int, type: Int, sortMenu: Int) = saveSortMenu(sortCode, type, sortMenu)

    // JSON of the last video playlist, "" when none was saved
    val lastPlaylistPlaying: String? get() = preferences.getString("lastplylst", "")

    fun saveLastPlayed(lastPlayed: ObjLastPlayed) {
        // Saves the item as JSON with apply; getLastPlayed parses it back with LastPlayedType.
        preferences.edit().putString("lastplyed", Gson().toJson(lastPlayed)).apply()
    }

    fun saveEqSettings(effects: EffectsHolder) {
        // Stores the effects as EffectsHolder JSON under "eqKey".
        preferences.edit().putString("eqKey", Gson().toJson(effects)).apply()
    }

    companion object {
        /**
         * The instance is public and mutable, so Java code can read it or replace the shared
         * instance directly.
         */
        @JvmField var instance: SettingsStore? = null

        /**
         * Creates the instance on the first call and keeps that first context. Later calls return
         * the same instance and ignore their own context argument.
         */
        fun getInstance(context: Context): SettingsStore {
            if (instance == null) {
                instance = SettingsStore(context)
            }
            return instance!!
        }

        /**
         * Both are other names for getInstance and return the same shared instance.
         */
        fun instance(context: Context) = getInstance(context)

        fun obtain(context: Context) = getInstance(context)
    }
}

/**
 * A shortcut through getInstance, so every Context gets the same shared store.
 */
val Context.settingsStore: SettingsStore get() = SettingsStore.getInstance(this)

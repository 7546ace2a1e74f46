/*
 * Captures ObjLastPlaylist as a Gson TypeToken for reflective JSON conversion.
 */
package app.lock.ui

import com.android.newmusic.video.model.ObjLastPlaylist

class LastPlaylistListType : com.google.gson.reflect.TypeToken<ObjLastPlaylist>()

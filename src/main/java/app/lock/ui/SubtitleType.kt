/*
 * Gives Gson the obj_subtitle type as a TypeToken, for reading one subtitle from JSON.
 */
package app.lock.ui

import com.android.newmusic.video.model.obj_subtitle
import com.google.gson.reflect.TypeToken

@Suppress("unused")
class SubtitleType : TypeToken<obj_subtitle>()

package app.lock.ui

import com.android.newmusic.video.model.obj_subtitle

/**
 * Keeps the element type of the list at runtime for deserialization.
 */
class SubtitleListType : com.google.gson.reflect.TypeToken<obj_subtitle>()

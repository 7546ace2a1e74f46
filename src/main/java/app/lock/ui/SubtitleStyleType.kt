package app.lock.ui

import com.android.newmusic.video.model.obj_subtitle

/**
 * Keeps the saved subtitle style's type at runtime for deserialization.
 */
class SubtitleStyleType : com.google.gson.reflect.TypeToken<obj_subtitle>()

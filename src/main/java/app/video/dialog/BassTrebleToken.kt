package app.video.dialog

import com.android.newmusic.video.model.BassTreble
import e.f.d.v.a

/**
 * Type token that keeps the generic BassTreble type for Gson parsing.
 */
class BassTrebleToken : a<BassTreble?>()

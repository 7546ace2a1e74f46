package app.video.dialog

import com.android.newmusic.video.model.EffectsHolder
import e.f.d.v.a

/**
 * Type token that keeps the generic EffectsHolder type for Gson parsing.
 */
class EffectsHolderToken : a<EffectsHolder?>()

/*
 * Gson type token used to parse stored equalizer JSON into a nullable EffectsHolder.
 */
package app.video.dialog

import com.android.newmusic.video.model.EffectsHolder
import com.google.gson.reflect.TypeToken

class EffectsHolderToken : TypeToken<EffectsHolder?>()

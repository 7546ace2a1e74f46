/*
 * Gives Gson the EffectsHolder type as a TypeToken, for reading the saved effects settings from
 * JSON.
 */
package app.lock.ui

import com.android.newmusic.video.model.EffectsHolder
import com.google.gson.reflect.TypeToken

class EffectsType : TypeToken<EffectsHolder>()

/*
 * Gson type token used to parse stored bass and treble JSON into a nullable BassTreble.
 */
package app.video.dialog

import com.android.newmusic.video.model.BassTreble
import com.google.gson.reflect.TypeToken

class BassTrebleToken : TypeToken<BassTreble?>()
